/*
 * Checks FormView opened through an alias. In the secondary database, alias "safety" maps to form
 * f9 under aliasFormId, and f9's definition is stored under nuggets. Host creates the FormView in
 * onCreate, with the alias passed as the formAliasId extra of the starting intent. After loading,
 * the test checks formKey, formMap and the started responseKey, then submits and checks both the
 * listener call and the stored response under UserResponses/me/f9.
 */
package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.swiggy.deliveryapp.testing.KnSdk;

/** A form opened by its alias: its definition from the database, a response started, then submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormViewHelperTest {

    /**
     * Host keeps the FormView it creates so the test can reach it, and records each responseKey
     * passed to onSubmitted.
     */
    public static class Host extends AppCompatActivity implements FormView.FormViewListener {
        final List<String> submitted = new ArrayList<>();
        FormView formView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // as the form screen holds it: created with the screen
            formView = new FormView(this);
            setContentView(formView);
        }

        @Override
        public void onSubmitted(long submitTime, String responseKey) {
            submitted.add(responseKey);
        }

        @Override
        public void openFormsListPage() {
        }

        @Override
        public void onShareClicked() {
        }
    }

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    @Test
    public void aFormOpenedByAliasIsLoadedAndItsResponseSubmitted() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        DatabaseReference forms = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations/org-a/forms");
        // The alias node holds only the form key, as a string. The form's definition lives under
        // nuggets/f9.
        forms.child("aliasFormId/safety").setValue("f9");
        forms.child("nuggets/f9").setValue(KnSdk.map("name", "Safety check",
                "questions", KnSdk.map("q1", KnSdk.map("title", "Helmet on?", "type", "yes_no"))));
        KnSdk.idle();
        // The extra is on the intent before setup, so it is already present when onCreate builds
        // the FormView.
        Host host = Robolectric.buildActivity(Host.class,
                new Intent(context, Host.class).putExtra("formAliasId", "safety")).setup().get();
        FormView formView = host.formView;
        KnSdk.idle();

        assertEquals("f9", formView.formKey);
        assertEquals("Safety check", formView.formMap.get("name"));
        // A non-empty responseKey shows that a response was started on load, before any submit.
        assertFalse(formView.responseKey.isEmpty());

        // submitForm is called with false, and exactly one onSubmitted call with the same key is
        // expected afterwards.
        formView.submitForm(false);
        KnSdk.idle();

        assertEquals(List.of(formView.responseKey), host.submitted);
        // The response is stored per user and per form, keyed by responseKey, and must carry
        // isSubmitted true.
        Map<?, ?> response = (Map<?, ?>) KnSdk.read(forms.child("UserResponses/me/f9").child(formView.responseKey));
        assertEquals(true, response.get("isSubmitted"));
    }
}
