/*
 * Theme that defines only the title style: white, 40sp turned into pixels through the
 * application's resources, and font 0, which Themer reads as keeping the current typeface; every
 * other style is null.
 */
package com.rensatec.cells.component.kit.ui.theme;

import android.content.Context;

import com.rensatec.cells.component.kit.ui.helper.UnitHelper;

public class DefaultTheme extends Theme {

    public DefaultTheme(Context context) {
        super(context);
    }

    @Override
    public Title title() {
        int color = 0xFFFFFFFF;
        float size = UnitHelper.spToPixels(mResources, 40.0F);
        int font = 0;
        return new Title(color, size, font);
    }

    @Override
    public Title subtitle() {
        // Null, so callers must check before passing it to Themer, which reads its fields
        // directly.
        return null;
    }

    @Override
    public Title heading1() {
        return null;
    }

    @Override
    public Title heading2() {
        return null;
    }

    @Override
    public Title heading3() {
        return null;
    }

    @Override
    public Title heading4() {
        return null;
    }

    @Override
    public Title heading5() {
        return null;
    }

    @Override
    public Title heading6() {
        return null;
    }

    @Override
    public Title normal() {
        return null;
    }
}
