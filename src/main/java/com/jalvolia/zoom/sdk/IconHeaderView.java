package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Header text of the feedback screens, drawn in the SDK's header typeface.
 */
public final class IconHeaderView extends TextView {
    public IconHeaderView(Context context) {
        super(context);
    }

    public IconHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
