/*
 * Turns a Property, a type/value/unit triple, into Android values and applies them to views:
 * strings, HTML text, colors, color state lists, dimensions, drawables and fonts. Most methods
 * switch on the property's type. A "resource" type resolves the value as a resource name through
 * ResourceUtils, and other types mostly use the value literally. Property objects come from a Map,
 * a Bundle or a Parcel, and only the no-argument constructor sets their empty flag. The methods
 * keep no state, so call order does not matter.
 */
package com.rensatec.cells.component.kit.ui.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.rensatec.androidtoolkit.utils.ResourceUtils;

import java.util.Map;

public class PropertiesHelper {

    private static final String TYPE_REMOTE = "url";

    private static final String TYPE_RESOURCE = "resource";

    private static final String TYPE_LITERAL = "literal";

    private static final String TYPE_HTML_RESOURCE = "htmlResource";

    /**
     * Only the "resource" type sets an image, looking the value up as a drawable name; every other
     * type leaves the ImageView unchanged. A null type makes the string switch throw
     * NullPointerException.
     */
    public static void loadImage(ImageView image,
            Property property) {
        String type = property.type;
        switch (type) {
            case TYPE_RESOURCE:
                image.setImageResource(ResourceUtils.getDrawable(image.getContext(),
                        property.value));
                break;
            default:
                break;
        }
    }

    /**
     * Both "resource" and "htmlResource" resolve the value as a string resource name, so HTML
     * markup comes back raw here and is parsed only by the TextView overload. Any other type
     * returns the value itself, which may be null.
     */
    public static String loadString(Context context,
            Property property) {
        String result;

        switch (property.type) {
            case TYPE_RESOURCE:
            case TYPE_HTML_RESOURCE:
                result = ResourceUtils.getString(context, property.value);
                break;
            default:
                result = property.value;
                break;
        }
        return result;
    }

    public static void loadString(Context context,
            TextView text, Property property) {

        switch (property.type) {
            case TYPE_RESOURCE:
                text.setText(loadString(context, property));
                break;
            case TYPE_HTML_RESOURCE:
                // The resolved resource string is parsed as HTML, so markup in the resource shows
                // as styled text rather than as tags.
                text.setText(Html.fromHtml(loadString(context, property)));
                break;
            default:
                text.setText(property.value);
                break;
        }
    }

    /**
     * The value names a color resource whose ColorStateList lets the text color follow view states
     * such as pressed or disabled. Non-resource types leave the color unchanged.
     */
    public static void loadColorState(TextView text, Property property) {
        String type = property.type;
        switch (type) {
            case TYPE_RESOURCE:
                int resourceId = ResourceUtils.getIdentifier(text.getContext(), property.value,
                        "color");
                ColorStateList colorStateList = ContextCompat.getColorStateList(text.getContext(),
                        resourceId);
                text.setTextColor(colorStateList);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the id of the color resource named by the value for "resource" types and 0 for any
     * other type, so callers resolve the id themselves.
     */
    public static int loadColorStateId(Context context, Property property) {
        String type = property.type;
        switch (type) {
            case TYPE_RESOURCE:
                return ResourceUtils.getIdentifier(context, property.value,
                        "color");
            default:
                break;
        }
        return 0;
    }

    public static int loadDrawableStateId(Context context, Property property) {
        String type = property.type;
        switch (type) {
            case TYPE_RESOURCE:
                return ResourceUtils.getIdentifier(context, property.value,
                        "drawable");
            default:
                break;
        }
        return 0;
    }

    public static int loadColor(Context context, Property property) {
        int color = 0;
        switch (property.type) {
            case TYPE_RESOURCE:
                color = ResourceUtils.getColor(context, property.value);
                break;
            default:
                //TODO Comprobar que el valor es un color válido.
                color = Color.parseColor(property.value);
                break;
        }

        return color;
    }

    public static float loadDimension(Context context, Property property) {
        float dimension = 0;

        switch (property.type) {
            case TYPE_RESOURCE:
                dimension = ResourceUtils.getDimension(context, property.value);
                break;
            default:
                // The literal is parsed as a float and scaled by the unit: value "16", unit "dp"
                // on a display of density 2 gives 32 pixels. A non-numeric value throws
                // NumberFormatException.
                dimension = TypedValue.applyDimension(getTypedValue(property.unit),
                        Float.valueOf(property.value), context.getResources().getDisplayMetrics());
                break;
        }
        return dimension;
    }

    /**
     * Ignores the type and always treats the value as a drawable resource name.
     */
    public static int loadDrawableId(Context context, Property property) {
        return ResourceUtils.getDrawable(context, property.value);
    }

    /**
     * The string argument is a font resource name, not a property type.
     */
    public static Typeface loadTypeface(Context context, String type) {
        return ResourcesCompat
                .getFont(context, ResourceUtils.getIdentifier(context, type, "font"));
    }

    /**
     * Any unit other than "sp" or "dp", including the empty string that from(Bundle) supplies,
     * counts as raw pixels. A null unit throws NullPointerException in the switch.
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

    /**
     * A simple property container holding a type, a value and a unit.
     */
    public static class Property implements Parcelable {

        private static final String OPT_VALUE = "value";

        private static final String OPT_TYPE = "type";

        private static final String OPT_UNIT = "unit";

        String type;

        String value;

        String unit;

        /**
         * True only for a Property built with the no-argument constructor, or unparceled with that
         * flag; its type, value and unit are then null.
         */
        boolean empty;

        public Property() {
            empty = true;
        }

        public Property(String type, String value, String unit) {
            this.type = type;
            this.value = value;
            this.unit = unit;
        }

        /**
         * A null map yields an empty Property. Missing keys become null fields, but the result is
         * still marked non-empty.
         */
        public static Property from(Map<String, String> data) {
            if (data == null) {
                return new Property();
            }
            String value = data.get(OPT_VALUE);
            String type = data.get(OPT_TYPE);
            String unit = data.get(OPT_UNIT);
            return new Property(type, value, unit);
        }

        public static Property from(Bundle data) {
            if (data == null) {
                return new Property();
            }
            String value = data.getString(OPT_VALUE);
            // Unlike the Map variant, an absent type or unit defaults to an empty string, so the
            // helpers' switches fall to their default branch instead of seeing null.
            String type = data.getString(OPT_TYPE, "");
            String unit = data.getString(OPT_UNIT, "");
            return new Property(type, value, unit);
        }

        public boolean isEmpty() {
            return empty;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Fields are read in the exact order writeToParcel writes them; changing one order without
         * the other corrupts unparceled properties.
         */
        protected Property(Parcel in) {
            type = in.readString();
            value = in.readString();
            unit = in.readString();
            empty = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(unit);
            dest.writeByte((byte) (empty ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Property> CREATOR = new Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel in) {
                return new Property(in);
            }

            @Override
            public Property[] newArray(int size) {
                return new Property[size];
            }
        };
    }
}
