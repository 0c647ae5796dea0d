/*
 * Orders camera sizes by pixel area, smallest first, for choosing a converter output resolution.
 */
package com.jalvolia.zoom.sdk;

import android.util.Size;

import java.util.Comparator;

final class AreaComparator implements Comparator<Size> {

    @Override
    public final int compare(Size s1, Size s2) {
        return Integer.compare(s1.getHeight() * s1.getWidth(), s2.getHeight() * s2.getWidth());
    }
}
