package welvinia;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wraps a list of application fingerprints {@link Fingerprint} and
 * exposes useful methods for validating the content of the wrapped
 * list.
 *
 */
public class FingerprintList implements Iterable<Fingerprint> {
    
    private List<Fingerprint> fingerprints;

    public FingerprintList() {
        this.fingerprints = new ArrayList<>();
    }

    public FingerprintList(List<Fingerprint> fingerprints) {
        this.fingerprints = fingerprints;
    }

    /**
     * Retrieves the set of message digest algorithms currently in the
     * contained fingerprints.
     *
     * @return The set of different algorithms in the list.
     */
    @NonNull
    public Set<String> getAlgorithms() {
        Set<String> algorithms = new HashSet<>();
        for (Fingerprint fingerprint : fingerprints) {
            algorithms.add(fingerprint.getAlgorithm());
        }
        return algorithms;
    }

    /**
     * Determines if the fingerprint list is empty.
     *
     * @return Whether the list is empty.
     */
    public boolean isEmpty() {
        return fingerprints.isEmpty();
    }

    /**
     * Checks if a particular fingerprint is part of the fingerprint list.
     *
     * @param fingerprint The fingerprint to search in this list.
     * @return Whether the fingerprint is part of the list.
     */
    public boolean contains(@NonNull Fingerprint fingerprint) {
        return fingerprints.contains(fingerprint);
    }

    /**
     * Checks whether any of the specified fingerprints is present in this list.
     *
     * @param fingerprintList The list of fingerprints to check.
     * @return True if any of the fingerprints in the specified list is present
     *         in this list.
     */
    public boolean containsAny(@NonNull FingerprintList fingerprintList) {
        for (Fingerprint fingerprint : fingerprintList) {
            if (contains(fingerprint)) {
                // As soon as a match is found, we stop the checking.
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Iterator<Fingerprint> iterator() {
        return fingerprints.iterator();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        stringBuilder.append("{");
        for (Fingerprint fp: fingerprints) {
            if (!isFirst) {
                stringBuilder.append(";");
            }
            else {
                isFirst = false;
            }
            stringBuilder.append(fp.toString());
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
