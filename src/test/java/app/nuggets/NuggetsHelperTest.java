/*
 * Writes one nugget under the organization's "tasklist" nuggets in the secondary database, then
 * asks NuggetsHelper for the keys n2 and gone. The result list follows the order of the keys, and
 * a key with no data yields a null entry rather than being dropped.
 */
package app.nuggets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import bolts.Task;
import in.swiggy.deliveryapp.testing.KnSdk;

/** The completed-issues list's nuggets, read by key from the organization's nuggets of a type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NuggetsHelperTest {

    @After
    public void tearDown() {
        // Stops the fake SDK so the signed-in organization and written nugget are not seen by
        // other tests.
        KnSdk.stop();
    }

    @Test
    public void nuggetsComeInKeyOrderWithNullForAMissingOne() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        // The path is clientOrganizations/org-a/nuggets/tasklist/n2 in the secondary database.
        // "tasklist" matches the type argument passed to getNuggets below.
        KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations/org-a/nuggets/tasklist/n2")
                .setValue(KnSdk.map("name", "Fix the bag", "type", "issue"));
        KnSdk.idle();

        // The key list is n2, then gone; gone has no record under the path.
        Task<List<Nugget>> task = NuggetsHelper.getNuggets(context, new ArrayList<>(Arrays.asList("n2", "gone")), "tasklist");
        KnSdk.idle();

        List<Nugget> nuggets = task.getResult();
        // Two results for two keys: the null placeholder keeps each result at the same index as
        // its key.
        assertEquals(2, nuggets.size());
        // The nugget's key is set from the record's key n2; its name comes from the stored data.
        assertEquals("n2", nuggets.get(0).getKey());
        assertEquals("Fix the bag", nuggets.get(0).getName());
        assertNull(nuggets.get(1));
    }
}
