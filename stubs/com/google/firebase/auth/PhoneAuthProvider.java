// Stand-in for Firebase's PhoneAuthProvider, written for this app (see README).
// No SMS is sent: the code is written to the log (tag "PhoneAuthProvider") and the number is
// verified instantly.
package com.google.firebase.auth;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;

    private final Application app;
    private final SecureRandom random = new SecureRandom();
    // verification id -> {phone number, code}
    private final Map<String, String[]> sent = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    private PhoneAuthProvider(Application app) {
        this.app = app;
    }

    public static synchronized PhoneAuthProvider getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new PhoneAuthProvider(current);
        }
        return instance;
    }

    // Like the real client, a credential needs the verification id that onCodeSent gave.
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || verificationId.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit,
                                  Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit,
                                  Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        // timeout, unit and activity are ignored here, while Firebase uses the timeout for
        // automatic code retrieval and the activity to scope the callbacks.
        final String phone = phoneNumber == null ? null : phoneNumber.replaceAll("[ -]", "");
        // The number is checked only against this pattern, after spaces and dashes are removed,
        // where Firebase asks its server. For example, "+91 98765-43210" passes and "abc" fails.
        if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "The format of the phone number provided is incorrect: " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format("%06d", random.nextInt(1000000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phone, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phone + ": " + code
                + " is your verification code (verification id " + verificationId + ")");
        final ForceResendingToken resendToken = token != null ? token : new ForceResendingToken();
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, resendToken);
                // Every valid number gets both callbacks in a row, while Firebase calls
                // onVerificationCompleted only when it can verify without the user typing the
                // code.
                callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }
        });
    }

    /** The phone number the code was sent to, or null when the id/code pair is not one we sent. */
    String phoneFor(PhoneAuthCredential credential) {
        synchronized (sent) {
            String[] entry = credential == null ? null : sent.get(credential.verificationId);
            return entry != null && entry[1].equals(credential.getSmsCode()) ? entry[0] : null;
        }
    }
}
