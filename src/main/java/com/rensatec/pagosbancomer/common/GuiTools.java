package com.rensatec.pagosbancomer.common;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Scales the screens' views from the width they were drawn for to the width of the device's
 * screen. init takes the window's metrics; scale then resizes a view's fixed sizes and paddings
 * (and, when asked, its text).
 */
public class GuiTools {

    /** The screen width, in dp, the layouts were drawn for. */
    private static final float DESIGN_WIDTH_DP = 360f;

    private static final GuiTools current = new GuiTools();

    private float factor = 1f;

    public static GuiTools getCurrent() {
        return current;
    }

    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float widthDp = metrics.widthPixels / metrics.density;
        factor = widthDp > 0 ? widthDp / DESIGN_WIDTH_DP : 1f;
    }

    public void scale(View view) {
        scale(view, false);
    }

    /** Scales the view's fixed width, height and paddings; with text true, its text size too. */
    public void scale(View view, boolean text) {
        if (view == null || factor == 1f) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * factor);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * factor);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        if (text && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
    }
}
