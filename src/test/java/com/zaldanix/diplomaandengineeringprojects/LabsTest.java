/*
 * Walks the labs flow: a grid of labs on home tab 1, a lab screen with one button per year, that
 * lab's subject list for the year, an experiment list, and the PDF viewer. Setup seeds data
 * without signing in: two labs (Physics with a failing image link, Chemistry with an uploaded 5x7
 * PNG), subjects keyed by lab and year, and experiments keyed by subject name, one pointing to an
 * uploaded PDF. The first test walks the chain by taps. The second starts mid-chain from
 * hand-built intents to check the extras each step passes on, and the offline tap.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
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
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LabsTest {
    DatabaseReference db;
    String pdf;

    @Before
    public void labsInTheDatabase() throws Exception {
        TestSupport.startApp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", png);
        db = FirebaseDatabase.getInstance().getReference();
        // Each lab record is a map of its name and image link; grid order follows push order, so
        // Physics is item 0.
        db.child("labs").push().setValue(Map.of("lab", "Physics", "laburi", "http://localhost:1/none.png"));
        db.child("labs").push().setValue(Map.of("lab", "Chemistry",
                "laburi", TestSupport.upload("labs/chem.png", png.toByteArray())));
        // Subjects live under labsubjects/<lab>/<year key>; Chemistry's first year gets two,
        // pushed in the order the list shows them.
        db.child("labsubjects/Chemistry/firstyear").push().setValue("Organic");
        db.child("labsubjects/Chemistry/firstyear").push().setValue("Inorganic");
        db.child("labsubjects/Physics/firstyear").push().setValue("Optics");
        pdf = TestSupport.upload("labs/titration.pdf", "%PDF-1.4 titration".getBytes());
        // Experiments are keyed by subject name alone; Inorganic's row 0 has a failing link and
        // row 1 the uploaded PDF.
        db.child("laboratorylab/Inorganic").push().setValue(Map.of("lablist", "http://localhost:1/flame.pdf"));
        db.child("laboratorylab/Inorganic").push().setValue(Map.of("lablist", pdf));
        db.child("laboratorylab/Organic").push().setValue(Map.of("lablist", "http://localhost:1/ester.pdf"));
    }

    @Test
    public void labYearSubjectExperimentOpensItsPdf() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((TabLayout) home.findViewById(R.id.hometablayout)).getTabAt(1).select();
        TestSupport.idle();
        GridView grid = home.findViewById(R.id.gridViewlab);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Physics", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.branchname)).getText().toString());
        // Position 1 is Chemistry, the lab whose image was uploaded.
        grid.performItemClick(null, 1, 0);

        LabActivity lab = TestSupport.follow(home, LabActivity.class);
        assertEquals("Chemistry", ((TextView) lab.findViewById(R.id.labsname)).getText().toString());
        ImageView image = lab.findViewById(R.id.labsimage);
        // Polling until the bitmap is 5 pixels wide shows the uploaded lab image was loaded, not a
        // placeholder.
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 5);
        lab.findViewById(R.id.firstyear).performClick();

        LabSubjectListActivity subjects = TestSupport.follow(lab, LabSubjectListActivity.class);
        ListView list = subjects.findViewById(R.id.labsubjectlist);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are the plain subject strings, so getItem compares directly with the
        // pushed value.
        assertEquals("Inorganic", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 0);

        LabExperimentActivity experiments = TestSupport.follow(subjects, LabExperimentActivity.class);
        ListView rows = experiments.findViewById(R.id.experimentslist);
        assertEquals(2, rows.getAdapter().getCount());
        // The experiment screen's ad slot must be inflated as an AdView.
        assertTrue(experiments.findViewById(R.id.adViewlabexperimentslist) instanceof AdView);
        rows.performItemClick(null, 1, 0);

        ProjectpdfViewActivity viewer = TestSupport.follow(experiments, ProjectpdfViewActivity.class);
        // The viewer gets the experiment's PDF link under the extra key projectname.
        assertEquals(pdf, viewer.getIntent().getStringExtra("projectname"));
        // pdfium reads the whole stream, then fails to open it natively; a null stream fails earlier.
        TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "load pdf error".equals(l.msg)
                && l.throwable instanceof UnsatisfiedLinkError));
    }

    @Test
    public void eachYearReachesItsOwnSubjectsAndOfflineTapOnlyWarns() {
        String[] years = {"firstyear", "secondyear", "thirdyear", "fourthyear"};
        int[] buttons = {R.id.firstyear, R.id.secondyear, R.id.thirdyear, R.id.fourthyear};
        // Starts at 1 because first year was seeded in setup; years 2 to 4 each get one subject
        // named after the key, e.g. "Chem secondyear".
        for (int i = 1; i < 4; i++) {
            db.child("labsubjects/Chemistry/" + years[i]).push().setValue("Chem " + years[i]);
        }
        // LabActivity is built straight from extras, skipping the grid; po=1 is expected to reach
        // the subject list as position.
        LabActivity lab = Robolectric.buildActivity(LabActivity.class, new Intent().putExtra("labsname", "Chemistry")
                .putExtra("po", 1).putExtra("labsimage", "http://localhost:1/none.png")).setup().get();
        for (int i = 0; i < 4; i++) {
            lab.findViewById(buttons[i]).performClick();
            LabSubjectListActivity subjects = TestSupport.follow(lab, LabSubjectListActivity.class);
            // Each button passes the lab name, the position taken from po, and its own year key
            // under the extra named firstyear, whichever year was tapped.
            assertEquals("Chemistry", subjects.getIntent().getStringExtra("labname"));
            assertEquals(1, subjects.getIntent().getIntExtra("position", -1));
            assertEquals(years[i], subjects.getIntent().getStringExtra("firstyear"));
            ListView list = subjects.findViewById(R.id.labsubjectlist);
            // First year shows its two seeded subjects with Organic first; every other year shows
            // only its one pushed subject.
            assertEquals(i == 0 ? 2 : 1, list.getAdapter().getCount());
            assertEquals(i == 0 ? "Organic" : "Chem " + years[i], list.getAdapter().getItem(0));
        }

        // Opened directly for Inorganic; idle lets its two experiment rows arrive before the
        // network is cut.
        LabExperimentActivity experiments = Robolectric.buildActivity(LabExperimentActivity.class,
                new Intent().putExtra("labsname", "Inorganic")).setup().get();
        TestSupport.idle();
        shadowOf((ConnectivityManager) experiments.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) experiments.findViewById(R.id.experimentslist)).performItemClick(null, 1, 0);
        // Offline, the tap only toasts; no viewer activity is recorded.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(experiments).getNextStartedActivity());
    }
}
