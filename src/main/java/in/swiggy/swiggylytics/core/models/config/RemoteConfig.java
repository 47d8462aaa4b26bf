/*
 * Holds the remotely supplied lists of event keys that mark events for real-time delivery or for
 * dropping. It serializes itself to JSON through the shared Gson from GsonProvider.
 */
package in.swiggy.swiggylytics.core.models.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import in.swiggy.swiggylytics.core.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * List containing Real Time Event and Drop Event Key(s)
 */
@Instrumented
public class RemoteConfig {

    @SerializedName("data")
    public EventLists data;

    public RemoteConfig() {
        // Starts with two empty lists, so before any update no key matches and data is never null.
        data = new EventLists();
    }

    /**
     * Swaps in the given config's EventLists reference under this object's lock; the lists are
     * shared rather than copied, and a null config throws.
     */
    public synchronized void update(RemoteConfig config) {
        data = config.data;
    }

    @Override
    public String toString() {
        Gson gson = GsonProvider.getGson();
        if (gson instanceof Gson) {
            return GsonInstrumentation.toJson(gson, this);
        } else {
            return gson.toJson(this);
        }
    }

    public class EventLists {
        @SerializedName("real_time_event_list")
        public List<EventKey> realTimeEventList;

        @SerializedName("drop_event_list")
        public List<EventKey> dropEventList;

        public EventLists() {
            realTimeEventList = new ArrayList<>();
            dropEventList = new ArrayList<>();
        }
    }
}
