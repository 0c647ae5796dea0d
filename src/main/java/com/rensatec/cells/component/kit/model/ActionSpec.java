package com.rensatec.cells.component.kit.model;

/**
 * An action a component can fire (see Reactor), by name; T is the type of its data.
 */
public class ActionSpec<T> {

    private final String mName;

    public ActionSpec(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
