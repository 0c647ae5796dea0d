/*
 * Writes caller text into a random 32-character hex identifier at a position recorded inside the
 * identifier, and classifies HTTP method names by exact string match. The Closeable, Flushable and
 * Runnable methods hold no behaviour.
 */
package com.jalvolia.zoom.sdk;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public final class HttpMethodUtil implements Closeable, Flushable, Runnable {

    private FeedbackCenterContentFragment fragment;

    HttpMethodUtil(FeedbackCenterContentFragment fragment) {
        this.fragment = fragment;
    }

    public HttpMethodUtil() {
        super();
    }

    static String embedInRandomId(String text) {
        // nextInt(8) + 2 gives a spacing of 2..9, one digit, so the digit written at index 1 never
        // overlaps the text position.
        int spacing = new Random().nextInt(8) + 2;
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // Index 1 is replaced by the spacing digit and the text then replaces the character at
        // index spacing; for spacing 5 the result holds '5' at index 1 and the text from index 5,
        // with length 31 plus the text length.
        uuid = uuid.substring(0, 1) + Integer.toString(spacing) + uuid.substring(2);
        uuid = uuid.substring(0, spacing) + text + uuid.substring(spacing + 1);
        return uuid;
    }

    static String embedCharsInRandomId(String text) {
        int spacingOne = new Random().nextInt(8) + 2;
        String uuid = UUID.randomUUID().toString().replace("-", "");
        uuid = uuid.substring(0, 1) + Integer.toString(spacingOne) + uuid.substring(2);
        // With 32 hex characters, spacingTwo is 31 - spacingOne, so it lies in 22..29 and never
        // collides with spacingOne or index 1; text needs at least two characters or charAt
        // throws.
        int spacingTwo = uuid.length() - 1 - spacingOne;
        uuid = uuid.substring(0, spacingOne) + text.charAt(0) + uuid.substring(spacingOne + 1);
        uuid = uuid.substring(0, spacingTwo) + text.charAt(1) + uuid.substring(spacingTwo + 1);
        return uuid;
    }

    /**
     * Matching is case-sensitive, so "post" returns false, and a null method throws
     * NullPointerException.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    public static boolean isHttpMethod(String method) {
        return isBodyMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    @Override
    public void flush() throws IOException {
        // Holds no stream, so there is nothing to flush.
    }

    @Override
    public void close() throws IOException {
        // Holds no stream, so there is nothing to close.
    }

    @Override
    public void run() {
    }

}
