/*
 * Tests incident reporting against the in-memory backend that KnSdk provides. Each test signs a
 * user into an organization, writes config or data, and calls idle() so pending reads and writes
 * finish. It then checks what IssueView or IssueReportHelper produced. The severity tests show
 * that the organization's list replaces the root list, and that the root list and a Medium default
 * apply when the organization has no config. The upload test checks both the listener callback and
 * the issue record stored in the secondary database.
 */
package app.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.modelClasses.incidentreporting.IssuePrefetchData;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.view.IssueView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bolts.Task;
import in.swiggy.deliveryapp.testing.KnSdk;

/** Incident reporting: severities from the organization's config (else the root config), and image uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueReportHelperTest {
    /**
     * The Robolectric application, used by every test here as the context for sign-in, database
     * access and building the host activity.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stopping the fake SDK after each test clears its sign-in and data, so a later test never
        // sees another test's organization or records.
        KnSdk.stop();
    }

    @Test
    public void theIssueScreenOffersTheOrganizationsSeverities() {
        KnSdk.signIn(context, "me", "org-a");
        // The organization offers only "hi" and the root offers only "lo". A result of exactly one
        // severity named High therefore shows that the lists are not merged: the organization's
        // list wins.
        KnSdk.db(context).child("clientOrganizations/org-a/config/issues/severity").setValue(KnSdk.map(
                "default", "hi", "list", KnSdk.map("hi", KnSdk.map("name", "High", "color", "#ff0000", "order", 1L))));
        KnSdk.db(context).child("config/issues/severity").setValue(KnSdk.map(
                "list", KnSdk.map("lo", KnSdk.map("name", "Low", "order", 2L))));
        // Both writes must be flushed before the view exists; otherwise the view could read an
        // empty config.
        KnSdk.idle();
        Nugget nugget = new Nugget();
        nugget.setKey("i1");
        // The host's intent carries a nugget with key i1 under the "nugget" extra, and the
        // IssueView is built on that activity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent(context, AppCompatActivity.class).putExtra("nugget", nugget)).setup().get();
        IssueView issueView = new IssueView(host);
        // The first idle settles whatever the view starts on construction. The idle after
        // loadSeverities is what lets the asynchronous read finish before severities is inspected.
        KnSdk.idle();

        issueView.loadSeverities();
        KnSdk.idle();

        assertEquals(1, issueView.severities.size());
        assertEquals("High", issueView.severities.get(0).getName());
    }

    /** Without an organization config the root one is used; its missing default falls back to Medium. */
    @Test
    public void withoutAnOrganizationConfigTheRootSeveritiesApply() {
        // org-b has nothing under clientOrganizations, so only the root config/issues/severity
        // path holds a list.
        KnSdk.signIn(context, "me", "org-b");
        KnSdk.db(context).child("config/issues/severity").setValue(KnSdk.map(
                "list", KnSdk.map("lo", KnSdk.map("name", "Low", "order", 2L))));
        KnSdk.idle();

        // The result arrives as a bolts Task, and getResult is read only after idle() has let the
        // fetch complete.
        Task<IssuePrefetchData> task = IssueReportHelper.fetchSeverityData(context);
        KnSdk.idle();

        assertEquals("Low", task.getResult().getSeverityArrayList().get(0).getName());
        // The root config has a list but no "default" key, so the default severity comes back as
        // Medium.
        assertEquals("Medium", task.getResult().getDefaultSeverity());
    }

    @Test
    public void anUploadedImageIsAddedToTheIssueAndPublishesIt() {
        KnSdk.signIn(context, "me", "org-a");
        List<Map<String, Object>> uploaded = new ArrayList<>();
        // Only onMediaUploaded records anything. Progress, error and cancel callbacks are ignored,
        // so the size check below counts successful uploads only.
        IssueReportHelper.setImageListener(new MediaUploadListener() {
            @Override public void onMediaUploadProgress(double progress) { }
            @Override public void onMediaUploaded(HashMap<String, Object> media) { uploaded.add(media); }
            @Override public void onMediaUploadError() { }
            @Override public void onMediaUploadCancelled() { }
        });

        // Uploads three bytes for issue i1 as image index 0, which is why the stored image is read
        // from position 0 and its size is 3.
        IssueReportHelper.uploadImage(context, "i1", new byte[] {1, 2, 3}, 0);
        KnSdk.idle();
        // The listener is cleared only after idle, because the upload callback fires during that
        // idle; clearing it earlier would leave the uploaded list empty.
        IssueReportHelper.clearImageListener();

        assertEquals(1, uploaded.size());
        // The issue is read from the secondary database URL at nuggets/i1, not from the default
        // database used for sign-in.
        Map<?, ?> issue = (Map<?, ?>) KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("nuggets/i1"));
        assertEquals(true, issue.get("published"));
        // index keys 0.. read back as a list, as in the real database
        Map<?, ?> image = (Map<?, ?>) ((List<?>) ((Map<?, ?>) issue.get("payload")).get("images")).get(0);
        // The stored size equals the byte array's length of 3. A non-empty url confirms the image
        // was stored with a link.
        assertEquals(3L, ((Number) image.get("size")).longValue());
        assertTrue(((String) image.get("url")).length() > 0);
    }
}
