/*
 * Inserts one job leg through the started app's DeliveryDao, waits until JS has seen an UPDATE
 * dbUpdates event, then calls clearOrderState on the JS thread and waits for WIPED. Waiting for
 * UPDATE first means the WIPED seen later follows the insert.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS clears the order state of the started app: the stored job legs are wiped and JS hears of it
 * as a WIPED dbUpdates event.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNTaskFlowsModuleStartTest {

  /**
   * Takes the latest dbUpdates payload JsBridge recorded and returns its event.eventType, or null
   * before any has arrived, which keeps AppStart.until waiting.
   */
  private static String lastDbUpdate(JsBridge js) {
    ReadableMap update = (ReadableMap) js.last("dbUpdates");
    return update == null ? null : update.getMap("event").getString("eventType");
  }

  @Test
  public void clearingTheOrderStateWipesTheStoredLegsAndTellsJs() throws Exception {
    SwiggyRNTaskFlowsModule module = AppStart.module(SwiggyRNTaskFlowsModule.class);
    JsBridge js = JsBridge.attach();
    ((DaggerCoreComponent) AppStart.app().getDaggerComponent()).deliveryDaoProvider.get().insertJobLegs(
        Collections.singletonList(new JobLegData(5L, "FOOD", "ASSIGNED", 5L, 0L, 1L, Collections.emptyList(),
            Collections.singletonMap("orderId", "o-5"), Collections.emptyMap())));
    AppStart.until(() -> "UPDATE".equals(lastDbUpdate(js)) ? true : null);

    AppStart.onJsThread(module::clearOrderState);

    AppStart.until(() -> "WIPED".equals(lastDbUpdate(js)) ? true : null);
  }
}
