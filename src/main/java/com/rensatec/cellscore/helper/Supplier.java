package com.rensatec.cellscore.helper;

/**
 * Makes a new value on each call.
 */
public interface Supplier<T> {

    T get();
}
