/*
 * Immutable pair of a formatted key and value, each held as given and possibly null; each keeps
 * its own encoding.
 */
package com.cyvevex.message.model;

/**
 * One key/value line of a transaction message.
 */
public class KeyValue {

    private final FormattedText key;
    private final FormattedText value;

    public KeyValue(FormattedText key, FormattedText value) {
        this.key = key;
        this.value = value;
    }

    public FormattedText getKey() {
        return key;
    }

    public FormattedText getValue() {
        return value;
    }
}
