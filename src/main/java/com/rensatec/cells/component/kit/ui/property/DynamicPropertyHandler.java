package com.rensatec.cells.component.kit.ui.property;

import android.content.Context;

import com.rensatec.cells.component.kit.ui.helper.PropertiesHelper;

/**
 * Applies one kind of property (by its id) to a view.
 *
 * @param <V> the view type.
 */
public interface DynamicPropertyHandler<V> {

    void configure(Context context, V target, PropertiesHelper.Property property);
}
