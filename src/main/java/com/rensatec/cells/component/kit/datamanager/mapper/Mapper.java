package com.rensatec.cells.component.kit.datamanager.mapper;

/**
 * Turns a service's model item into the data a component shows.
 */
public interface Mapper<T, M> {

    M toData(T item);
}
