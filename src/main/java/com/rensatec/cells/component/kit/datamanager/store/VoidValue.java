package com.rensatec.cells.component.kit.datamanager.store;

/**
 * Stands for a null property value, which an Rx subject can't carry.
 */
public class VoidValue {
}
