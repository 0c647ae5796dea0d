/*
 * Immutable text style: color, size in pixels as DefaultTheme builds it, and a font resource id
 * where 0 means none; constructed values are never changed.
 */
package com.rensatec.cells.component.kit.ui.theme;

public class Title {

    private int mColor;
    private float mSize;
    private int mFont;
    private int mHintColor;

    public Title(int color, float size, int font) {
        this.mColor = color;
        this.mSize = size;
        this.mFont = font;
    }

    public int getColor() {
        return mColor;
    }

    public float getSize() {
        return mSize;
    }

    public int getFont() {
        return mFont;
    }

    public int getHintColor() {
        return mHintColor;
    }
}
