/*
 * Stands in for Volley's VolleyError (Volley is served only as an AAR).
 */
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
