/*
 * Maps Android screen density buckets to their resource qualifier strings, and picks a bucket
 * either from a qualifier string or from a scale factor, falling back to MDPI when nothing
 * matches.
 */
package com.rensatec.androidtoolkit.commons;

/**
 * Constantes.
 */
public class Constants {

    public enum SCREEN_DENSITY {

        LDPI("ldpi"),
        MDPI("mdpi"),
        HDPI("hdpi"),
        XHDPI("xhdpi"),
        XXHDPI("xxhdpi"),
        XXXHDPI("xxxhdpi");

        private String density;

        SCREEN_DENSITY(String density) {
            this.density = density;
        }

        /**
         * Compares the text with each qualifier in turn; a null or unknown text, such as "tvdpi",
         * returns MDPI.
         */
        public static SCREEN_DENSITY getEnum(String enumType) {
            if (LDPI.getScreenDensity().equals(enumType)) {
                return LDPI;
            } else if (MDPI.getScreenDensity().equals(enumType)) {
                return MDPI;
            } else if (HDPI.getScreenDensity().equals(enumType)) {
                return HDPI;
            } else if (XHDPI.getScreenDensity().equals(enumType)) {
                return XHDPI;
            } else if (XXHDPI.getScreenDensity().equals(enumType)) {
                return XXHDPI;
            } else if (XXXHDPI.getScreenDensity().equals(enumType)) {
                return XXXHDPI;
            } else {
                return MDPI;
            }
        }

        /**
         * Each bucket takes values up to its bound, so 1.5 gives HDPI and 2.5 gives XXHDPI, while
         * 0 and negatives give LDPI.
         */
        public static SCREEN_DENSITY getEnum(float scaledDensity) {
            if (scaledDensity <= 0.75) {
                return LDPI;
            } else if (scaledDensity <= 1) {
                return MDPI;
            } else if (scaledDensity <= 1.5) {
                return HDPI;
            } else if (scaledDensity <= 2.0) {
                return XHDPI;
            } else if (scaledDensity <= 3.0) {
                return XXHDPI;
            } else if (scaledDensity > 3.0) {
                return XXXHDPI;
            } else {
                // Reached only by NaN, which fails every comparison.
                return MDPI;
            }

        }

        public String getScreenDensity() {
            return this.density;
        }

        /**
         * Changes the text held by the shared enum constant, so later getEnum(String) lookups
         * match the new text instead.
         */
        public void setScreenDensity(String density) {
            this.density = density;
        }

    }

}
