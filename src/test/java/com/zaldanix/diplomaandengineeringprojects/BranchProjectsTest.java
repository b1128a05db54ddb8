/*
 * Runs the branch, project and lab screens under Robolectric against data each test pushes into
 * Firebase, then checks what lands on screen, in the database, in toasts and in the download
 * queue. The helpers seed projects, open the project list, tap a row and press a dialog button,
 * and read a stored path once. TestSupport.startApp runs first in every test, and TestSupport.idle
 * or waitFor follows each action whose result arrives later.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BranchProjectsTest {
    private static final String BRANCH = "Computer Science";
    private static final String PDF = "src/main/assets/final.pdf";

    /**
     * push gives each value a new generated key, so repeated calls under one path add siblings in
     * call order instead of overwriting.
     */
    private static void add(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).push().setValue(value);
    }

    /** Row 0 with a PDF on the storage stand-in, row 1 without. */
    private static void addProjects() throws Exception {
        // Row 0's pdfuri is the URL returned for the uploaded asset; row 1's map omits the key, so
        // that project reads back with pdfuri null.
        String pdf = TestSupport.upload("projects/irrigation.pdf", Files.readAllBytes(Paths.get(PDF)));
        add("projects/" + BRANCH + "/min", Map.of("projectname", "Smart Irrigation", "pdfuri", pdf));
        add("projects/" + BRANCH + "/min", Map.of("projectname", "Line Follower"));
    }

    private static ProjectListAcivity openList() throws Exception {
        addProjects();
        // branch and subbranches pick the node projects/<branch>/<subbranches>, here
        // projects/Computer Science/min.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectListAcivity.class)
                .putExtra("branch", BRANCH).putExtra("subbranches", "min");
        ProjectListAcivity list = Robolectric.buildActivity(ProjectListAcivity.class, intent).setup().get();
        // Two rows means both seeded projects have arrived; callers index rows 0 and 1 after this.
        TestSupport.waitFor(() -> rows(list).getChildCount() == 2);
        return list;
    }

    private static ListView rows(ProjectListAcivity list) {
        return list.findViewById(R.id.projectslist);
    }

    private static AlertDialog choose(ListView rows, int row, int button) {
        // Passes the row as both position and id so the list's item listener sees the same index;
        // each idle lets the dialog appear, and then lets the button's handler run before
        // returning.
        rows.performItemClick(rows.getChildAt(row), row, row);
        TestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        TestSupport.idle();
        return dialog;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Drawable image(View view) {
        return ((ImageView) view.findViewById(R.id.branchimage)).getDrawable();
    }

    private static Object stored(String path) {
        // Starts as "unread" so a listener that never fired can be told apart from a path holding
        // null; an absent path yields null, which the form test asserts.
        Object[] value = {"unread"};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        TestSupport.idle();
        return value[0];
    }

    /** pdfium can't load on the JVM: its native open fails only after the viewer has the document's bytes. */
    private static boolean pdfiumGot(String nativeOpen) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("PDFView") && l.msg.equals("load pdf error")
                && l.throwable instanceof UnsatisfiedLinkError && l.throwable.getMessage().contains(nativeOpen));
    }

    @Test
    public void branchGridLeadsToTheProjectLists() throws Exception {
        TestSupport.startApp();
        String png = TestSupport.upload("branches/cse.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_error_outline_black_24dp.png")));
        // Branch takes the image URL first and the name second; swapping cse.png for missing.png
        // points at a file never uploaded, so that cell's load fails.
        add("branches", new Branch(png.replace("cse.png", "missing.png"), "Mechanical"));
        add("branches", new Branch(png, BRANCH));
        addProjects();
        add("projects/" + BRANCH + "/major", Map.of("projectname", "Solar Car"));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        GridView grid = home.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 2
                && image(grid.getChildAt(0)) != null && image(grid.getChildAt(1)) != null);
        assertEquals("Mechanical", text(grid.getChildAt(0), R.id.branchname));
        assertEquals(BRANCH, text(grid.getChildAt(1), R.id.branchname));
        // The failed load leaves the error icon, so the drawable records that resource id.
        assertEquals(R.drawable.ic_error_outline_black_24dp, shadowOf(image(grid.getChildAt(0))).getCreatedFromResId());
        // -1 means the drawable was not made from a resource, so the uploaded image did load.
        assertEquals(-1, shadowOf(image(grid.getChildAt(1))).getCreatedFromResId());

        // Position 1 is Computer Science because grid order follows push order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ProjectActivity branch = TestSupport.follow(home, ProjectActivity.class);
        View screen = branch.getWindow().getDecorView();
        assertEquals(BRANCH, text(screen, R.id.branchname));
        TestSupport.waitFor(() -> image(screen) != null);
        assertEquals(-1, shadowOf(image(screen)).getCreatedFromResId());

        // The mini control opens subbranch min, which lists both seeded rows; the major control
        // opens major, which has only Solar Car.
        branch.findViewById(R.id.miniprojectname).performClick();
        ListView mini = rows(TestSupport.follow(branch, ProjectListAcivity.class));
        TestSupport.waitFor(() -> mini.getChildCount() == 2);
        assertEquals("Smart Irrigation", text(mini.getChildAt(0), android.R.id.text1));
        assertEquals("Line Follower", text(mini.getChildAt(1), android.R.id.text1));
        branch.findViewById(R.id.majorprojectimage).performClick();
        ListView major = rows(TestSupport.follow(branch, ProjectListAcivity.class));
        TestSupport.waitFor(() -> major.getChildCount() == 1);
        assertEquals("Solar Car", text(major.getChildAt(0), android.R.id.text1));
    }

    @Test
    public void viewStreamsThePdfAndDownloadEnqueuesIt() throws Exception {
        TestSupport.startApp();
        ProjectListAcivity list = openList();
        AlertDialog dialog = choose(rows(list), 0, AlertDialog.BUTTON_POSITIVE);
        // Positive is View, negative is Buy and neutral is Cancel; the other tests press buttons
        // by these roles.
        assertEquals("View Buy Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " "
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + " " + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

        ProjectpdfViewActivity view = TestSupport.follow(list, ProjectpdfViewActivity.class);
        // Waiting for the in-memory open shows the viewer fetched the stored PDF's bytes before
        // trying to render them.
        TestSupport.waitFor(() -> pdfiumGot("nativeOpenMemDocument"));
        AdView banner = view.findViewById(R.id.adViewprojectpdfview);
        assertTrue(banner.isShown() && banner.isLoading());
        assertTrue(view.interstitialAd.isLoading());

        shadowOf(view).clickMenuItem(R.id.labdownload);
        DownloadManager downloads = (DownloadManager) view.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The pattern allows any host and port before the path, since only the stored object's
        // path is fixed.
        assertTrue(shadowOf(request).getUri().toString().matches("http://.*/projects/irrigation\\.pdf"));
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Engineering Projects.pdf"));
    }

    @Test
    public void buyPushesTheEnquiryAndConfirms() throws Exception {
        TestSupport.startApp();
        ProjectListAcivity list = openList();
        // Row 1 with the negative (Buy) button; the form then carries that row's project name.
        choose(rows(list), 1, AlertDialog.BUTTON_NEGATIVE);
        ProjectBuyActivity buy = TestSupport.follow(list, ProjectBuyActivity.class);
        View form = buy.getWindow().getDecorView();
        assertEquals("Line Follower", text(form, R.id.projectbuyname));
        ((EditText) form.findViewById(R.id.projectpersoname)).setText("Asha Rao");
        ((EditText) form.findViewById(R.id.projectpersonemail)).setText("asha.rao@example.com");
        ((EditText) form.findViewById(R.id.projectpersonmobilenumber)).setText("9876543210");
        ((EditText) form.findViewById(R.id.projectpersonbranch)).setText("Electronics");
        ((EditText) form.findViewById(R.id.projectpersonQueries)).setText("Price with report?");
        buy.findViewById(R.id.submit).performClick();
        TestSupport.idle();

        // A single child under PersonsInformation confirms that one submit pushes once; its map
        // keys are those of Buyinformation.
        Map<?, ?> all = (Map<?, ?>) stored("PersonsInformation");
        assertEquals(1, all.size());
        assertEquals(Map.of("name", "Asha Rao", "queries", "Price with report?", "email", "asha.rao@example.com",
                "number", "9876543210", "branch", "Electronics", "projectname", "Line Follower"),
                all.values().iterator().next());
        assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
        TestSupport.follow(buy, ProjectbuySubmitted.class);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void cancelOfflineAndNoPdf() throws Exception {
        TestSupport.startApp();
        ProjectListAcivity list = openList();
        // Cancel only dismisses the dialog; no activity is started.
        choose(rows(list), 0, AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(list).getNextStartedActivity());

        // With no active network, View refuses before starting anything.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(rows(list), 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The network is still absent here, yet row 1 gets the missing-PDF toast, so that check
        // does not depend on connectivity.
        choose(rows(list), 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Pdf is Not Available", ShadowToast.getTextOfLatestToast());
        PdfNotAvailableActivity none = TestSupport.follow(list, PdfNotAvailableActivity.class);
        TestSupport.waitFor(() -> pdfiumGot("nativeOpenDocument"));
        // The not-available screen shows the bundled final.pdf: its cache copy must match the
        // asset byte for byte, and nativeOpenDocument shows it was opened from that file.
        assertArrayEquals(Files.readAllBytes(Paths.get(PDF)),
                Files.readAllBytes(new File(none.getCacheDir(), "final.pdf-pdfview.pdf").toPath()));
    }

    @Test
    public void buyFormRejectsShortNameShortNumberAndEmptyQueries() {
        TestSupport.startApp();
        ProjectBuyActivity buy = Robolectric.setupActivity(ProjectBuyActivity.class);
        EditText name = buy.findViewById(R.id.projectpersoname);
        EditText number = buy.findViewById(R.id.projectpersonmobilenumber);
        EditText queries = buy.findViewById(R.id.projectpersonQueries);
        // Two letters fail the name rule; each later step fixes the previous field so that the
        // next rule is the one that fires.
        name.setText("Al");
        queries.setText("Price?");
        buy.findViewById(R.id.submit).performClick();
        TestSupport.idle();
        assertEquals("Enter the valid name", name.getError().toString());
        assertNull(stored("PersonsInformation"));

        name.setText("Asha");
        // Five digits fail the number rule.
        number.setText("98765");
        ((EditText) buy.findViewById(R.id.projectpersonbranch)).setText("Electronics");
        ((EditText) buy.findViewById(R.id.projectpersonemail)).setText("asha.rao@example.com");
        buy.findViewById(R.id.submit).performClick();
        TestSupport.idle();
        assertEquals("Enter the valid Mobile number", number.getError().toString());
        assertNull(stored("PersonsInformation"));

        number.setText("9876543210");
        queries.setText("");
        buy.findViewById(R.id.submit).performClick();
        TestSupport.idle();
        // The expected text ends with a space and must match exactly.
        assertEquals("Enter your Queries ", queries.getError().toString());
        assertNull(stored("PersonsInformation"));
        // None of the three rejected submits started a screen.
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void downloadNeedsNoDataAndClosedScreensStopListening() {
        TestSupport.startApp();
        String url = "http://localhost:1/a.pdf";
        // One Intent carries every extra that any of the five screens reads, so each can be set up
        // from the same object.
        Intent extras = new Intent().putExtra("branch", BRANCH).putExtra("subbranches", "min").putExtra("labsname", "Optics")
                .putExtra("labname", "Physics").putExtra("firstyear", "firstyear").putExtra("projectname", url).putExtra("pdfuri", url);
        List<ActivityController<? extends Activity>> screens = List.of(Robolectric.buildActivity(ProjectListAcivity.class, extras),
                Robolectric.buildActivity(LabSubjectListActivity.class, extras), Robolectric.buildActivity(LabExperimentActivity.class, extras),
                Robolectric.buildActivity(ProjectpdfViewActivity.class, extras), Robolectric.buildActivity(DeletePostUrlActivity.class, extras));
        screens.forEach(ActivityController::setup);
        TestSupport.idle();
        // Index 3 is ProjectpdfViewActivity and index 4 is DeletePostUrlActivity; both enqueue
        // from the extra without reading the database.
        shadowOf(screens.get(3).get()).clickMenuItem(R.id.labdownload);
        shadowOf(screens.get(4).get()).clickMenuItem(R.id.labdownload);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // Request 1 comes from the second click, so the delete screen used the extra exactly as
        // given.
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());

        // Destroying each screen should detach its listener; data pushed afterwards to all three
        // paths must then change nothing.
        screens.forEach(s -> s.pause().stop().destroy());
        int toasts = ShadowToast.shownToastCount();
        add("projects/" + BRANCH + "/min", Map.of("projectname", "Solar Car"));
        add("labsubjects/Physics/firstyear", "Optics");
        add("laboratorylab/Optics", Map.of("lablist", url));
        TestSupport.idle();
        // An unchanged toast count shows no destroyed screen reacted to the new data.
        assertEquals(toasts, ShadowToast.shownToastCount());
        int[] lists = {R.id.projectslist, R.id.labsubjectlist, R.id.experimentslist};
        for (int i = 0; i < 3; i++) {
            // Each adapter was set by the first delivery of an empty node during setup, and with
            // the listeners gone it stays empty.
            assertEquals(0, ((ListView) screens.get(i).get().findViewById(lists[i])).getAdapter().getCount());
        }
    }

    @Test
    public void branchAddedLaterJoinsTheGridOnce() {
        TestSupport.startApp();
        add("branches", new Branch(null, "Mechanical"));
        GridView grid = Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        // Pushed after the grid already shows one cell, so it arrives as a change to a live
        // listener.
        add("branches", new Branch(null, BRANCH));
        TestSupport.idle();
        // The count must be 2, not 3: the later delivery must not add Mechanical a second time.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
