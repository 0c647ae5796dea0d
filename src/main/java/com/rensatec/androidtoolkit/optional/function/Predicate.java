package com.rensatec.androidtoolkit.optional.function;

/**
 * A condition on a value.
 */
public interface Predicate<T> {

    boolean test(T value);
}
