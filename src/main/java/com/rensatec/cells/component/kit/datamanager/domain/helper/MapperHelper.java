/*
 * Static helpers for mappers that turn nulls into empty values: null lists become empty lists,
 * null strings become "", and date strings become ImmutableDate. Null or unparseable date text
 * falls back to ImmutableDate.empty() instead of throwing.
 */
package com.rensatec.cells.component.kit.datamanager.domain.helper;

import android.util.Log;

import com.rensatec.cells.component.kit.datamanager.domain.model.ImmutableDate;
import com.rensatec.cells.component.kit.datamanager.mapper.Mapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapperHelper {

    private static final String TAG = MapperHelper.class.getSimpleName();

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance, using the
     * device's default locale.
     */
    private static ThreadLocal<SimpleDateFormat> sDataFormatterThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        }
    };

    /**
     * Maps each element in order through mapper.toData; exceptions from the mapper propagate
     * unchanged.
     */
    public static <T, M> List<M> valueOrEmpty(List<T> items, Mapper<T, M> mapper) {
        if (items == null) {
            return new ArrayList<>();
        }
        final List<M> result = new ArrayList<>(items.size());
        for (T item : items) {
            result.add(mapper.toData(item));
        }
        return result;
    }

    public static ImmutableDate dateOrEmpty(String value) {
        final SimpleDateFormat df = sDataFormatterThreadLocal.get();
        try {
            // The raw string is kept next to the parsed Date. DateFormat.parse may stop before the
            // end of the text, so trailing characters after the seconds are ignored rather than
            // rejected.
            return value == null ? ImmutableDate.empty() : ImmutableDate.create(value, df.parse(value));
        } catch (ParseException e) {
            Log.e(TAG, "dateOrEmpty: " + e.getMessage(), e);
            return ImmutableDate.empty();
        }
    }

    public static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private MapperHelper() {

    }
}
