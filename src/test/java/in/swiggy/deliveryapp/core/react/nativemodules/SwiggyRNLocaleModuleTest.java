/*
 * Checks, without starting the whole app, that a language saved through LocaleManager is applied
 * to the context applySavedLocale returns, is reported by the locale module, and is reset to "en"
 * through it. The module and the test share one manager, so what the test saves is what the module
 * reads.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwiggyRNLocaleModuleTest {
  private final Locale before = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(before);
  }

  @Test
  public void savedLanguageIsAppliedAtStartAndResetClearsIt() {
    Application app = RuntimeEnvironment.getApplication();
    LocaleManager localeManager = new LocaleManager(app);
    SwiggyRNLocaleModule module = new SwiggyRNLocaleModule(new ReactApplicationContext(app), localeManager);

    localeManager.saveLanguage("hi");
    // The applied locale is read from the returned context's configuration, not from app, since
    // that context is the one this call produces.
    Context started = localeManager.applySavedLocale(app);
    assertEquals("hi", started.getResources().getConfiguration().getLocales().get(0).getLanguage());
    assertEquals("hi", module.getCurrentLocale());

    module.resetLanguageSetting();
    assertEquals("en", localeManager.getLanguage());
  }
}
