/*
 * Feeds a hand-written VitalsTracker into DeviceVitalsEmitter: getVitals supplies the state sent
 * at start, and a PublishProcessor stands in for observeVitals. The battery or network status goes
 * out as deviceVitalsUpdate, and connection quality as weakInternetUpdate. Each is sent only when
 * its own status differs from the last one sent. start subscribes and stop unsubscribes. The
 * trampoline scheduler delivers each update synchronously, so the asserts can follow it directly.
 */
package in.swiggy.deliveryapp.core.react.eventemitter.deviceVitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.network.connectionclass.ConnectionQuality;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.data.BatteryVitalInfo;
import in.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals;
import in.swiggy.deliveryapp.core.trackers.vitals.data.NetworkVitalInfo;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Vitals reach JS as deviceVitalsUpdate/weakInternetUpdate, each only when its status changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceVitalsEmitterTest {

  /**
   * Only the battery status, network status and connection quality vary between cases; the
   * remaining constructor arguments stay fixed.
   */
  private static DeviceVitals vitals(String battery, String network, ConnectionQuality quality) {
    return new DeviceVitals(new NetworkVitalInfo(network, quality, true), new BatteryVitalInfo(battery), null, null, null);
  }

  /**
   * start sends the getVitals state: deviceVitalsUpdate with batteryCritical, then
   * weakInternetUpdate with POOR. The first update repeats that state and sends nothing. The
   * second sets battery to ok and network to disconnected. That sends one deviceVitalsUpdate with
   * networkDisconnected, while quality stays POOR and sends no weakInternetUpdate.
   */
  @Test
  public void currentVitalsGoOutAtStartAndOnlyChangesFollow() {
    PublishProcessor<DeviceVitals> updates = PublishProcessor.create();
    VitalsTracker tracker = new VitalsTracker() {
      @Override public DeviceVitals getVitals() { return vitals("batteryCritical", "connected", ConnectionQuality.POOR); }
      @Override public void refresh() {}
      @Override public Flowable<DeviceVitals> observeVitals() { return updates; }
    };
    RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
    DeviceVitalsEmitter emitter = new DeviceVitalsEmitter(js, tracker, Recorders.trampoline(),
        Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));

    emitter.start();
    updates.onNext(vitals("batteryCritical", "connected", ConnectionQuality.POOR));
    updates.onNext(vitals("ok", "disconnected", ConnectionQuality.POOR));

    assertEquals(Arrays.asList("deviceVitalsUpdate", "weakInternetUpdate", "deviceVitalsUpdate"), js.names);
    assertEquals("batteryCritical", js.payloads.get(0).getString("status"));
    assertEquals("POOR", js.payloads.get(1).getString("status"));
    assertEquals("networkDisconnected", js.payloads.get(2).getString("status"));

    // After stop the processor has no subscriber, so the changed vitals pushed next reach no one.
    emitter.stop();
    updates.onNext(vitals("batteryLow", "connected", ConnectionQuality.GOOD));
    assertEquals(3, js.names.size());
    assertTrue(!updates.hasSubscribers());
  }

  /**
   * While isReactContextAvailable is false, start sends nothing. Once it turns true, even an
   * update identical to the start state goes out, so vitals held back are not counted as already
   * sent.
   */
  @Test
  public void vitalsSeenBeforeJsIsReadyGoOutOnceItIs() {
    PublishProcessor<DeviceVitals> updates = PublishProcessor.create();
    VitalsTracker tracker = new VitalsTracker() {
      @Override public DeviceVitals getVitals() { return vitals("batteryCritical", "connected", ConnectionQuality.POOR); }
      @Override public void refresh() {}
      @Override public Flowable<DeviceVitals> observeVitals() { return updates; }
    };
    // A one-element array so the anonymous wrapper can read a flag that the test flips later.
    boolean[] ready = {false};
    RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper() {
      @Override public boolean isReactContextAvailable() { return ready[0]; }
    };
    new DeviceVitalsEmitter(js, tracker, Recorders.trampoline(),
        Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>())).start();

    ready[0] = true;
    updates.onNext(vitals("batteryCritical", "connected", ConnectionQuality.POOR));

    assertEquals(Arrays.asList("deviceVitalsUpdate", "weakInternetUpdate"), js.names);
  }
}
