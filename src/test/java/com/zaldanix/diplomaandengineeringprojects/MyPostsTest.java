/*
 * Checks that the profile tab lists, and deletes, only the signed-in user's own posts. Setup signs
 * in, uploads a PDF and a one-byte image, and pushes four projects and three ideas. Two projects
 * and one idea carry the user's uid; the rest carry other-uid, with same-named posts under both
 * uids so a delete keyed only by name would show. Tests open a post from a profile list, view and
 * download its PDF, and delete it. They then read the database back with names and the public tabs
 * with PostTest.rows.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
    String pdf;
    String me;

    @Before
    public void twoUsersPosted() throws Exception {
        TestSupport.startApp();
        // signIn's result is the uid the user's posts are stored with, which the profile lists
        // filter on.
        me = TestSupport.signIn("+919876500002");
        pdf = TestSupport.upload("yourprojectss/windmill.pdf", PostTest.PDF);
        // A single byte is enough because these tests never check this image's pixels.
        String img = TestSupport.upload("yourprojectss/windmill.png", new byte[]{1});
        // Each pair is a project name and its owner uid; push order fixes both list order and
        // names() order.
        for (String[] p : new String[][]{{"Solar Dryer", me}, {"Bridge Model", "other-uid"}, {"Wind Mill", me}, {"Wind Mill", "other-uid"}}) {
            FirebaseDatabase.getInstance().getReference("yourprojectss").push().setValue(new Laststepproject(
                    "Mechanical Engineering", "Turns wind into power", "A file is Selected", p[0], img,
                    "Ravi", p[1], "Renewable energy", pdf));
        }
        for (String[] i : new String[][]{{"Rain Alarm", "other-uid"}, {"Smart Bin", me}, {"Smart Bin", "other-uid"}}) {
            FirebaseDatabase.getInstance().getReference("newideass").push().setValue(new Newidea(
                    "Civil Engineering", "Sorts waste", i[0], "Recycling", "Ravi", img, i[1]));
        }
        // Idle so every push is stored before a test reads it.
        TestSupport.idle();
    }

    /**
     * Collects one field per child of path, in delivery order; names("newideass", "editname")
     * starts as [Rain Alarm, Smart Bin, Smart Bin].
     */
    static List<Object> names(String path, String key) {
        List<Object> out = new ArrayList<>();
        for (DataSnapshot s : PostTest.records(path)) {
            out.add(((Map<?, ?>) s.getValue()).get(key));
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myProjectOpensShowsItsPdfAndDeletes() {
        HomeActivity home = PostTest.profileTab();
        ListView mine = home.findViewById(R.id.projectlistadd);
        // Only the user's Solar Dryer and Wind Mill appear out of the four projects.
        assertEquals(2, mine.getAdapter().getCount());
        // Position 1 is Wind Mill, the user's second project.
        mine.performItemClick(null, 1, 1);
        DeleteYourProjectActivity d = TestSupport.follow(home, DeleteYourProjectActivity.class);
        assertEquals("Wind Mill", text(d, R.id.deletefinalnewprojectprojectname));
        assertEquals("Renewable energy", text(d, R.id.deletefinalnewprojectprojecttheme));
        assertEquals("Mechanical Engineering", text(d, R.id.deletefinalspunnertext));

        d.findViewById(R.id.viewpdf).performClick();
        DeletePostUrlActivity view = TestSupport.follow(d, DeletePostUrlActivity.class);
        // The PDFView error log shows the viewer got as far as trying to open the document.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("PDFView").stream()
                .anyMatch(l -> "load pdf error".equals(l.msg) && l.throwable instanceof UnsatisfiedLinkError));
        // The download item must queue exactly one request for the stored PDF link, saved as the
        // project name plus .pdf, here Wind Mill.pdf.
        shadowOf(view).clickMenuItem(R.id.labdownload);
        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(pdf, shadowOf(request).getUri().toString());
        assertEquals("Wind Mill.pdf", shadowOf(request).getDestination().getLastPathSegment());

        d.findViewById(R.id.deletepost).performClick();
        // The toast is expected straight after the click, before idling.
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        // another user's project of the same name stays
        assertEquals(List.of("Solar Dryer", "Bridge Model", "Wind Mill"), names("yourprojectss", "editname_project"));
        // The profile list drops to one row and public project tab 2 shows the three projects
        // left.
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(3, PostTest.rows(home, 2, R.id.listproject));
    }

    @Test
    public void myIdeaOpensAndDeletes() {
        HomeActivity home = PostTest.profileTab();
        ListView mine = home.findViewById(R.id.listnewideas);
        // Only Smart Bin belongs to the user, so the profile idea list has one row.
        assertEquals(1, mine.getAdapter().getCount());
        mine.performItemClick(null, 0, 0);
        DeleteYourIdeaActivity d = TestSupport.follow(home, DeleteYourIdeaActivity.class);
        assertEquals("Smart Bin", text(d, R.id.deletefinalnewideaprojectname));
        assertEquals("Recycling", text(d, R.id.deletefinalnewideaprojecttheme));

        d.findViewById(R.id.deletepost).performClick();
        TestSupport.idle();
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
        // Only the user's Smart Bin went; the other user's Smart Bin and Rain Alarm remain.
        assertEquals(List.of("Rain Alarm", "Smart Bin"), names("newideass", "editname"));
        assertEquals(0, mine.getAdapter().getCount());
        // Public idea tab 3 shows the two ideas left.
        assertEquals(2, PostTest.rows(home, 3, R.id.newidea));
    }

    @Test
    public void onlyTheOwnerDeletes() {
        // Delete screens are built for posts of another uid; clicking delete as the signed-in user
        // must neither toast nor remove anything.
        Intent project = new Intent().putExtra("projectname", "Bridge Model").putExtra("uid", "other-uid");
        Robolectric.buildActivity(DeleteYourProjectActivity.class, project).setup().get()
                .findViewById(R.id.deletepost).performClick();
        Intent idea = new Intent().putExtra("projectname", "Rain Alarm").putExtra("uid", "other-uid");
        Robolectric.buildActivity(DeleteYourIdeaActivity.class, idea).setup().get()
                .findViewById(R.id.deletepost).performClick();
        TestSupport.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // All four projects and three ideas are still stored.
        assertEquals(4, names("yourprojectss", "editname_project").size());
        assertEquals(3, names("newideass", "editname").size());
    }
}
