/*
 * Groups events for one send or store step, with a batch-level orphan flag kept apart from each
 * event's own flag.
 */
package in.swiggy.swiggylytics.core.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import in.swiggy.swiggylytics.core.utils.GsonProvider;

import java.util.List;

@Instrumented
public class EventBatch {
    @SerializedName("a")
    public final List<Event> events;
    @SerializedName("b")
    public boolean orphan;

    public EventBatch(List<Event> events) {
        this.orphan = false;
        this.events = events;
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Writes only the event list as a JSON array, leaving out the batch orphan flag; toString
     * instead writes the whole object under keys "a" and "b".
     */
    public String toJson() {
        return GsonInstrumentation.toJson(GsonProvider.getGson(), events, new TypeToken<List<Event>>() {}.getType());
    }

    /**
     * Returns true as soon as any event has a row id other than -1; an empty list yields false.
     */
    public boolean hasStoredEvents() {
        for (Event event : events) {
            if (event.isStored()) return true;
        }
        return false;
    }

    public boolean isOrphan() {
        return orphan;
    }

    /**
     * Changes each event's own flag only; the batch's orphan field is left as it was and is set
     * separately by setOrphan.
     */
    public void setEventsOrphan(boolean b) {
        for (Event e: events) {
            e.setOrphan(b);
        }
    }

    public void setOrphan(boolean b) {
        this.orphan = b;
    }

    @Override
    public String toString() {
        return GsonInstrumentation.toJson(GsonProvider.getGson(), this);
    }
}
