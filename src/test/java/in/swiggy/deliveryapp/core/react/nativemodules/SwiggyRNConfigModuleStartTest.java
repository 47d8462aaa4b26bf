/*
 * Reads the constants map that the started app's config module gives to JS, and checks that each
 * of the two partner-key entries holds exactly the string asserted.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS reads the partner-SDK keys from the started app's config module constants. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNConfigModuleStartTest {

  @Test
  public void constantsHoldThePartnerKeys() {
    Map<String, Object> constants = AppStart.module(SwiggyRNConfigModule.class).getConstants();

    // The map's values are typed Object, so these checks pass only if each entry is a String with
    // exactly this text.
    assertEquals("APPSFLYER_DEV_KEY_PLACEHOLDER", constants.get("APPSFLYER_DEV_KEY"));
    assertEquals("RELIANCE_INSURANCE_KEY_PLACEHOLDER", constants.get("RELIANCE_INSURANCE_KEY"));
  }
}
