package com.rensatec.cells.component.kit.ui.resource;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * A colour that changes with the view's state.
 */
public interface ColorStable {

    ColorStateList toColorStateList(Context context);
}
