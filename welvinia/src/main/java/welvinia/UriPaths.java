package welvinia;

import android.net.Uri;

public class UriPaths {
    /**
     * Gets the second segment of a URI. Concretely, it is oriented
     * to the second part of a path with the following style:
     * <p>
     *     <code>content://authority/pathSegment1/pathSegment2</code>
     * </p>
     * Extract the <code>pathSegment2</code> from the URI.
     * @param uri The URI
     * @return the second segment of the path
     */
    public static String getSecondPathSegment(final Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
