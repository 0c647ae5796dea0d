package com.rensatec.pagosbancomer.models;

import android.graphics.drawable.Drawable;

/**
 * One page of the tutorial: its picture and whether it is the last one.
 */
public class ItemWizard {

    private Drawable image;
    private boolean lastView;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public boolean isLastView() {
        return lastView;
    }

    public void setLastView(boolean lastView) {
        this.lastView = lastView;
    }
}
