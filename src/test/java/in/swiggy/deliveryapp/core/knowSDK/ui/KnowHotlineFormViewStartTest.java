/*
 * Starts the hotline form screen under the real app in two failing cases and checks that each
 * shows a toast and finishes at once. In one, a form id is given but there is no active network.
 * In the other, the network is left as the test environment sets it and no form id is given. The
 * two toasts differ, so the tests also tell the two checks apart.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hotline form screen started under the real app, its fields injected from the app's graph. */
@RunWith(RobolectricTestRunner.class)
public class KnowHotlineFormViewStartTest {

  @Test
  public void withoutNetworkShowsTheErrorAndFinishes() {
    Context app = AppStart.app();
    // Clearing the active network info makes the screen see no connection, and the form id is set
    // so the network check is what stops it.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    Intent intent = new Intent(app, KnowHotlineFormView.class);
    intent.putExtra("formId", "form-1");

    KnowHotlineFormView activity =
        Robolectric.buildActivity(KnowHotlineFormView.class, intent).setup().get();

    assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutAFormIdShowsTheErrorAndFinishes() {
    // The network is not touched here, so the missing formId extra leads to the generic error
    // text.
    Intent intent = new Intent(AppStart.app(), KnowHotlineFormView.class);

    KnowHotlineFormView activity =
        Robolectric.buildActivity(KnowHotlineFormView.class, intent).setup().get();

    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
