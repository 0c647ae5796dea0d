/*
 * Loads view values from a Bundle, reading the "value", "type" and "unit" keys directly and
 * applying the same rules as the Property-based helper. An absent type or unit defaults to an
 * empty string, so an unknown type falls to each method's default branch. A null Bundle throws
 * NullPointerException on the first getString.
 */
package com.rensatec.cells.component.kit.ui.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.rensatec.androidtoolkit.utils.ResourceUtils;

@Deprecated
public class ResourceHelper {

    private static final String OPT_VALUE = "value";

    private static final String OPT_TYPE = "type";

    private static final String OPT_UNIT = "unit";

    private static final String TYPE_REMOTE = "url";

    private static final String TYPE_RESOURCE = "resource";

    private static final String TYPE_LITERAL = "literal";

    /**
     * Only the "resource" type sets a drawable; every other type leaves the image unchanged.
     */
    public static void loadImage(ImageView image, Bundle data) {
        String value = data.getString(OPT_VALUE);
        String type = data.getString(OPT_TYPE, "");
        switch (type) {
            case TYPE_RESOURCE:
                image.setImageResource(ResourceUtils.getDrawable(image.getContext(), value));
                break;
            default:
                break;
        }
    }

    /**
     * A resource type replaces the value with the named string resource. Any other type returns
     * the raw value, which is null when the key is missing.
     */
    public static String loadString(Context context, Bundle data) {
        String value = data.getString(OPT_VALUE);
        String type = data.getString(OPT_TYPE, "");
        switch (type) {
            case TYPE_RESOURCE:
                value = ResourceUtils.getString(context, value);
            default:
                break;
        }
        return value;
    }

    public static void loadColorState(TextView text, Bundle data) {
        String value = data.getString(OPT_VALUE);
        String type = data.getString(OPT_TYPE, "");
        switch (type) {
            case TYPE_RESOURCE:
                // The value names a color resource, and its state list lets the text color follow
                // view states.
                int resourceId = ResourceUtils.getIdentifier(text.getContext(), value, "color");
                ColorStateList colorStateList = ContextCompat.getColorStateList(text.getContext(), resourceId);
                text.setTextColor(colorStateList);
                break;
            default:
                break;
        }
    }

    public static int loadColor(Context context, Bundle data) {
        String value = data.getString(OPT_VALUE);
        String type = data.getString(OPT_TYPE, "");
        int color = 0;
        switch (type) {
            case TYPE_RESOURCE:
                color = ResourceUtils.getColor(context, value);
                break;
            default:
                //TODO Comprobar que el valor es un color válido.
                color = Color.parseColor(value);
                break;
        }

        return color;
    }

    public static float loadDimension(Context context, Bundle data) {
        String value = data.getString(OPT_VALUE);
        String type = data.getString(OPT_TYPE, "");
        // With no "unit" key the unit is "", which counts as pixels, so a literal value "12" gives
        // 12.0.
        String unit = data.getString(OPT_UNIT, "");
        float dimension = 0;
        switch (type) {
            case TYPE_RESOURCE:
                dimension = ResourceUtils.getDimension(context, value);
                break;
            default:
                dimension = TypedValue.applyDimension(getTypedValue(unit),
                    Float.valueOf(value), context.getResources().getDisplayMetrics());
                break;
        }
        return dimension;
    }

    public static int loadDrawableId(Context context, Bundle data) {
        // Only the value is read; the type key is ignored.
        String value = data.getString(OPT_VALUE);
        return ResourceUtils.getDrawable(context, value);
    }

    public static Typeface loadTypeface(Context context, String type) {
        return ResourcesCompat.getFont(context, ResourceUtils.getIdentifier(context, type, "font"));
    }

    /**
     * Maps "sp" and "dp" to their TypedValue units and anything else to pixels; a null unit cannot
     * reach here because loadDimension defaults it to "".
     */
    private static int getTypedValue(String value) {
        int typedValue = 0;
        switch (value) {
            case "sp":
                typedValue = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "dp":
                typedValue = TypedValue.COMPLEX_UNIT_DIP;
                break;
            default:
                typedValue = TypedValue.COMPLEX_UNIT_PX;
                break;
        }
        return typedValue;
    }
}
