/*
 * Stands in for Firebase App Indexing's Action (Firebase is served only from Google's
 * repository, as AARs): a user action, its name and URL.
 */
package com.google.firebase.appindexing;

public class Action {

    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
