/*
 * Holds the array of Vertical feature settings, stored and returned exactly as given.
 */
package com.rensatec.pagosbancomer.update;

public class FeatureOnOff {

    private Vertical[] verticales;

    public Vertical[] getVerticales() {
        return verticales;
    }

    public void setVerticales(Vertical[] verticales) {
        this.verticales = verticales;
    }
}
