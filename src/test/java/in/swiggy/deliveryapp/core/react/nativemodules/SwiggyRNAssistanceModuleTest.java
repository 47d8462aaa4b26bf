package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.react.eventemitter.EventEmitter;
import in.swiggy.deliveryapp.core.services.sync.AssistanceSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.p02.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;
import androidx.room.Room;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS keeps an order's assistance messages in the app's store, reads them back and removes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNAssistanceModuleTest {
  private final RoomAppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class)
      .allowMainThreadQueries().build();

  @After
  public void close() {
    db.close();
  }

  @Test
  public void savedMessagesAreReadBackPerOrderAndRemovedWithTheOrder() {
    Application app = RuntimeEnvironment.getApplication();
    RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
    Gson gson = new Gson();
    AssistanceSyncService store = new AssistanceSyncService(gson, new AssistanceDaoImpl(db.getAssistanceDao(), io.reactivex.processors.PublishProcessor.create()),
        new EventEmitter(js, gson), Recorders.recording(NotificationSyncService.class, new ArrayList<>()), Recorders.trampoline());
    SwiggyRNAssistanceModule module = new SwiggyRNAssistanceModule(new ReactApplicationContext(app), store, gson);

    module.saveAssistance("[{\"id\":1,\"isFromServer\":true,\"message\":\"Customer not reachable\",\"orderId\":\"o1\",\"status\":\"open\"},"
        + "{\"id\":2,\"isFromServer\":false,\"message\":\"Calling again\",\"orderId\":\"o1\",\"status\":\"open\"},"
        + "{\"id\":3,\"isFromServer\":true,\"message\":\"Other order\",\"orderId\":\"o2\",\"status\":\"open\"}]");
    RecordingPromise first = new RecordingPromise();
    module.getAssistance("o1", first);
    JavaOnlyArray messages = (JavaOnlyArray) first.value;
    assertEquals(2, messages.size());
    assertEquals("Customer not reachable", messages.getMap(0).getString("message"));

    module.remove("o1");
    RecordingPromise afterRemove = new RecordingPromise();
    module.getAssistance("o1", afterRemove);
    assertEquals(0, ((JavaOnlyArray) afterRemove.value).size());
    RecordingPromise other = new RecordingPromise();
    module.getAssistance("o2", other);
    assertEquals(1, ((JavaOnlyArray) other.value).size());
    assertEquals(Arrays.asList("UPDATE", "REMOVED"), js.names);
  }
}
