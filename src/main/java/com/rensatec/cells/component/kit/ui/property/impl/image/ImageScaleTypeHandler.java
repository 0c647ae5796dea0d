/*
 * Sets an ImageView's scale type from a property value that is one of four strings: "center",
 * "center-crop", "fit-center" or "fit-xy".
 */
package com.rensatec.cells.component.kit.ui.property.impl.image;

import android.content.Context;
import android.widget.ImageView;

import com.rensatec.cells.component.kit.ui.helper.PropertiesHelper;
import com.rensatec.cells.component.kit.ui.property.DynamicPropertyHandler;

public class ImageScaleTypeHandler implements DynamicPropertyHandler<ImageView> {

    public static final String ID = "scale";

    private static final String CENTER = "center";

    private static final String CENTER_CROP = "center-crop";

    private static final String FIT_CENTER = "fit-center";

    private static final String FIT_XY = "fit-xy";

    @Override
    public void configure(Context context, ImageView target, PropertiesHelper.Property property) {
        // Any other value keeps the current scale type. A null value, as in an empty Property,
        // throws NullPointerException in the switch.
        switch (property.getValue()) {
            case CENTER:
                target.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case CENTER_CROP:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case FIT_CENTER:
                target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case FIT_XY:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
    }
}
