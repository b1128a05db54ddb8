/*
 * Drives the home screen's public project and idea tabs under Robolectric against a seeded
 * database, then follows a tapped row into its detail screen. Setup signs in, uploads a 5x7 PNG
 * and a small PDF, and pushes two projects and two ideas; the first of each carries an image link
 * that fails to load. Each test opens a tab with openTab, reads rows through row, and taps one. It
 * then checks the detail fields, the loaded bitmap, the share text read through shared, and either
 * the PDF viewer or the offline toast.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EveryonesPostsTest {
    /**
     * Root reference is kept so a test can push more posts after the lists are already showing.
     */
    DatabaseReference db;
    String image, pdf;

    @Before
    public void postsInTheDatabase() throws Exception {
        TestSupport.startApp();
        TestSupport.signIn("+919876543210");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 5-pixel width is what the later waits check: a bitmap 5 wide proves the uploaded
        // picture reached the view, not a placeholder.
        ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", png);
        image = TestSupport.upload("images/robot.png", png.toByteArray());
        pdf = TestSupport.upload("pdfs/robot.pdf", "%PDF-1.4 robot".getBytes());
        db = FirebaseDatabase.getInstance().getReference();
        // Push order decides row order, so this project is row 0 and the next is row 1. The last
        // argument, which holds the uploaded PDF link in the next call, is null here.
        db.child("yourprojectss").push().setValue(new Laststepproject("Civil", "Strong", "bridge.pdf", "Bridge",
                "http://localhost:1/b.png", "Asha", "u1", "Steel", null));
        db.child("yourprojectss").push().setValue(new Laststepproject("Mechanical", "Walks and talks", "robot.pdf",
                "Robot", image, "Ravi", "u2", "Automation", pdf));
        // Ideas follow the same pattern: the first uses a failing image link, the second the
        // uploaded one.
        db.child("newideass").push().setValue(new Newidea("Electrical", "Cheap power", "Solar", "Energy", "Meena", "http://localhost:1/s.png", "u3"));
        db.child("newideass").push().setValue(new Newidea("Computer", "Fast search", "Index", "Data", "Kiran", image, "u4"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selecting the tab alone isn't enough; idle runs the work the switch queued before the list
     * is fetched and counted.
     */
    static ListView openTab(HomeActivity home, int tab, int list) {
        ((TabLayout) home.findViewById(R.id.hometablayout)).getTabAt(tab).select();
        TestSupport.idle();
        return home.findViewById(list);
    }

    /**
     * Builds row i fresh from the adapter, passing no recycled view. It joins the name text, " by
     * ", and the author text, so row 0 of the project tab gives "Bridge by ...".
     */
    static String row(ListView list, int i, int name, int author) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(name)).getText() + " by " + ((TextView) row.findViewById(author)).getText();
    }

    static String shared(Activity from) {
        // Sharing goes through a chooser, so the text sits on the wrapped EXTRA_INTENT rather than
        // on the chooser. getNextStartedActivity also consumes the recorded intent, so each share
        // is read once.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void projectOpensWithDetailsSharesAndShowsItsPdf() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView list = openTab(home, 2, R.id.listproject);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bridge by Asha", row(list, 0, R.id.othersprojectname, R.id.othersprojectyournamedesigners));
        assertEquals("Robot by Ravi", row(list, 1, R.id.othersprojectname, R.id.othersprojectyournamedesigners));
        // Position 1 is the second pushed project, the one with the uploaded image and PDF.
        list.performItemClick(null, 1, 0);

        // follow yields the FinalProjectActivity that the click started, so its views can be read
        // directly.
        FinalProjectActivity project = TestSupport.follow(home, FinalProjectActivity.class);
        assertEquals("Mechanical|Robot|Automation|Walks and talks|Ravi|robot.pdf", String.join("|",
                text(project, R.id.finalspunnertext), text(project, R.id.finalnewprojectprojectname),
                text(project, R.id.finalnewprojectprojecttheme), text(project, R.id.finalnewprojectprojectdescription),
                text(project, R.id.finalnewprojecturname), text(project, R.id.finalpdftext)));
        ImageView picture = project.findViewById(R.id.finalnewprojectimage);
        // Image loading is asynchronous, so the test polls until the view holds a bitmap 5 wide,
        // i.e. the uploaded picture.
        TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 5);
        project.findViewById(R.id.finalnewideasubmitt).performClick();
        // The expected text puts each label before its value: name, project name, then theme and
        // description on their own lines, then branch.
        assertEquals("Name :Ravi \nProjectname :Robot \nProject Theme : \nAutomation \nProject Description : \n"
                + "Walks and talks \nBranch :Mechanical", shared(project));

        project.findViewById(R.id.viewpdf).performClick();
        DeletePostUrlActivity viewer = TestSupport.follow(project, DeletePostUrlActivity.class);
        // The viewer receives the project's uploaded PDF link under the extra key pdfuri.
        assertEquals(pdf, viewer.getIntent().getStringExtra("pdfuri"));
        // pdfium reads the whole stream, then fails to open it natively; a null stream fails earlier.
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "load pdf error".equals(l.msg)
                && l.throwable instanceof UnsatisfiedLinkError));
    }

    @Test
    public void ideaOpensWithDetailsAndShares() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Tab 3 holds the public idea list, filled in push order.
        ListView list = openTab(home, 3, R.id.newidea);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Solar by Meena", row(list, 0, R.id.newideaprojectname, R.id.newideayournamedesigner));
        assertEquals("Index by Kiran", row(list, 1, R.id.newideaprojectname, R.id.newideayournamedesigner));
        // A row whose image fails shows the error icon, even with later rows bound meanwhile.
        ImageView failed = list.getAdapter().getView(0, null, list).findViewById(R.id.newideaotherimage);
        list.getAdapter().getView(1, null, list);
        TestSupport.waitFor(() -> failed.getDrawable() != null);
        // getCreatedFromResId tells the error icon apart from any other non-null drawable.
        assertEquals(R.drawable.ic_error_outline_black_24dp, shadowOf(failed.getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 1, 0);

        FinalNewidea idea = TestSupport.follow(home, FinalNewidea.class);
        assertEquals("Computer|Index|Data|Fast search|Kiran", String.join("|",
                text(idea, R.id.finalnewideaspinnertext), text(idea, R.id.finalnewideaprojectname),
                text(idea, R.id.finalnewideaprojecttheme), text(idea, R.id.finalnewideaprojectdescription),
                text(idea, R.id.finalideayourname)));
        ImageView picture = idea.findViewById(R.id.finalprojectimage);
        TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 5);
        idea.findViewById(R.id.finalnewideashare).performClick();
        assertEquals("Name :Kiran \nProjectname :Index \nProject Theme : \nData \nProject Description : \n"
                + "Fast search \nBranch :Computer", shared(idea));
    }

    @Test
    public void newProjectJoinsOpenListOnceAndOfflinePdfOnlyWarns() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView list = openTab(home, 2, R.id.listproject);
        // Pushed while the project tab is already open. The live list must reach exactly 3, so a
        // missed update fails and so does a duplicated one.
        db.child("yourprojectss").push().setValue(new Laststepproject("Civil", "Clean", "dam.pdf", "Dam",
                image, "Sara", "u5", "Water", pdf));
        TestSupport.idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Dam by Sara", row(list, 2, R.id.othersprojectname, R.id.othersprojectyournamedesigners));
        list.performItemClick(null, 2, 0);

        FinalProjectActivity project = TestSupport.follow(home, FinalProjectActivity.class);
        assertEquals("Dam", text(project, R.id.finalnewprojectprojectname));
        // A null active network makes the device look offline; the PDF button must then only toast
        // and start nothing.
        shadowOf((ConnectivityManager) project.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        project.findViewById(R.id.viewpdf).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(project).getNextStartedActivity());
    }
}
