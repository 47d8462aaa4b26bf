package in.swiggy.deliveryapp.react.module;

import static org.junit.Assert.assertEquals;

import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.core.measure.SegmentMeasure;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS times a segment through the app package's measure module in the started app: the segment it
 * ends is sent to analytics (a recorder stands in for the analytics SDKs, which send nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAppMeasureModuleStartTest {

  @Test
  public void segmentTimedFromJsIsSentToAnalytics() {
    NativeAppMeasureModule module = AppStart.module(NativeAppMeasureModule.class);
    List<Recorders.Call> events = new CopyOnWriteArrayList<>();
    SegmentMeasure.INSTANCE.setAnalyticsManager(Recorders.recording(AnalyticsManager.class, events));

    module.startSegment("rnHomeRender");
    module.endSegment("rnHomeRender");

    List<Recorders.Call> sent = AppStart.until(() -> events.isEmpty() ? null : Recorders.named(events, "trackEvent"));
    assertEquals("app_measure_metrics", sent.get(0).args[0]);
    assertEquals("rnHomeRender", ((Map<?, ?>) sent.get(0).args[2]).get("source"));
  }
}
