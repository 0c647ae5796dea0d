/*
 * Maps a property value to a View's visibility: "gone" and "visible" map directly, and any other
 * string makes the view invisible.
 */
package com.rensatec.cells.component.kit.ui.property.impl.view;

import android.content.Context;
import android.view.View;

import com.rensatec.cells.component.kit.ui.helper.PropertiesHelper;
import com.rensatec.cells.component.kit.ui.property.DynamicPropertyHandler;

public class VisibilityHandler implements DynamicPropertyHandler<View> {

    public static final String ID = "visibility";

    private static final String GONE = "gone";

    private static final String VISIBLE = "visible";

    @Override
    public void configure(Context context, View target, PropertiesHelper.Property property) {
        // An empty Property leaves visibility unchanged. A non-empty one with a null value, such
        // as one built from a map without "value", still reaches the switch and throws
        // NullPointerException.
        if (!property.isEmpty()) {
            String visibility = property.getValue();
            switch (visibility) {
                case GONE:
                    target.setVisibility(View.GONE);
                    break;
                case VISIBLE:
                    target.setVisibility(View.VISIBLE);
                    break;
                default:
                    target.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
