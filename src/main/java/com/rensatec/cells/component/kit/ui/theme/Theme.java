/*
 * Abstract set of text styles with one Title factory per role; subclasses compute sizes from the
 * held Resources.
 */
package com.rensatec.cells.component.kit.ui.theme;

import android.content.Context;
import android.content.res.Resources;

public abstract class Theme {

    protected Context mContext;
    protected Resources mResources;

    public Theme(Context context) {
        // Keeps the application context rather than the one passed, so a theme kept in
        // ThemeManager holds no Activity.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
    }

    public abstract Title title();

    public abstract Title subtitle();

    public abstract Title heading1();

    public abstract Title heading2();

    public abstract Title heading3();

    public abstract Title heading4();

    public abstract Title heading5();

    public abstract Title heading6();

    public abstract Title normal();

}
