/*
 * Checks Debouncer against a Firebase Realtime Database client running under its own named
 * FirebaseApp. Time moves only when the test advances the main looper by hand. Two writes within
 * the delay are followed by a long wait and then a third write. Exactly one delivery, of "second",
 * shows that changes inside the window are collapsed to the last value, and that the listener is
 * detached after firing.
 */
package app.nugget.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebouncerTest {

    /** Changes within the delay reach the listener once, with the last value, then it detaches. */
    @Test
    public void deliversOnlyTheLastChangeWithinTheDelay() {
        Application context = RuntimeEnvironment.getApplication();
        // The app is given the name "debouncer" so it does not clash with the default FirebaseApp
        // or with apps other tests create.
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build(), "debouncer");
        // The reference is taken from the database at the test URL under the named app, at path
        // "onboarding".
        DatabaseReference ref = FirebaseDatabase.getInstance(app, "https://debouncer.test").getReference("onboarding");
        ref.setValue("first");
        final List<Object> delivered = new ArrayList<>();
        Debouncer debouncer = new Debouncer();
        debouncer.addDebouncedReference(ref, new Debouncer.DebounceListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                delivered.add(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // 100 ms after attaching, "first" has been seen but the delay has not run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ref.setValue("second");
        // At 200 ms, two changes ("first", then "second") have arrived, yet none is delivered
        // because each restarts or awaits the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Nothing is delivered before the delay elapses.
        assertEquals(0, delivered.size());
        // The extra 600 ms lets the delay expire, so the latest value, "second", is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ref.setValue("third");
        // After "third" and another 600 ms nothing more arrives, because the debouncer has
        // detached after its delivery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, delivered.size());
        // The delivered value is the last one written within the window, not the first.
        assertEquals("second", delivered.get(0));
    }
}
