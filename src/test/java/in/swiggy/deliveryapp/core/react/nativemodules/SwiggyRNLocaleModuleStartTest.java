package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.preference.PreferenceManager;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Locale;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The language a rider chose earlier is applied when the app starts; JS reads it through the
 * started app's locale module and resets it there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SwiggyRNLocaleModuleStartTest.HindiChosenApp.class)
public class SwiggyRNLocaleModuleStartTest {
  private static final Locale before = Locale.getDefault();

  /** The app, with Hindi stored as the rider's choice as the locale manager stores it. */
  public static class HindiChosenApp extends MainApplication {
    @Override
    protected void attachBaseContext(Context base) {
      PreferenceManager.getDefaultSharedPreferences(base).edit().putString("language_key", "hi").commit();
      super.attachBaseContext(base);
    }
  }

  @AfterClass
  public static void restoreLocale() {
    Locale.setDefault(before);
  }

  @Test
  public void chosenLanguageIsAppliedAtStartAndResetClearsIt() {
    MainApplication app = AppStart.app();
    SwiggyRNLocaleModule module = AppStart.module(SwiggyRNLocaleModule.class);

    assertEquals("hi", module.getCurrentLocale());

    module.resetLanguageSetting();
    assertEquals("en", app.getLocaleManager().getLanguage());
  }
}
