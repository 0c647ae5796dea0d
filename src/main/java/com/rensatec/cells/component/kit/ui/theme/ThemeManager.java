/*
 * Holds one process-wide Theme in a static field; theme() returns null until setTheme is called.
 */
package com.rensatec.cells.component.kit.ui.theme;

public class ThemeManager {

    private static Theme mCurrentTheme;

    public static void setTheme(Theme theme) {
        mCurrentTheme = theme;
    }

    public static Theme theme() {
        return mCurrentTheme;
    }

}
