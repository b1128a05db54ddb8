// Stand-in for Firebase's AuthResult, written for this app (see README).
package com.google.firebase.auth;

/**
 * Only getUser is declared here; Firebase's AuthResult also has getAdditionalUserInfo and
 * getCredential.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
