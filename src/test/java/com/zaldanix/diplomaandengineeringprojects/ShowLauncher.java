/*
 * Creates MainActivity through create, start and resume, then drains the main looper so that work
 * posted during start-up has reached the views. print then walks the view tree depth-first from
 * the window's decor view.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not a test, so a plain `mvn test` skips it): starts the launcher
 * under Robolectric, as Android would, and prints the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

    @Test
    public void start() {
        // Android creates the manifest's providers at app start; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zaldanix.diplomaandengineeringprojects.com.squareup.picasso");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, text set by posted work would not be on the screen yet and would be
        // missing from the output.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("On the screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children, so hidden
        // layouts print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses, so their labels and hints are printed
        // too.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
