/*
 * Signs in through KnSdk as "me" in "org-a" and hosts an IssueView in a plain AppCompatActivity
 * whose intent carries the issue. It mutes and then unmutes the issue. After each step it idles
 * KnSdk so the writes land, then reads the mute preference from the secondary database and checks
 * the mute icon's visibility.
 */
package mute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.view.IssueView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.testing.KnSdk;

/** Muting an issue from its screen: the preference the issue lists read, and the screen's mute mark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuteHelperTest {

    @After
    public void tearDown() {
        // Stops the SDK after the test so sign-in and database state do not reach other tests.
        KnSdk.stop();
    }

    @Test
    public void theIssueScreensMuteIsSeenByItsMuteMarkAndUndone() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        Nugget nugget = new Nugget();
        nugget.setKey("i1");
        nugget.setName("Broken bag");
        // The issue goes in as the "nugget" extra of the host activity's intent.
        Intent intent = new Intent(context, AppCompatActivity.class).putExtra("nugget", nugget);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        IssueView issueView = new IssueView(host);
        // Idles after every action so pending work completes before the next step or read.
        KnSdk.idle();

        issueView.muteIssue();
        KnSdk.idle();

        // The preference path combines the signed-in org "org-a", user "me" and the issue key
        // "i1".
        String pref = "clientOrganizations/org-a/mutePref/me/issue/i1";
        // The mute preference is read from the database at Helper.getSecondaryDBurl, not from the
        // default one.
        assertNotNull(KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context)).child(pref)));
        assertEquals(View.VISIBLE, issueView.findViewById(ViewIds.ivMute).getVisibility());

        issueView.unmuteIssue();
        KnSdk.idle();

        // Unmuting removes the entry entirely, so the read returns null rather than a false value.
        assertNull(KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context)).child(pref)));
        assertEquals(View.GONE, issueView.findViewById(ViewIds.ivMute).getVisibility());
    }
}
