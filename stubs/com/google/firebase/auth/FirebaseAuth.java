// Stand-in for Firebase's FirebaseAuth, written for this app (see README).
// Phone sign-in only; like the real client, it keeps the signed-in user in the app's storage, so a
// later start of the app is still signed in.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Application app;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
        SharedPreferences saved = app.getSharedPreferences("firebase-auth", Context.MODE_PRIVATE);
        if (saved.contains("uid")) {
            currentUser = new FirebaseUser(saved.getString("uid", null), saved.getString("phone", null));
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        // A new instance is made whenever the current Application changes, unlike Firebase, which
        // keeps one instance per FirebaseApp.
        if (instance == null || instance.app != current) {
            instance = new FirebaseAuth(current);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.getInstance().phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        // The uid is computed from the phone number, so one number always gets the same uid, where
        // Firebase's server assigns it. The returned task is already finished.
        String uid = UUID.nameUUIDFromBytes(("phone:" + phone).getBytes(StandardCharsets.UTF_8)).toString();
        final FirebaseUser user = new FirebaseUser(uid, phone);
        currentUser = user;
        app.getSharedPreferences("firebase-auth", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("phone", phone).apply();
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
