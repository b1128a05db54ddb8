/*
 * Checks the launcher: a number typed into the phone field and sent with the code button must open
 * VerifyPhoneActivity, carrying that same number under the mobilenumber extra.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void typedNumberOpensVerifyPhoneWithIt() {
        TestSupport.startApp();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mobilenumber)).setText("+919876543210");
        main.findViewById(R.id.buttonsendcode).performClick();

        // Robolectric records the started intent instead of launching the screen, so its target
        // and extras can be read.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+919876543210", next.getStringExtra("mobilenumber"));
    }
}
