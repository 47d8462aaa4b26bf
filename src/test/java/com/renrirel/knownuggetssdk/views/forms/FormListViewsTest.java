package com.renrirel.knownuggetssdk.views.forms;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormListViewsTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the form lists (no screen in the program hosts them). */
    public static class EditedHost extends AppCompatActivity
            implements EditedFormsView.EditFormsViewListener, FormsListView.FormsListViewListener {
        final List<String> opened = new ArrayList<>();

        @Override
        public void onFormClicked(UserForm form) {
            opened.add(form.getKey());
        }

        @Override
        public void onInfoIconClicked(UserForm form) {
        }

        @Override
        public void onEditFormClicked(String formId, String timeStamp, String name, DraftForm form) {
            opened.add(formId + "/" + form.getResponseKey());
        }

        @Override
        public void onSubmitNewFormClicked(UserForm userForm) {
        }
    }

    /** The drafts saved for the form are listed and a tap hands the draft to the host for editing. */
    @Test
    public void draftsOfTheFormAreListedAndOpen() {
        EditedFormsView view = shownDrafts();
        EditedHost host = (EditedHost) view.getContext();
        RecyclerView list = view.findViewById(ViewIds.rvList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("f1/d1", host.opened.get(0));
    }

    /** A tap reported by the row click listener also hands the draft to the host for editing. */
    @Test
    public void aDraftRowTapOpensTheDraft() {
        EditedFormsView view = shownDrafts();
        EditedFormsRowClickListener rowClicks = new EditedFormsRowClickListener();
        rowClicks.editedFormsView = view;
        rowClicks.onClick(view, 0);
        assertEquals("f1/d1", ((EditedHost) view.getContext()).opened.get(0));
    }

    /** The drafts view of a form with one saved draft, shown in a host screen. */
    private static EditedFormsView shownDrafts() {
        Application app = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app), Helper.getSecondaryDBurl(app))
                .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("forms")
                .child("UserDrafts").child(KnowBackend.UID).child("f1").setValue(map("d1", 100L));
        UserForm form = new UserForm();
        form.setKey("f1");
        form.setName("Daily check");

        EditedHost host = Robolectric.buildActivity(EditedHost.class,
                new Intent(app, EditedHost.class).putExtra("user_form", form)).setup().get();
        EditedFormsView view = new EditedFormsView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);
        return view;
    }

    /** The live forms list shows the user's shared forms newest first and takes in a form shared later. */
    @Test
    public void liveListFollowsTheSharedForms() {
        com.google.firebase.database.DatabaseReference forms = signedInUsersForms();
        forms.child("f1").setValue(map("name", "Daily check", "createdAt", 1000L, "isShared", true));
        forms.child("f2").setValue(map("name", "Private", "createdAt", 3000L, "isShared", false));

        FormsListViewLive view = liveList();
        EditedHost host = (EditedHost) view.getContext();
        RecyclerView list = view.findViewById(ViewIds.rvList);
        assertEquals(1, list.getAdapter().getItemCount());

        forms.child("f3").setValue(map("name", "Fuel log", "createdAt", 2000L, "isShared", true));
        KnowBackend.idle();
        KnowBackend.layOut(view);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("f3", host.opened.get(0));
    }

    /** The live forms list, taken off the screen and shown again, still takes in a form shared later. */
    @Test
    public void liveListShownAgainFollowsTheSharedForms() {
        com.google.firebase.database.DatabaseReference forms = signedInUsersForms();
        forms.child("f1").setValue(map("name", "Daily check", "createdAt", 1000L, "isShared", true));

        FormsListViewLive view = liveList();
        EditedHost host = (EditedHost) view.getContext();
        host.setContentView(new View(host));
        host.setContentView(view);
        KnowBackend.idle();

        forms.child("f2").setValue(map("name", "Fuel log", "createdAt", 2000L, "isShared", true));
        KnowBackend.idle();
        RecyclerView list = view.findViewById(ViewIds.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The signed-in user's forms in the secondary database, where the live list reads them. */
    private static com.google.firebase.database.DatabaseReference signedInUsersForms() {
        Application app = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app),
                Helper.getSecondaryDBurl(app)).getReference().child("clientOrganizations").child(KnowBackend.ORG)
                .child("forms").child("user_forms").child(KnowBackend.UID);
    }

    /** The live forms list, shown in a host screen. */
    private static FormsListViewLive liveList() {
        EditedHost host = Robolectric.buildActivity(EditedHost.class).setup().get();
        FormsListViewLive view = new FormsListViewLive(host);
        host.setContentView(view);
        KnowBackend.idle();
        return view;
    }
}
