/*
 * Checks TaskRemarksListView against remark history seeded under
 * taskProgress/<task>/<user>/0/historyRemarks for the signed-in user "me". remarksOf builds the
 * view in a host activity, gives it a task nugget and an author, refreshes it, drains backend
 * work, then measures and lays out remarksRecycler so its view holders exist. The tests read the
 * view's fields directly: remarksAdapter, remarksRecycler, noRemarksText and progressFrame.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.task.TaskRemarksListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.testing.KnSdk;
import remark.ui.RemarkViewHolder;

/** A task's remark history, newest first, as the task remarks view lists it; none shows the empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemarksAdapterTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    /**
     * The order of steps matters. Nugget and author are set before refreshRemarksList, and layout
     * comes after idle, so the recycler binds rows for data that has already loaded.
     */
    private TaskRemarksListView remarksOf(String taskKey) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskRemarksListView view = new TaskRemarksListView(host);
        host.setContentView(view);
        Nugget task = new Nugget();
        task.setKey(taskKey);
        User author = new User();
        author.setFirstName("Asha");
        author.setLastName("Rao");
        view.setNugget(task);
        view.setAuthor(author);
        view.refreshRemarksList();
        KnSdk.idle();
        // A RecyclerView creates view holders only once it is measured and laid out; without this
        // step findViewHolderForAdapterPosition would find none. The exact 480x1600 size leaves
        // room for both rows.
        view.remarksRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.remarksRecycler.layout(0, 0, 480, 1600);
        return view;
    }

    @Test
    public void remarksAreListedNewestFirst() {
        KnSdk.signIn(context, "me", "org-a");
        // Two remarks have createdAt 1000 and 2000, so newest-first order puts r2, "Half way", at
        // position 0.
        KnSdk.db(context).child("taskProgress/t1/me/0/historyRemarks").setValue(KnSdk.map(
                "r1", KnSdk.map("remarks", "Started", "progress", "10%", "createdAt", 1000L),
                "r2", KnSdk.map("remarks", "Half way", "progress", "50%", "createdAt", 2000L)));
        KnSdk.idle();

        TaskRemarksListView view = remarksOf("t1");

        assertEquals(2, view.remarksAdapter.getItemCount());
        RemarkViewHolder first = (RemarkViewHolder) view.remarksRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("Half way", first.remarks.getText().toString());
        // The row shows the author given to the view; the seeded remarks store no user name.
        assertEquals("Asha Rao", first.userName.getText().toString());
    }

    @Test
    public void aTaskWithoutRemarksShowsTheEmptyText() {
        // Nothing is seeded for task t2, so its remark history is empty.
        KnSdk.signIn(context, "me", "org-a");

        TaskRemarksListView view = remarksOf("t2");

        // With no remarks, only the empty text is visible; the list and the progress frame are
        // both gone.
        assertEquals(View.VISIBLE, view.noRemarksText.getVisibility());
        assertEquals(View.GONE, view.remarksRecycler.getVisibility());
        assertEquals(View.GONE, view.progressFrame.getVisibility());
    }
}
