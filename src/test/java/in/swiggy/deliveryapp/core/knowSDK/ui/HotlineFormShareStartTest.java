package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.forms.FormView;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hotline form that JS opens by its alias under the started app: the partner is signed in to
 * the learning SDK, the form of the alias loads, and sharing it asks to share that form.
 */
@RunWith(RobolectricTestRunner.class)
public class HotlineFormShareStartTest {

  @Test
  public void theFormOfTheAliasOpensAndItsShareNamesTheForm() throws Exception {
    MainApplication app = KnData.partnerApp();
    KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app)).child("forms")
        .updateChildren(KnData.map("aliasFormId/hotline", "f1", "nuggets/f1", KnData.map("name", "Hotline",
            "questions", KnData.map("q1", KnData.map("type", "text", "title", "What happened?")))));
    AppStart.module(SwiggyRNKnowNuggetsModule.class).launchFormView("hotline");
    KnowHotlineFormView hotline =
        Robolectric.buildActivity(KnowHotlineFormView.class, shadowOf(app).getNextStartedActivity()).setup().get();

    Intent form = AppStart.until(() -> shadowOf(hotline).getNextStartedActivity());
    FormViewActivity screen = Robolectric.buildActivity(FormViewActivity.class, form).setup().get();
    AppStart.until(() -> ((FormView) screen.findViewById(ViewIds.formView)).formKey);
    // What the form's Share button (after submitting, or in its menu) does.
    screen.onShareClicked();

    Intent share = shadowOf(screen).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("f1", share.getStringExtra("nuggetId"));
  }
}
