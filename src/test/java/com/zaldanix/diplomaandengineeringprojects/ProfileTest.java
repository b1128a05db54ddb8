/*
 * Robolectric tests for the profile page of HomeActivity: filling in the details dialog, picking a
 * picture from the gallery, saving one row to MyDataBase, and showing that row after the screen
 * restarts. profileTab moves the home pager to page 4, the Profile page. openDialog opens the
 * dialog fragment and fills in name, college and branch. pickPicture then goes through the picture
 * chooser and feeds a real PNG back as the gallery result. Every click is followed by
 * TestSupport.idle(), because the app's reactions are posted to the paused main looper and would
 * not have run yet.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static HomeActivity profileTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.homeviewpager)).setCurrentItem(4);
        // Without idling, the page change and the fragment it shows are still queued, and
        // findViewById on the page's views would find nothing.
        TestSupport.idle();
        return home;
    }

    private static AlertDialog openDialog(HomeActivity home, String name, String college, int branch) {
        home.findViewById(R.id.profilepersoncapture).performClick();
        TestSupport.idle();
        // The details dialog lives in the fragment tagged "dialog", and the test takes the
        // AlertDialog it holds. That dialog's buttons are only usable once the idle above has let
        // the fragment show it.
        AlertDialog dialog = (AlertDialog) ((Dialog) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.yourname)).setText(name);
        ((EditText) dialog.findViewById(R.id.yourcollegename)).setText(college);
        ((Spinner) dialog.findViewById(R.id.spinnerbranch)).setSelection(branch);
        // Runs the spinner's selection callback, which copies the branch name into the dialog's
        // label (the second test reads that label).
        TestSupport.idle();
        return dialog;
    }

    private static void pickPicture(HomeActivity home, AlertDialog dialog) {
        // Opens a second, chooser dialog, which becomes ShadowDialog's latest dialog. Its negative
        // button is the gallery choice, as the ACTION_GET_CONTENT check below confirms.
        dialog.findViewById(R.id.profilepersoncapturekeep).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Takes the intent the app started for a result; receiveResult needs this same intent to
        // route the answer back to the requester.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 7 by 5 image compressed to PNG gives real bytes that BitmapFactory can decode,
        // so the app's decode step has something to work on.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/images/1");
        // After this, opening the content URI through the app's ContentResolver returns these PNG
        // bytes.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data, as a gallery would, to the app's result
        // handler.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        TestSupport.idle();
    }

    @Test
    public void detailsDialogIsSavedAndShownOnProfile() {
        TestSupport.startApp();
        TestSupport.signIn("+919876543210");
        HomeActivity home = profileTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // No row is saved yet, so the name field starts out empty.
        assertEquals("", ((TextView) home.findViewById(R.id.profilepersonname)).getText().toString());
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals("Projects", tabs.getTabAt(0).getText().toString());
        assertEquals("New Ideas", tabs.getTabAt(1).getText().toString());
        // These are the profile page's own inner pager and tabs, separate from the home pager
        // moved by profileTab.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
        assertTrue(pages.getItem(0) instanceof MyProjectsFragment);
        assertTrue(pages.getItem(1) instanceof MyNewIdeaFragment);

        AlertDialog dialog = openDialog(home, "Asha", "GEC", 3);
        pickPicture(home, dialog);
        // The positive button saves only because a name, a picture and a real branch are all
        // present. The second test shows what happens when one is missing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Reads the rows back through the app's own database class, so the test checks what was
        // stored and not just what the screen shows. Branch index 3 was stored as "Mechanical
        // Engineering".
        List<Profile> rows = new MyDataBase(home).getthedata();
        assertEquals(1, rows.size());
        assertEquals("Mechanical Engineering", rows.get(0).getBranch());
        // Saving finishes this HomeActivity and starts a new one. follow checks that the next
        // started activity is a HomeActivity and builds it.
        assertTrue(home.isFinishing());
        HomeActivity next = profileTab(TestSupport.follow(home, HomeActivity.class));
        assertEquals("Asha", ((TextView) next.findViewById(R.id.profilepersonname)).getText().toString());
        assertEquals("Mechanical Engineering", ((TextView) next.findViewById(R.id.textbranch)).getText().toString());
        assertEquals("GEC", ((TextView) next.findViewById(R.id.textcolloege)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.profileperson)).getDrawable()).getBitmap();
        byte[] stored = rows.get(0).getBytearray();
        // sameAs compares pixels. The shown image is compared with a decode of the stored bytes,
        // which proves the profile shows the saved picture.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(stored, 0, stored.length)));
    }

    @Test
    public void permissionsAskedPromptNotABranchAndNoPictureOrNoNameSavesNothing() {
        TestSupport.startApp();
        TestSupport.signIn("+919876543210");
        HomeActivity home = profileTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        AlertDialog dialog = openDialog(home, "Asha", "GEC", 2);
        // Opening the dialog requests camera and storage permissions together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        TextView branch = dialog.findViewById(R.id.spinnerbranchtext);
        // Index 2 was selected in openDialog, so the label shows that branch.
        assertEquals("Electronics and Communication Engineering", branch.getText().toString());
        ((Spinner) dialog.findViewById(R.id.spinnerbranch)).setSelection(0);
        TestSupport.idle();
        // Index 0 is a prompt and not a branch, so selecting it leaves the label on the last real
        // branch.
        assertEquals("Electronics and Communication Engineering", branch.getText().toString());

        // No picture was picked in this dialog, so saving is refused with a toast and no row is
        // written.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Enter required fields", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MyDataBase(home).getthedata().size());

        // Second attempt: the picture is present but the name is empty, which is refused the same
        // way.
        dialog = openDialog(home, "", "GEC", 2);
        pickPicture(home, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Enter required fields", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MyDataBase(home).getthedata().size());
        // Because nothing was saved, the screen is not finished and restarted.
        assertFalse(home.isFinishing());
    }
}
