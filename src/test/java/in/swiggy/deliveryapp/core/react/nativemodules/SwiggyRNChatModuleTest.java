/*
 * Builds the chat native module by hand: ChatPollingSyncService gets a real delivery-service
 * client from NetworkDaggerModule pointed at a MockWebServer through deliveryapp.backend_url, a
 * ConversationDaoImpl over an in-memory Room database, and a recording ChatSyncService.
 * getConversations sends one request to the server, and the test checks that it carries the rider
 * id from ProfileConfigStore as the "userid" header. It also checks that the server's data reaches
 * JS. setActiveConversationId is then checked to be handed on to ChatSyncService as it is.
 * tearDown clears the property, stops the server and closes the database.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import androidx.room.Room;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS loads the rider's chat list from the backend and marks the open conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNChatModuleTest {
  private final MockWebServer server = new MockWebServer();
  /**
   * allowMainThreadQueries lets the test run database work on its own thread, which Room otherwise
   * refuses.
   */
  private final RoomAppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class)
      .allowMainThreadQueries().build();

  @After
  public void tearDown() throws Exception {
    System.clearProperty("deliveryapp.backend_url");
    server.shutdown();
    db.close();
  }

  @Test
  public void conversationsComeFromTheBackendForTheRiderAndTheActiveOneIsHandedOn() throws Exception {
    server.start();
    System.setProperty("deliveryapp.backend_url", server.url("/").toString());
    server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"data\":{\"conversations\":[]}}"));
    Application app = RuntimeEnvironment.getApplication();
    Gson gson = new Gson();
    ProfileConfigStore profile = new ProfileConfigStore(
        app.getSharedPreferences("profile", Context.MODE_PRIVATE), app.getSharedPreferences("persistent", Context.MODE_PRIVATE));
    profile.setConfig(new JSONObject().put("id", "42"));
    // A new PublishProcessor serves as the DAO's change stream, so no other code sees its updates.
    ConversationDaoImpl conversations = new ConversationDaoImpl(db.getChatDao(), PublishProcessor.create());
    List<Recorders.Call> chatCalls = new ArrayList<>();
    ChatSyncService chatSync = Recorders.recording(ChatSyncService.class, chatCalls);
    ChatPollingSyncService polling = new ChatPollingSyncService(
        new NetworkDaggerModule().providesDeliveryService(gson, new OkHttpClient(), new AppEnvironment(app)),
        profile, conversations, chatSync, gson, Recorders.trampoline());
    SwiggyRNChatModule module = new SwiggyRNChatModule(new ReactApplicationContext(app),
        Recorders.recording(SnoozeController.class, new ArrayList<>()), polling, chatSync, conversations, gson, Recorders.trampoline());
    RecordingPromise promise = new RecordingPromise();

    module.getConversations(promise);

    // takeRequest waits for the request and gives the headers that were actually sent.
    assertEquals("42", server.takeRequest().getHeader("userid"));
    assertEquals(0, ((ReadableMap) promise.value).getMap("data").getArray("conversations").size());
    module.setActiveConversationId("c1");
    // The first recorded setActiveConversation call must carry the id exactly as JS gave it.
    assertEquals("c1", Recorders.named(chatCalls, "setActiveConversation").get(0).args[0]);
  }
}
