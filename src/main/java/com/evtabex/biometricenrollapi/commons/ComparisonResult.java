/*
 * Holds one comparison outcome as three strings (a name, a match flag and a similarity), all
 * filled through setters after the empty constructor.
 */
package com.evtabex.biometricenrollapi.commons;

public class ComparisonResult {
    private String _name;
    private String _positiveMatch;
    private String _similarity;

    public ComparisonResult(){

    }

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    /**
     * Despite the is prefix, this returns a String that stays null until setPositiveMatch is
     * called.
     */
    public String isPositiveMatch() {
        return _positiveMatch;
    }

    public void setPositiveMatch(final String positiveMatch) {
        this._positiveMatch = positiveMatch;
    }

    public String getSimilarity() {
        return _similarity;
    }

    public void setSimilarity(final String similarity) {
        this._similarity = similarity;
    }
}
