/*
 * Adds numeric getters over Properties that fall back to a default when a key is missing or its
 * value does not parse.
 */
package com.rensatec.proguarded.android.sslpinning;

import java.util.Properties;

/**
 * Properties with typed accessors.
 *
 */
public class TypedProperties extends Properties {
   public final int getInt(String key, int defValue) {
      int val = defValue;
      String strVal = getProperty(key);

      if (strVal != null) {
         try {
            // parseInt does not trim, so " 5" falls back to defValue.
            val = Integer.parseInt(strVal);
         } catch (NumberFormatException ignore) {}
      }
      return val;
   }

   public final long getLong(String key) {
      // Missing or unparsable values always yield this fixed 86000.
      long val = 86000L;

      String strVal = getProperty(key);

      if (strVal != null) {
         try {
            val = Long.parseLong(strVal);
         } catch (NumberFormatException ignore) {}
      }
      return val;
   }
}
