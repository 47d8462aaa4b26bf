/*
 * Checks Helper.getMyNuggetsItems paging against a signed-in KnowBackend database. Four nuggets
 * are written, one of them by another author, and two pages of size two are requested. Both tasks
 * complete only when KnowBackend.idle() runs the pending database work, so results are read after
 * that call.
 */
package com.renrirel.knownuggetssdk;

import static com.renrirel.knownuggetssdk.views.KnowBackend.UID;
import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperTest {

    /** The user's own nuggets a page at a time: a later page holds his nuggets created at or before the cursor. */
    @Test
    public void myNuggetsPageOnFromTheCursor() {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference nuggets = KnowBackend.signedIn().child("nuggets");
        // createdAt values: n1 100, n2 150 by another author, n3 200, n4 300.
        nuggets.child("n1").setValue(map("author", UID, "name", "first", "createdAt", 100L));
        nuggets.child("n2").setValue(map("author", "u2", "name", "another's", "createdAt", 150L));
        nuggets.child("n3").setValue(map("author", UID, "name", "second", "createdAt", 200L));
        nuggets.child("n4").setValue(map("author", UID, "name", "third", "createdAt", 300L));

        // Cursor 0 gives the user's two newest nuggets, 300 and 200, listed oldest first as
        // "second", "third".
        Task<ArrayList<FeedItem>> latest = Helper.getMyNuggetsItems(context, 2, 0L);
        // Cursor 250 keeps the user's nuggets at or before 250, that is 200 and 100, listed as
        // "first", "second". n2 at 150 is excluded because its author differs.
        Task<ArrayList<FeedItem>> older = Helper.getMyNuggetsItems(context, 2, 250L);
        KnowBackend.idle();

        assertEquals(Arrays.asList("second", "third"), names(latest.getResult()));
        assertEquals(Arrays.asList("first", "second"), names(older.getResult()));
    }

    /**
     * Keeps the result order, so each assertion also fixes the order of the page.
     */
    private static List<String> names(List<FeedItem> items) {
        List<String> out = new ArrayList<>();
        for (FeedItem item : items) {
            out.add(item.getName());
        }
        return out;
    }
}
