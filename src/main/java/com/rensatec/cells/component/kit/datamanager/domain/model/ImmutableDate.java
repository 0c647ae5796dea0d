package com.rensatec.cells.component.kit.datamanager.domain.model;

import java.util.Date;

/**
 * A date read from a service together with the text it came as; empty() stands for no date.
 */
public final class ImmutableDate {

    private static final ImmutableDate EMPTY = new ImmutableDate("", null);

    private final String mText;
    private final Date mDate;

    private ImmutableDate(String text, Date date) {
        mText = text;
        mDate = date == null ? null : new Date(date.getTime());
    }

    public static ImmutableDate create(String text, Date date) {
        return new ImmutableDate(text, date);
    }

    public static ImmutableDate empty() {
        return EMPTY;
    }
}
