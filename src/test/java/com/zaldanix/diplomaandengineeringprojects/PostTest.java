/*
 * Covers posting a new project or idea: filling fields, picking an image and a PDF through faked
 * pickers, submitting, and reading back what was stored. Setup signs in, grants camera and storage
 * read, and makes an 8x8 PNG whose bytes must come back unchanged through the stored image link.
 * picked registers content URIs and answer replies to the recorded for-result request; records and
 * rows read the database and the home pager. MyPostsTest reuses those helpers along with PDF and
 * profileTab. The last test checks that cancelled, unreadable or incomplete input writes nothing.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * A minimal ASCII PDF document with an empty page tree; the stored PDF must read back byte for
     * byte equal to it.
     */
    static final byte[] PDF = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
            .getBytes(StandardCharsets.US_ASCII);
    /**
     * Bytes of the 8x8 PNG, kept so the uploaded image can be compared byte for byte.
     */
    byte[] png;
    String uid;

    @Before
    public void signedIn() {
        TestSupport.startApp();
        uid = TestSupport.signIn("+919876500001");
        // Granted up front so the pickers open without a prompt; the last test denies storage read
        // to reach the prompt path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
    }

    static Uri picked(String name, byte[] bytes) {
        // Any name works: only a URI registered here yields bytes, so an unregistered one such as
        // gone.pdf stands for an unreadable file.
        Uri uri = Uri.parse("content://media/external/file/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    static void answer(Activity a, int code, String type, int result, Uri uri) {
        // Takes the next recorded startActivityForResult and fails if its request code or MIME
        // type differ, which catches a wrong picker.
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, req.requestCode);
        assertEquals(type, req.intent.getType());
        // A null uri sends no data intent, as a cancelled picker does.
        shadowOf(a).receiveResult(req.intent, result, uri == null ? null : new Intent().setData(uri));
    }

    void pickImage(Activity a, int button) {
        a.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idle so the dialog's click handler has issued the picker request before answer looks for
        // it.
        TestSupport.idle();
        answer(a, 101, "image/*", Activity.RESULT_OK, picked("photo.png", png));
    }

    /** Without storage read, the button asks for it first (code 9), and the grant opens the picker. */
    void pickPdf(NewProjectActivity a, int result, Uri uri) {
        a.findViewById(R.id.selectpdf).performClick();
        // With storage read already granted, as after setup, this branch is skipped and the picker
        // request comes at once.
        if (a.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(9, shadowOf(a).getNextStartedActivityForResult().requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The grant and the callback are delivered by hand here, after which the app issues
            // the PDF picker request with code 86.
            a.onRequestPermissionsResult(9, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        answer(a, 86, "application/pdf", result, uri);
    }

    static void fill(Activity a, int spinner, int... ids) {
        for (int id : ids) {
            ((EditText) a.findViewById(id)).setText("v" + id);
        }
        ((Spinner) a.findViewById(spinner)).setSelection(3);
        TestSupport.idle();
    }

    static List<DataSnapshot> records(String path) {
        List<DataSnapshot> out = new ArrayList<>();
        // onDataChange fills out only once idle lets the read run; children keep their stored
        // order.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                s.getChildren().forEach(out::add);
            }

            // A cancelled read leaves the returned list empty.
            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        TestSupport.idle();
        return out;
    }

    static HomeActivity profileTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Page 4 is the profile page; the count is ignored, as the call is only made to switch
        // pages and idle.
        rows(home, 4, R.id.projectlistadd);
        return home;
    }

    static int rows(Activity a, int page, int list) {
        ((ViewPager) a.findViewById(R.id.homeviewpager)).setCurrentItem(page);
        TestSupport.idle();
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void postedProjectUploadsImageAndPdfAndIsListed() throws Exception {
        HomeActivity home = profileTab();
        home.findViewById(R.id.prjectadd).performClick();
        NewProjectActivity p = TestSupport.follow(home, NewProjectActivity.class);
        fill(p, R.id.newprojectspinner, R.id.newprojecturname, R.id.newprojectprojectname,
                R.id.newprojectprojecttheme, R.id.newprojectprojectdescription);
        pickImage(p, R.id.newprojectimagecapturebutton);
        pickPdf(p, Activity.RESULT_OK, picked("report.pdf", PDF));
        // The label is "A file is Selected" with the picked file name appended, with no space
        // between.
        assertEquals("A file is Selectedreport.pdf", ((TextView) p.findViewById(R.id.pdftext)).getText().toString());

        p.findViewById(R.id.newideasubmitt).performClick();
        // Submitting shows a progress dialog at once; after idle it must stand at 100 and be
        // closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.idle();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals("Submitted Sucessfully", ShadowToast.getTextOfLatestToast());

        List<DataSnapshot> all = records("yourprojectss");
        assertEquals(1, all.size());
        Laststepproject r = all.get(0).getValue(Laststepproject.class);
        // Each stored value maps back to its input through "v"+id; the branch comes from spinner
        // index 3, the file label from the picker, and uid from sign-in.
        assertEquals(List.of("v" + R.id.newprojecturname, "v" + R.id.newprojectprojectname,
                "v" + R.id.newprojectprojecttheme, "v" + R.id.newprojectprojectdescription,
                "Mechanical Engineering", "A file is Selectedreport.pdf", uid),
                List.of(r.getYourname_project(), r.getEditname_project(), r.getEdittheme_project(),
                        r.getEditdescription_project(), r.getBranch_project(), r.getEditfile_project(), r.getUid()));
        // Both uploads must read back byte for byte through their stored links.
        assertArrayEquals(png, new URL(r.getImageurl()).openStream().readAllBytes());
        assertArrayEquals(PDF, new URL(r.getPdfuri()).openStream().readAllBytes());

        ListView mine = home.findViewById(R.id.projectlistadd);
        ImageView img = mine.getAdapter().getView(0, null, mine).findViewById(R.id.yournewprojectimage);
        // Binding the profile row must give its image view some drawable.
        TestSupport.waitFor(() -> img.getDrawable() != null);
        // The new project also shows on public project tab 2.
        assertEquals(1, rows(home, 2, R.id.listproject));
    }

    @Test
    public void postedIdeaUploadsImageAndIsListed() throws Exception {
        HomeActivity home = profileTab();
        home.findViewById(R.id.newideasadd).performClick();
        NewIdeaActivity i = TestSupport.follow(home, NewIdeaActivity.class);
        fill(i, R.id.newideaspinner, R.id.newideaurname, R.id.newideaprojectname,
                R.id.newideaprojecttheme, R.id.newideaprojectdescription);
        pickImage(i, R.id.projectimagecapturebutton);
        i.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertEquals("Submitted Sucessfully", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed once the idea upload ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<DataSnapshot> all = records("newideass");
        assertEquals(1, all.size());
        Newidea r = all.get(0).getValue(Newidea.class);
        assertEquals(List.of("v" + R.id.newideaurname, "v" + R.id.newideaprojectname, "v" + R.id.newideaprojecttheme,
                "v" + R.id.newideaprojectdescription, "Mechanical Engineering", uid),
                List.of(r.getYourname(), r.getEditname(), r.getEdithteme(), r.getDescription(), r.getBranch(), r.getUID()));
        assertArrayEquals(png, new URL(r.getImageurl()).openStream().readAllBytes());
        // The idea shows both in the profile idea list and on public idea tab 3.
        assertEquals(1, ((ListView) home.findViewById(R.id.listnewideas)).getAdapter().getCount());
        assertEquals(1, rows(home, 3, R.id.newidea));
    }

    @Test
    public void missingFileOrCancelledPickerWritesNothing() {
        NewProjectActivity p = Robolectric.setupActivity(NewProjectActivity.class);
        // Denying storage sends pickPdf through the prompt with code 9 before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A cancelled picker toasts and leaves the file label empty.
        pickPdf(p, Activity.RESULT_CANCELED, null);
        assertEquals("Please select the file", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) p.findViewById(R.id.pdftext)).getText().toString());
        // An image alone, with no text fields or PDF, still gets Enter Fields.
        pickImage(p, R.id.newprojectimagecapturebutton);
        p.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertEquals("Enter Fields", ShadowToast.getTextOfLatestToast());

        NewProjectActivity onlyPdf = Robolectric.setupActivity(NewProjectActivity.class);
        // Storage read was granted inside the first pickPdf, so this one goes straight to the
        // picker.
        pickPdf(onlyPdf, Activity.RESULT_OK, picked("report.pdf", PDF));
        onlyPdf.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertEquals("Enter Fields", ShadowToast.getTextOfLatestToast());
        // No progress dialog is left open after a refused submit.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        NewProjectActivity lostPdf = Robolectric.setupActivity(NewProjectActivity.class);
        fill(lostPdf, R.id.newprojectspinner, R.id.newprojecturname, R.id.newprojectprojectname,
                R.id.newprojectprojecttheme, R.id.newprojectprojectdescription);
        pickImage(lostPdf, R.id.newprojectimagecapturebutton);
        // Nothing is registered behind this URI; even with fields and image filled, submitting
        // must not leave a progress dialog showing.
        pickPdf(lostPdf, Activity.RESULT_OK, Uri.parse("content://media/external/file/gone.pdf"));
        lostPdf.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        NewIdeaActivity i = Robolectric.setupActivity(NewIdeaActivity.class);
        // Only the project name is filled, and no image is picked yet.
        fill(i, R.id.newideaspinner, R.id.newideaprojectname);
        i.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertEquals("Enter Fields", ShadowToast.getTextOfLatestToast());
        // Adding an image while other fields stay empty still fails.
        pickImage(i, R.id.projectimagecapturebutton);
        i.findViewById(R.id.newideasubmitt).performClick();
        TestSupport.idle();
        assertEquals("Enter Fields", ShadowToast.getTextOfLatestToast());
        // None of the failed attempts stored a project or an idea.
        assertTrue(records("yourprojectss").isEmpty());
        assertTrue(records("newideass").isEmpty());
    }
}
