// Stand-in for Firebase Realtime Database's DatabaseError, written for this app (see README).
// The local in-memory database never cancels a listener, so no instance is ever created.
package com.google.firebase.database;

/**
 * Carries only a message; Firebase's DatabaseError also has an error code and details.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
