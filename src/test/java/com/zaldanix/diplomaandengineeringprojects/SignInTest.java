/*
 * Robolectric tests for phone sign-in, from MainActivity through VerifyPhoneActivity to
 * HomeActivity, and for HomeActivity's five tabs. No SMS exists, so smsCode reads the code from
 * the newest "PhoneAuthProvider" log entry. signup() opens the preferences file where the app
 * keeps its "Signup" flag and phone number. verify() starts VerifyPhoneActivity directly with the
 * "mobilenumber" extra that MainActivity would pass. Each test calls TestSupport.startApp first,
 * so Picasso's provider exists before any activity is built.
 */
package com.zaldanix.diplomaandengineeringprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String PHONE = "+919876543210";

    private static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The last entry is used, so after a resend this returns the newer code. With no entry at
        // all, get(-1) throws before the regex runs.
        Matcher m = Pattern.compile("(\\d{6}) is your").matcher(sms.get(sms.size() - 1).msg);
        assertTrue(m.find());
        return m.group(1);
    }

    private static SharedPreferences signup() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Signup", Context.MODE_PRIVATE);
    }

    private static VerifyPhoneActivity verify(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class)
                .putExtra("mobilenumber", phone);
        // setup() runs create, start and resume, which is where the activity asks for a code.
        // Callers still idle so that the posted callbacks run.
        return Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
    }

    private static void press(VerifyPhoneActivity v, String code, int button) {
        ((EditText) v.findViewById(R.id.editTextCode)).setText(code);
        // Idling after the click runs the sign-in task's listeners, so the test sees their effects
        // on return.
        v.findViewById(button).performClick();
        TestSupport.idle();
    }

    @Test
    public void newUserSignsInByPhoneAndReachesHome() {
        TestSupport.startApp();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mobilenumber)).setText(PHONE);
        main.findViewById(R.id.buttonsendcode).performClick();
        VerifyPhoneActivity v = TestSupport.follow(main, VerifyPhoneActivity.class);

        // After follow, the code has been sent: resend is enabled and the progress bar is hidden.
        assertTrue(v.findViewById(R.id.buttonresend).isEnabled());
        assertTrue(v.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
        // The user is already signed in before any code is typed. Verification completes on its
        // own, and the app signs in with the credential it receives.
        assertEquals(PHONE, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        press(v, smsCode(), R.id.buttonsignin);
        int flags = shadowOf(v).peekNextStartedActivity().getFlags();
        // Only the two flag bits are masked and compared, so other flags may be present. NEW_TASK
        // together with CLEAR_TASK drops the sign-in screens from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        TestSupport.follow(v, HomeActivity.class);
        assertTrue(v.isFinishing());
        // The app records that sign-up is done; the last test shows that this flag makes later
        // starts skip the code.
        assertTrue(signup().getBoolean("Signup", false));
        assertTrue(signup().contains("Phone"));
    }

    @Test
    public void homeShowsEachTabWithItsFragment() {
        TestSupport.startApp();
        String uid = TestSupport.signIn(PHONE);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Pushes one child to each of the four database paths the tabs read. The project and the
        // idea carry the signed-in uid so that the user's own lists include them. It runs once now
        // so each list shows exactly 1 entry.
        Runnable post = () -> {
            db.getReference("branches").push().setValue(Map.of("branch", "Computer"));
            db.getReference("labs").push().setValue(Map.of("lab", "Physics"));
            db.getReference("yourprojectss").push().setValue(Map.of("editname_project", "Robot", "uid", uid));
            db.getReference("newideass").push().setValue(Map.of("editname", "Drone", "uid", uid));
        };
        post.run();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        TestSupport.idle();
        List<AdapterView<?>> shown = new ArrayList<>();

        ViewPager pager = home.findViewById(R.id.homeviewpager);
        TabLayout tabs = home.findViewById(R.id.hometablayout);
        String[] titles = {"Branches", "Labs", "Projects", "New Ideas", "Profile"};
        Class<?>[] types = {BranchFragment.class, LabFragment.class, ProjectFragment.class,
                NewIdeaFragment.class, ProfileFragment.class};
        // The list view to check on each tab, in tab order. The Profile tab checks its projects
        // list here and its ideas list further down.
        int[] lists = {R.id.gridView, R.id.gridViewlab, R.id.listproject, R.id.newidea, R.id.projectlistadd};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            tabs.getTabAt(i).select();
            TestSupport.idle();
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertEquals(i, pager.getCurrentItem());
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(types[i].isInstance(f));
            // The fragment must be resumed, visible and attached to the pager, not just created by
            // the adapter.
            assertTrue(f.isResumed() && f.getUserVisibleHint() && f.getView().getParent() == pager);
            shown.add(f.getView().findViewById(lists[i]));
            assertEquals(1, shown.get(shown.size() - 1).getAdapter().getCount());
            if (i == 4) {
                TabLayout mine = f.getView().findViewById(R.id.tablayout);
                assertEquals("Projects", mine.getTabAt(0).getText());
                assertEquals("New Ideas", mine.getTabAt(1).getText());
                // The Profile tab has its own inner tabs; selecting the second one loads the
                // user's ideas list, giving six lists in all.
                mine.getTabAt(1).select();
                TestSupport.idle();
                shown.add(f.getView().findViewById(R.id.listnewideas));
                assertEquals(1, shown.get(shown.size() - 1).getAdapter().getCount());
            }
        }
        // Tabs left behind and the closed screen no longer take in changes.
        screen.pause().stop().destroy();
        // A second push to every path would raise each count to 2 if any listener were still
        // attached. Counts of 1 show that the listeners were removed when tabs were left or the
        // screen was destroyed.
        post.run();
        TestSupport.idle();
        for (AdapterView<?> list : shown) {
            assertEquals(1, list.getAdapter().getCount());
        }
    }

    @Test
    public void wrongCodeIsIgnoredVerifyUsesTypedCodeAndResendSendsANewOne() throws Exception {
        TestSupport.startApp();
        VerifyPhoneActivity v = verify(PHONE);
        TestSupport.idle();
        String first = smsCode();

        // A five-digit code cannot match the six-digit one that was sent, so nothing starts,
        // nothing finishes, and no Signup key is written.
        press(v, "12345", R.id.buttonsignin);
        assertNull(shadowOf(v).getNextStartedActivity());
        assertFalse(v.isFinishing() || signup().contains("Signup"));

        // Counts the app's "PhoneNumber" log entries: Verify with a wrong code adds none, and
        // Verify with the right code adds exactly one.
        int signIns = ShadowLog.getLogsForTag("PhoneNumber").size();
        press(v, "12345", R.id.buttonverify);
        assertEquals(signIns, ShadowLog.getLogsForTag("PhoneNumber").size());
        press(v, first, R.id.buttonverify);
        assertEquals(signIns + 1, ShadowLog.getLogsForTag("PhoneNumber").size());

        // resendToken is private, so the test reads it through reflection to compare it before and
        // after a resend.
        Field token = VerifyPhoneActivity.class.getDeclaredField("resendToken");
        token.setAccessible(true);
        Object saved = token.get(v);
        v.findViewById(R.id.buttonresend).performClick();
        // The progress bar is shown at click time, before the idle below lets the new code arrive.
        assertEquals(View.VISIBLE, v.findViewById(R.id.progressbar).getVisibility());
        TestSupport.idle();
        assertEquals(2, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        // The resend passes the saved token, and the same object is kept; two codes are now
        // logged.
        assertSame(saved, token.get(v));
        // No automatic verification: the code typed for Verify also lets Sign in go on.
        v.smsCode = null;
        // The second code is the newest log entry and differs from the first request's
        // verification id.
        String second = smsCode();
        press(v, second, R.id.buttonverify);
        press(v, second, R.id.buttonsignin);
        TestSupport.follow(v, HomeActivity.class);
    }

    @Test
    public void invalidNumberSignsNobodyInAndSignupSkipsTheCode() {
        TestSupport.startApp();
        // "abc" fails the phone-number check, so the failure callback is posted and no code is
        // logged.
        VerifyPhoneActivity bad = verify("abc");
        TestSupport.idle();
        List<ShadowLog.LogItem> failed = ShadowLog.getLogsForTag("Invalid credential");
        assertEquals(1, failed.size());
        // The app logs the failure under the tag "Invalid credential", with the message starting
        // with that same text.
        assertTrue(failed.get(0).msg.startsWith("Invalid credential: "));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(bad.findViewById(R.id.buttonresend).isEnabled());
        // Pressing Verify must not throw even though no verification id was ever received;
        // getCredential throws for a missing id.
        press(bad, "123456", R.id.buttonverify);

        // commit() writes the flag synchronously, so the next activity reads it at create time.
        signup().edit().putBoolean("Signup", true).commit();
        VerifyPhoneActivity again = verify(PHONE);
        TestSupport.idle();
        TestSupport.follow(again, HomeActivity.class);
        assertTrue(again.isFinishing());
        // With the flag set, the activity goes straight to HomeActivity: no code is requested and
        // nobody is signed in. The earlier "abc" attempt logged nothing under this tag either.
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
