package com.rensatec.cells.component.kit.properties;

import io.reactivex.functions.Consumer;

/**
 * A component whose properties are declared with the consumer that receives their values.
 */
public interface RxDynamicPropertyObserver {

    <T> void newProperty(String key, Consumer<T> consumer);
}
