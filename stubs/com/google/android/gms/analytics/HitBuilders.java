/*
 * Stands in for Google Analytics' HitBuilders (Play services, no jar on Maven Central): builds a
 * hit as the parameter map a Tracker sends.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public AppViewBuilder() {
            hit.put("&t", "screenview");
        }

        public AppViewBuilder setNewSession() {
            hit.put("&sc", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
