/*
 * Stands in for Firebase App Indexing's FirebaseUserActions (Firebase is served only from
 * Google's repository, as AARs): keeps the actions under way; nothing is reported.
 */
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {

    private static final FirebaseUserActions instance = new FirebaseUserActions();

    private final List<Action> started = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public synchronized void start(Action action) {
        started.add(action);
    }

    public synchronized void end(Action action) {
        started.remove(action);
    }
}
