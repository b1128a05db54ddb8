// Stand-in for Firebase's FirebaseUser, written for this app (see README).
package com.google.firebase.auth;

/**
 * A concrete class holding only a uid and a phone number; Firebase's FirebaseUser is abstract with
 * many more members.
 */
public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
