/*
 * Builds an Android ColorStateList from colors paired with one-attribute state specs, kept in call
 * order. ColorStateList takes the first spec that matches a view's state, so the order in which
 * the constructors and setters add entries decides which color wins.
 */
package com.rensatec.cells.component.kit.ui.resource;

import android.content.Context;
import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

public class ColorList implements ColorStable {

    /**
     * Parallel lists: each setter appends one color and one spec, so index i of one belongs to
     * index i of the other.
     */
    private List<Integer> mColors;
    private List<int[]> mStates;

    public ColorList(int enable) {
        mColors = new ArrayList<>();
        mStates = new ArrayList<>();

        setEnable(enable);
    }

    public ColorList(int enable, int disable) {
        mColors = new ArrayList<>();
        mStates = new ArrayList<>();

        // Enabled comes first, so an enabled view gets enable and only a disabled one falls
        // through to disable.
        setEnable(enable);
        setDisable(disable);
    }

    public ColorList(int enable, int disable, int checked, int unchecked, int pressed) {
        mColors = new ArrayList<>();
        mStates = new ArrayList<>();

        // Disabled, pressed, checked, then unchecked. Checked and unchecked together match every
        // view left, so the enabled color, last, is reached by none of them.
        setDisable(disable);
        setPressed(pressed);
        setChecked(checked);
        setUnchecked(unchecked);
        setEnable(enable);
    }

    /**
     * Each setter appends; calling one twice adds a second entry that an earlier match for the
     * same state hides.
     */
    public void setEnable(int enable) {
        mColors.add(enable);
        mStates.add(new int[]{ android.R.attr.state_enabled });
    }

    public void setDisable(int disable) {
        mColors.add(disable);
        mStates.add(new int[]{ -android.R.attr.state_enabled });
    }

    public void setChecked(int checked) {
        mColors.add(checked);
        mStates.add(new int[]{ android.R.attr.state_checked });
    }

    public void setUnchecked(int unchecked) {
        mColors.add(unchecked);
        mStates.add(new int[]{ -android.R.attr.state_checked });
    }

    public void setPressed(int pressed) {
        mColors.add(pressed);
        mStates.add(new int[]{ android.R.attr.state_pressed });
    }

    @Override
    public ColorStateList toColorStateList(Context context) {
        int[][] states = new int[mStates.size()][];
        int[] colors = new int[mColors.size()];

        for (int i = 0; i < states.length; i++) {
            states[i] = mStates.get(i);
        }

        for (int i = 0; i < colors.length; i++) {
            colors[i] = mColors.get(i);
        }

        // The context is not read; the arrays are built from the lists alone.
        return new ColorStateList(states, colors);
    }
}
