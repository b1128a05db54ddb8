package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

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
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.zaldanix.diplomaandengineeringprojects.com.squareup.picasso");
    }

    /** Runs everything posted to the main thread so far (database events, Task listeners). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (background work such as AsyncTask, Picasso). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Asserts that {@code from} started {@code type} next, and starts that activity with the same intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }
}
