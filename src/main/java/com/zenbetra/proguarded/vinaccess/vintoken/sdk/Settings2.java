/*
 * Mutable holder of a name, label, size and limit; SettingsBuilder creates it with null or -1 for
 * any value never set.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class Settings2 {

    private String name;
    private String label;
    private int size;
    private int limit;



    /**
     * No validation is done, so null or negative values are stored as given.
     */
    public Settings2(String name, String label, int size, int limit) {
        this.name = name;
        this.label = label;
        this.size = size;
        this.limit = limit;
    }


    public String getName() {
        return name;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLabel() {
        return label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public int getSize() {
        return size;
    }


    public int getLimit() {
		return limit;
	}
}
