/*
 * Maps the int color fields of ZoomSDK.currentCustomization onto views, drawables and buttons.
 * Each helper treats 0 as unset, then asks resolveColorType whether the int resolves as a resource
 * id: if the lookup succeeds (ColorKind.COLOR) it is used as a resource, if it throws
 * (ColorKind.RESOURCE) it is used as a raw ARGB color. Background and text helpers fall back to a
 * bundled default on 0; the button helpers leave the button alone.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Applies the customization's colors and backgrounds to views.
 */
final class ViewStyler {
    /**
     * Compared only in the switches below; resolveColorType returns no other value.
     */
    static final class ColorKind {
        public static final int RESOURCE = 1;
        public static final int COLOR = 2;
    }

    /**
     * getValue with resolveRefs true succeeds only for an existing resource id; any exception is
     * caught and taken as a raw color. Example: 0xFF336699, if no resource has that id, yields
     * RESOURCE.
     */
    private static int resolveColorType(Context context, int resourceId) {
        TypedValue tv = new TypedValue();
        try {
            context.getResources().getValue(resourceId, tv, true);
            return ColorKind.COLOR;
        } catch (Exception e) {
            return ColorKind.RESOURCE;
        }
    }

    static void applyBackground(View view) {
        int backgroundColor = ZoomSDK.currentCustomization.frameCustomization.backgroundColor;

        // Zero means no custom background, so the bundled gradient drawable is used.
        if (backgroundColor == 0) {
            view.setBackgroundResource(R.drawable.zoom_gradient);
        } else {
            int resolveType = resolveColorType(view.getContext(), backgroundColor);
            switch (resolveType) {
                // A raw ARGB int is set as a solid color; a resource id goes through
                // setBackgroundResource, so it may name a drawable as well as a color.
                case ColorKind.RESOURCE:
                    view.setBackgroundColor(backgroundColor);
                    break;
                case ColorKind.COLOR:
                    view.setBackgroundResource(backgroundColor);
                    break;
            }
        }
    }

    static void tintDrawable(Context context, Drawable drawable) {
        int mainForegroundColor = ZoomSDK.currentCustomization.mainForegroundColor;

        // SRC_IN keeps the drawable's alpha and replaces its color, here with the default
        // foreground.
        if(mainForegroundColor == 0) {
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.zoom_default_foreground), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else {
            int rType = resolveColorType(context, mainForegroundColor);
            switch(rType) {
                // A raw int tints directly; a resource id is first turned into a color with
                // ContextCompat.getColor.
                case ColorKind.RESOURCE:
                    drawable.setColorFilter(mainForegroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                case ColorKind.COLOR:
                    drawable.setColorFilter(ContextCompat.getColor(context, mainForegroundColor), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    static void applyTextColor(TextView view) {
        int mainForegroundColor = ZoomSDK.currentCustomization.mainForegroundColor;
        Context context = view.getContext();

        // Same resolution and default as tintDrawable, applied as the text color.
        if (mainForegroundColor == 0) {
            view.setTextColor(ContextCompat.getColor(context, R.color.zoom_default_foreground));
        } else {
            int resolveType = resolveColorType(context, mainForegroundColor);
            switch (resolveType) {
                case ColorKind.RESOURCE:
                    view.setTextColor(mainForegroundColor);
                    break;
                case ColorKind.COLOR:
                    view.setTextColor(ContextCompat.getColor(context, mainForegroundColor));
                    break;
            }
        }
    }

    static void applyProgressTextColor(TextView view) {
        int more_feedbackCustomization_textColor = ZoomSDK.currentCustomization.feedbackCustomization.textColor;

        // Uses feedbackCustomization.textColor and its own default,
        // zoom_default_foreground_progress, when that field is 0.
        if (more_feedbackCustomization_textColor == 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.zoom_default_foreground_progress));
        } else {
            int resolveType = resolveColorType(view.getContext(), more_feedbackCustomization_textColor);
            switch (resolveType) {
                case ColorKind.RESOURCE:
                    view.setTextColor(more_feedbackCustomization_textColor);
                    break;
                case ColorKind.COLOR:
                    view.setTextColor(ContextCompat.getColor(view.getContext(), more_feedbackCustomization_textColor));
                    break;
            }
        }
    }

    static void applyNormalButtonBackground(Button button) {
        int buttonBackgroundNormalColor = ZoomSDK.currentCustomization.buttonBackgroundNormalColor;

        // Unlike the helpers above, 0 keeps the button's current background; a resource id sets a
        // background resource, a raw int a solid color.
        if (buttonBackgroundNormalColor != 0) {
            int resolveType = resolveColorType(button.getContext(), buttonBackgroundNormalColor);
            switch (resolveType) {
                case ColorKind.COLOR:
                    button.setBackgroundResource(buttonBackgroundNormalColor);
                    break;
                case ColorKind.RESOURCE:
                    button.setBackgroundColor(buttonBackgroundNormalColor);
                    break;
            }
        }
    }

    static void applyHighlightButtonBackground(Button button) {
        int buttonBackgroundHighlightColor = ZoomSDK.currentCustomization.buttonBackgroundHighlightColor;

        // Same rules as applyNormalButtonBackground, applied to the highlight field.
        if (buttonBackgroundHighlightColor != 0) {
            int resolveType = resolveColorType(button.getContext(), buttonBackgroundHighlightColor);
            switch (resolveType) {
                case ColorKind.COLOR:
                    button.setBackgroundResource(buttonBackgroundHighlightColor);
                    break;
                case ColorKind.RESOURCE:
                    button.setBackgroundColor(buttonBackgroundHighlightColor);
                    break;
            }
        }
    }
}
