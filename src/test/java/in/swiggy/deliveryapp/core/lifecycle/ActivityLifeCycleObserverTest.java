/*
 * Registers the observer on a real activity's lifecycle and drives that activity from create to
 * stop. Along the way it checks the event stream and the foreground flags the observer keeps.
 */
package in.swiggy.deliveryapp.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle.Event;
import io.reactivex.subscribers.TestSubscriber;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityLifeCycleObserverTest {

  @Test
  public void streamsTheActivityEventsAndTracksForeground() {
    ActivityLifeCycleObserver observer = new ActivityLifeCycleObserver();
    // Before any event, the foreground state is null rather than false, and the state name reads
    // Unknown.
    assertNull(observer.isForeground());
    assertEquals("Unknown", observer.getCurrentStateName());

    ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
    controller.get().getLifecycle().addObserver(observer);
    // Subscribing before setup means the stream is watched from ON_CREATE onward.
    TestSubscriber<Event> events = observer.getEventStream().test();
    controller.setup();
    assertTrue(observer.isForeground());

    controller.pause().stop();
    // After pause and stop, the observer reports backgrounded and no longer reports foreground.
    assertTrue(observer.isBackgrounded());
    assertFalse(observer.isForeground());
    events.assertValueSequence(Arrays.asList(Event.ON_CREATE, Event.ON_START, Event.ON_RESUME, Event.ON_PAUSE, Event.ON_STOP));
    // normalizeEvent folds ON_RESUME into ON_START and ON_PAUSE into ON_STOP.
    assertEquals(Event.ON_START, observer.normalizeEvent(Event.ON_RESUME));
    assertEquals(Event.ON_STOP, observer.normalizeEvent(Event.ON_PAUSE));
  }
}
