/*
 * Seeds a signed-in user and one "share" update on an issue through KnowBackend. It then opens the
 * issue screen, lays out its view and reads back the rendered texts and the label group.
 * KnData.stop after each test clears the data, so the next test starts empty.
 */
package issue.timeline;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.testing.KnData;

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
public class SharedViewHolderTest {
    @After
    public void forgetDatabase() {
        // Runs after every test so the seeded issue and its updates do not reach the next one.
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A share in an issue's timeline shows who shared it and one label per person it went to. */
    @Test
    public void shareUpdateShowsEachRecipientAsALabel() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        // Two recipients, each a map whose "value" is the name; the labels are expected in this
        // same order.
        KnowBackend.issueUpdate("share", Arrays.asList(map("value", "Ravi Kumar"), map("value", "Meena S")));
        IssueActivity screen = KnowBackend.openIssue();
        // Layout runs before any lookup, so the assertions read what the laid-out timeline shows.
        KnowBackend.layOut(screen.issueView);

        AutoLabelUI labels = screen.issueView.findViewById(ViewIds.tgBlue);
        assertEquals(Arrays.asList("Ravi Kumar", "Meena S"), KnowBackend.texts(labels));
        List<String> shown = KnowBackend.texts(screen.issueView);
        // The expected line joins "Asha", a space and the localized string, so the check follows
        // the app's string resources rather than fixed English.
        assertTrue(shown.toString(), shown.contains("Asha " + context.getString(StringResources.shared_this_issue_to)));
    }
}
