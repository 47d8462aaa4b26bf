/*
 * Seeds a signed-in user and one "status" update carrying a value and a remark. It opens the issue
 * screen and checks that its laid-out texts include the status line and the remark. KnData.stop
 * after each test clears the seeded data.
 */
package issue.timeline;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusIssueViewHolderTest {
    @After
    public void forgetDatabase() {
        // Clears the data after each test so the seeded update does not carry over.
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A status update in an issue's timeline (here: resolved, with a remark) shows who changed it, to what, and the remark. */
    @Test
    public void statusUpdateShowsInTheIssuesTimeline() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        // The value "completed" is expected to show as the resolved_this_issue text, not as the
        // raw word.
        KnowBackend.issueUpdate("status", Arrays.asList(map("value", "completed", "remark", "Tyre replaced")));
        IssueActivity screen = KnowBackend.openIssue();
        KnowBackend.layOut(screen.issueView);

        List<String> shown = KnowBackend.texts(screen.issueView);
        assertTrue(shown.toString(), shown.contains("Asha " + context.getString(StringResources.resolved_this_issue)));
        // The remark is expected wrapped in double quotes, e.g. Tyre replaced shows as "Tyre
        // replaced".
        assertTrue(shown.toString(), shown.contains("\"Tyre replaced\""));
    }
}
