/*
 * Stands in for Firebase App Indexing's Actions builders (Firebase is served only from
 * Google's repository, as AARs).
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
