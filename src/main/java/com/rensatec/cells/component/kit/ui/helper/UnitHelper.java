package com.rensatec.cells.component.kit.ui.helper;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions with the screen's metrics.
 */
public final class UnitHelper {

    private UnitHelper() {
    }

    /**
     * Scaled pixels (which follow the user's font size) to pixels.
     */
    public static float spToPixels(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }
}
