package welvinia;

import java.util.Comparator;

public class ProviderComparator implements Comparator {

    /**
     * Compares two ProviderInfo by ascending priority. A <code>null</code> entry
     * sorts before a non-null one.
     *
     * @param p1 first object to compare
     * @param p2 second object to compare
     * @return a negative integer, zero, or a positive integer as the first argument is less than,
     * equal to, or greater than the second.
     */
    public int compareByPriority(final ProviderInfoEntry p1, final ProviderInfoEntry p2) {
        if ((p2 == null) && (p1 == null)) {
            return 0;
        }

        if (p2 == null) {
            return 1;
        }
        if (p1 == null) {
            return -1;
        }
        return comparePriority(p1.getPriority(), p2.getPriority());
    }

    private static int comparePriority(final long p1, final long p2) {
        if (p1 > p2) {
            return 1;
        } else if (p1 < p2) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPriority((ProviderInfoEntry) o1, (ProviderInfoEntry) o2);
    }
}
