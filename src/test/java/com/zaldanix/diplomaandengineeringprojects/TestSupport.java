/*
 * Static helpers that every test uses in a fixed pattern: startApp before building any activity,
 * then a click or start, then idle or waitFor to run what the app posted. follow passes an intent
 * on from one screen to the next, signIn produces a signed-in user without any UI, and upload puts
 * bytes into storage and returns their URL. All of them work on the paused Robolectric main
 * looper, which runs nothing until one of these helpers drives it.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What Android does at app start and Robolectric leaves to the tests, and waiting for work that
 * the app posts to the main thread or runs in the background.
 */
final class TestSupport {
    private TestSupport() {
    }

    /** Creates the manifest's Picasso provider, as Android would before the first activity. */
    static void startApp() {
        // The authority must match the one the manifest declares for Picasso's provider, or the
        // provider is registered under a name nothing looks up.
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.zaldanix.diplomaandengineeringprojects.com.squareup.picasso");
    }

    /** Runs everything posted to the main thread so far (database events, Task listeners). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (background work such as AsyncTask, Picasso). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of real time, not looper time, because the background threads being
        // waited on run on the real clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock forward 100 ms, so work posted with a delay also
            // runs. The condition is checked only after that, so a condition that is already true
            // still costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The 20 ms real sleep gives background threads time to finish and post their
                // results before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Asserts that {@code from} started {@code type} next, and starts that activity with the same intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call of follow consumes
        // one start. A second call on the same activity needs a second start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity gets the very intent that was started, so extras such as "mobilenumber"
        // reach it.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Signs in through the sign-in stand-in with its instant verification; returns the uid. */
    static String signIn(String phone) {
        // The provider verifies at once, so the completion callback signs in directly. A failure
        // throws into the test instead of being ignored.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60L, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        FirebaseAuth.getInstance().signInWithCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        throw new AssertionError(e);
                    }
                });
        // The callbacks are posted to the main looper; without this idle getCurrentUser() is still
        // null and getUid() throws.
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Puts the bytes into the storage stand-in at path; returns their URL on its loopback server. */
    static String upload(String path, byte[] bytes) throws IOException {
        // nanoTime keeps file names distinct, so two uploads in one test do not overwrite each
        // other's source file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload-" + System.nanoTime());
        Files.write(file.toPath(), bytes);
        StorageReference ref = FirebaseStorage.getInstance().getReference(path);
        ref.putFile(Uri.fromFile(file));
        idle();
        Task<Uri> url = ref.getDownloadUrl();
        // Both idles are needed: the first finishes the upload, and the second the URL task.
        // getResult on a task that has not finished throws IllegalStateException.
        idle();
        return url.getResult().toString();
    }
}
