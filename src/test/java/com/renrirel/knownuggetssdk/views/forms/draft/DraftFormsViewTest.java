/*
 * Robolectric tests for DraftFormsView, the list of drafts across the user's shared forms. The
 * test data stores drafts as draft id → timestamp under UserDrafts/<uid>/<formId>. Each test
 * stores data, builds a plain AppCompatActivity host, sets the view as its content and runs the
 * looper with KnowBackend.idle so the view's database listeners deliver. Writes made after that
 * reach the view through the same live listeners. The tests read the view's package-visible fields
 * (draftForms, recyclerView, emptyText, searchCard, searchEditText) directly instead of going
 * through the screen.
 */
package com.renrirel.knownuggetssdk.views.forms.draft;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import drafts.FormDraftStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftFormsViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        // JUnit runs this after every test, including failed ones, so a failing test still lets go
        // of its listeners.
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** Signs the user in with one shared form, f1, and returns the organisation's forms node. */
    private static DatabaseReference signedInWithSharedForm(Application app) {
        KnowBackend.signedIn();
        DatabaseReference forms = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app),
                Helper.getSecondaryDBurl(app)).getReference().child("clientOrganizations").child(KnowBackend.ORG).child("forms");
        // isShared true puts f1 among the shared forms whose drafts are listed. Its name, Daily
        // check, is what the search test matches against.
        forms.child("user_forms").child(KnowBackend.UID).child("f1").setValue(map("name", "Daily check", "isShared", true, "createdAt", 5L));
        return forms;
    }

    /** The drafts of the user's shared forms (a list no screen hosts) are listed newest first, open for editing, and go when deleted. */
    @Test
    public void draftsAreListedOpenedAndDropWhenDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseReference forms = signedInWithSharedForm(app);
        // d1 at 100 and d2 at 200: listing newest first puts d2 at position 0.
        forms.child("UserDrafts").child(KnowBackend.UID).child("f1").setValue(map("d1", 100L, "d2", 200L));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DraftFormsView view = new DraftFormsView(host);
        host.setContentView(view);
        KnowBackend.idle();
        // layOut gives the RecyclerView a size so it binds view holders; without bound holders,
        // findViewHolderForAdapterPosition returns null.
        KnowBackend.layOut(view);

        assertEquals(2, view.draftForms.size());
        assertEquals("d2", view.draftForms.get(0).getResponseKey());
        assertEquals(View.VISIBLE, view.recyclerView.getVisibility());
        view.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The view starts the form screen from its host, so the intent is read from the host's
        // shadow.
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(FormViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("f1", edit.getStringExtra("form_id"));
        assertEquals("d2", edit.getStringExtra("editedFormResponseKey"));

        // Drafts are removed through the draft store rather than the database node. The idle call
        // lets the view's listener see both removals, after which the list is empty and the empty
        // text shows.
        FormDraftStore.clearDraft(app, "f1", "d2");
        FormDraftStore.clearDraft(app, "f1", "d1");
        KnowBackend.idle();
        assertEquals(0, view.draftForms.size());
        assertEquals(View.VISIBLE, view.emptyText.getVisibility());
    }

    /** A draft saved again (its timestamp moves on) stays one row, with the new timestamp. */
    @Test
    public void aDraftSavedAgainIsListedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseReference forms = signedInWithSharedForm(app);
        // One draft, d1, with timestamp 100.
        forms.child("UserDrafts").child(KnowBackend.UID).child("f1").setValue(map("d1", 100L));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DraftFormsView view = new DraftFormsView(host);
        host.setContentView(view);
        KnowBackend.idle();

        // Only d1's value is rewritten, from 100 to 150. That changes an existing child rather
        // than adding a new one, so the view has to update the entry it already holds instead of
        // adding a second.
        forms.child("UserDrafts").child(KnowBackend.UID).child("f1").child("d1").setValue(150L);
        KnowBackend.idle();

        assertEquals(1, view.draftForms.size());
        // The timestamp is held as a string, so 150L reads back as "150".
        assertEquals("150", view.draftForms.get(0).getTimeStamp());
    }

    /** Drafts that arrive after the empty list was shown bring back the search box with the list. */
    @Test
    public void searchShowsAgainWhenDraftsArrive() {
        // No drafts are stored before the view is shown, so its first load finds none.
        DatabaseReference forms = signedInWithSharedForm(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DraftFormsView view = new DraftFormsView(host);
        host.setContentView(view);
        KnowBackend.idle();

        // The first draft arrives through the live listener after the empty state has been shown.
        forms.child("UserDrafts").child(KnowBackend.UID).child("f1").setValue(map("d1", 100L));
        KnowBackend.idle();

        assertEquals(View.VISIBLE, view.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, view.searchCard.getVisibility());
    }

    /** Text typed into the search box keeps only the drafts of forms whose name holds it. */
    @Test
    public void typingInTheSearchBoxNarrowsTheDrafts() {
        DatabaseReference forms = signedInWithSharedForm(RuntimeEnvironment.getApplication());
        forms.child("UserDrafts").child(KnowBackend.UID).child("f1").setValue(map("d1", 100L));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DraftFormsView view = new DraftFormsView(host);
        host.setContentView(view);
        KnowBackend.idle();

        // "zebra" matches no form name, so the filtered list drops to 0 rows.
        view.searchEditText.setText("zebra");
        KnowBackend.idle();
        assertEquals(0, view.recyclerView.getAdapter().getItemCount());
        // "daily" matches "Daily check" only when case is ignored, which this line checks.
        view.searchEditText.setText("daily");
        KnowBackend.idle();
        assertEquals(1, view.recyclerView.getAdapter().getItemCount());
    }
}
