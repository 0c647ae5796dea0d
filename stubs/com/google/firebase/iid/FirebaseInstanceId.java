/*
 * Stands in for Firebase's instance id (Firebase is served only from Google's repository, as
 * AARs): with no messaging service to register with, the app has no push token yet, so
 * getToken answers null as the real one does before registration.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
