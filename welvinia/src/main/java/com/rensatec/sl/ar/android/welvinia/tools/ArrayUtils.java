package com.rensatec.sl.ar.android.welvinia.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * A modifiable list with the array's elements in order; empty for a null array.
     */
    public static <T> List<T> toList(T[] array) {
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
