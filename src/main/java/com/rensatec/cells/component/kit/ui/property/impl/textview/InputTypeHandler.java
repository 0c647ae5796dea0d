/*
 * Sets a TextView's input type from the property value: "numbers" selects the number class, while
 * "text" and every other string select plain text.
 */
package com.rensatec.cells.component.kit.ui.property.impl.textview;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import com.rensatec.cells.component.kit.ui.helper.PropertiesHelper;
import com.rensatec.cells.component.kit.ui.property.DynamicPropertyHandler;

public class InputTypeHandler implements DynamicPropertyHandler<TextView> {

    public static final String ID = "input-type";

    private static final String TEXT = "text";

    private static final String NUMBERS = "numbers";

    @Override
    public void configure(Context context, TextView target, PropertiesHelper.Property property) {
        String value = property.getValue();
        // A null value, as in an empty Property, makes the switch throw NullPointerException
        // before any input type is set.
        switch (value) {
            case NUMBERS:
                target.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TEXT:
            default:
                target.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
