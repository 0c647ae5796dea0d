/*
 * Applies a Title's color, size and font to text views, with variants that swap in one
 * caller-given value. Title paths treat size as pixels, while applyStyle and applyTitleWithSize
 * treat it as scaled pixels.
 */
package com.rensatec.cells.component.kit.ui.theme;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class Themer {

    public static void applyTitle(TextView textView, Title title) {
        applyTitleStyle(textView, title.getColor(), title.getSize(), title.getFont());
    }

    public static void applyTitleWithColor(TextView textView, Title title, int color) {
        applyTitleStyle(textView, color, title.getSize(), title.getFont());
    }

    public static void applyTitleWithFont(TextView textView, Title title, int font) {
        applyTitleStyle(textView, title.getColor(), title.getSize(), font);
    }

    public static void applyTitleWithSize(TextView textView, Title title, float size) {
        // Goes through applyStyle only, so this size is read as sp, not as pixels like the other
        // title variants.
        applyStyle(textView, title.getColor(), size, title.getFont());
    }

    /**
     * Overloads are picked by static type: an EditText held as a TextView goes to the TextView
     * overload and gets no hint color. The hint takes the title's color.
     */
    public static void applyTitle(EditText editText, Title title) {
        applyTitleStyle(editText, title.getColor(), title.getSize(), title.getFont());
        editText.setHintTextColor(title.getColor());
    }

    public static void applyStyle(TextView textView, int color, float size, int font) {
        textView.setTextSize(size);
        textView.setTextColor(color);
        // Font 0 keeps the view's current typeface; any other value is looked up as a font
        // resource.
        if (font != 0) {
            Typeface typeface = ResourcesCompat.getFont(textView.getContext(), font);
            textView.setTypeface(typeface);
        }
    }

    private static void applyTitleStyle(TextView textView, int color, float size, int font) {
        applyStyle(textView, color, size, font);
        // Overrides the sp size applyStyle just set; e.g. a 40sp title built at scaled density 3
        // holds 120 and shows as 120 px instead of 120 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
