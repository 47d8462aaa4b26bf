/*
 * Covers two checklist views: ChecklistView, filled directly from a Checklist object, and
 * ChecklistsView, which loads the organisation's checklists from the database. The first two tests
 * build items in memory, call initialize and read rows straight from the adapter's getView, so no
 * layout is needed. The database tests seed the user's organisation and a checklists node, then
 * host ChecklistsView in a small activity that records picks. After waiting for the reads, they
 * check filtering by organisation, the name filter bar, selection and the empty case.
 */
package com.renrirel.knownuggetssdk.views.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;
import com.renrirel.knownuggetssdk.modelClasses.ChecklistItem;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChecklistViewTest {

    /**
     * Ticking a row's box must write through to the ChecklistItem that was passed in, so the model
     * object itself is checked afterwards.
     */
    @Test
    public void showsNameAndTicksItems() {
        ChecklistItem helmet = new ChecklistItem();
        helmet.setName("Helmet");
        ChecklistItem bag = new ChecklistItem();
        bag.setName("Bag");
        Checklist checklist = new Checklist();
        checklist.setName("Before shift");
        checklist.setChecklistItems(Arrays.asList(helmet, bag));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChecklistView view = new ChecklistView(activity, null);
        activity.setContentView(view);
        view.initialize(checklist);

        assertEquals("Before shift", ((TextView) view.findViewById(ViewIds.checklistName)).getText().toString());
        ListView items = view.findViewById(ViewIds.checklistItemView);
        assertEquals(2, items.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be read without
        // laying out the list.
        CheckBox first = items.getAdapter().getView(0, null, items).findViewById(ViewIds.checklistItemBox);
        assertEquals("Helmet", first.getText().toString());
        // performClick toggles the box, and the row's handler is expected to copy that state onto
        // helmet.
        first.performClick();
        assertTrue(helmet.isChecked());
    }

    /** An item that is already ticked shows a ticked box. */
    @Test
    public void aTickedItemShowsTicked() {
        ChecklistItem helmet = new ChecklistItem();
        helmet.setName("Helmet");
        helmet.setChecked(true);
        Checklist checklist = new Checklist();
        checklist.setName("Before shift");
        checklist.setChecklistItems(Arrays.asList(helmet));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChecklistView view = new ChecklistView(activity, null);
        activity.setContentView(view);
        view.initialize(checklist);

        ListView items = view.findViewById(ViewIds.checklistItemView);
        CheckBox box = items.getAdapter().getView(0, null, items).findViewById(ViewIds.checklistItemBox);
        // The flow runs the other way here: the item's stored state decides the box's initial
        // tick.
        assertTrue(box.isChecked());
    }

    /** A screen hosting the checklists list (no screen in the program hosts it). */
    public static class ChecklistsHost extends AppCompatActivity implements ChecklistsView.OnChecklistsInteractionListener {
        /**
         * Checklists in the order they were tapped.
         */
        final List<Checklist> selected = new ArrayList<>();

        @Override
        public void checklistSelected(Checklist checklist) {
            selected.add(checklist);
        }
    }

    /** The checklists of the user's organisation are listed; a tap hands the checklist to the host. */
    @Test
    public void organisationChecklistsAreListedAndPicked() {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        // Only organization is set on the user, the field that the checklist filtering in these
        // tests depends on.
        db.child("users").child(KnowBackend.UID).setValue(KnowBackend.map("organization", KnowBackend.ORG));
        db.child("checklists").setValue(KnowBackend.map(
                "c1", KnowBackend.map("name", "Before shift", "type", "Daily", "organization", KnowBackend.ORG),
                "c2", KnowBackend.map("name", "Elsewhere", "type", "Daily", "organization", "other-org")));
        ChecklistsHost host = Robolectric.buildActivity(ChecklistsHost.class).setup().get();
        ChecklistsView view = new ChecklistsView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        ListView list = view.checklistView;
        // c2 belongs to other-org, so one row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).toString().contains("Before shift"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Before shift", host.selected.get(0).getName());
    }

    /** Typing in the filter bar keeps the checklists whose name holds the text, in any case. */
    @Test
    public void theFilterKeepsTheChecklistsWhoseNameHoldsTheText() throws InterruptedException {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(KnowBackend.map("organization", KnowBackend.ORG));
        db.child("checklists").setValue(KnowBackend.map(
                "c1", KnowBackend.map("name", "Before shift", "type", "Daily", "organization", KnowBackend.ORG),
                "c2", KnowBackend.map("name", "Fuel log", "type", "Daily", "organization", KnowBackend.ORG)));
        ChecklistsHost host = Robolectric.buildActivity(ChecklistsHost.class).setup().get();
        ChecklistsView view = new ChecklistsView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        // Both c1 and c2 belong to the organisation, so the unfiltered count is 2 before any
        // typing.
        assertEquals(2, view.checklistView.getAdapter().getCount());

        // Upper-case text against the mixed-case "Before shift" checks that the match ignores
        // case; "Fuel log" lacks the text and drops out.
        view.filterBar.setText("BEFORE");
        // the filter runs on its own thread and hands its result to the main one
        for (int i = 0; i < 500 && view.checklistView.getAdapter().getCount() != 1; i++) {
            // Polls at most 500 times at 10 ms, about five seconds, idling after each sleep so a
            // delivered result is applied; it stops as soon as the count reaches 1.
            Thread.sleep(10);
            KnowBackend.idle();
        }
        // Layout comes after the wait so that the rows built are the filtered ones.
        KnowBackend.layOut(view);

        // Each row reads as type, colon, name, so c1 shows as "Daily: Before shift".
        assertEquals(java.util.Arrays.asList("Daily: Before shift"), KnowBackend.texts(view.checklistView));
    }

    /** An organisation with no checklists gets an empty list and the spinner ends. */
    @Test
    public void anOrganisationWithoutChecklistsEndsTheSpinner() {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(KnowBackend.map("organization", KnowBackend.ORG));
        // The checklists node is not empty, yet nothing in it matches the user's organisation.
        db.child("checklists").setValue(KnowBackend.map(
                "c2", KnowBackend.map("name", "Elsewhere", "type", "Daily", "organization", "other-org")));
        ChecklistsHost host = Robolectric.buildActivity(ChecklistsHost.class).setup().get();
        ChecklistsView view = new ChecklistsView(host, null);
        host.setContentView(view);
        KnowBackend.idle();

        // The spinner must go to GONE even though no matching row ever arrives.
        assertEquals(android.view.View.GONE, view.progressBar.getVisibility());
        assertEquals(0, view.checklistView.getAdapter().getCount());
    }
}
