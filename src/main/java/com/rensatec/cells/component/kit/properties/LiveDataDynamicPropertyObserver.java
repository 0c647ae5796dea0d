package com.rensatec.cells.component.kit.properties;

import androidx.lifecycle.MutableLiveData;

/**
 * A component whose properties are declared as live data that the view observes.
 */
public interface LiveDataDynamicPropertyObserver {

    <T> MutableLiveData<T> newProperty(String name);
}
