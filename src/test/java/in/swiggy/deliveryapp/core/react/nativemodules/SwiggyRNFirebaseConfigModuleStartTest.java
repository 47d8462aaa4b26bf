package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS reads the started app's remote config: the keys it asks for come back typed as asked, and a
 * fetch JS starts is announced back to JS (firebase_config_update) by the app's start sequence.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNFirebaseConfigModuleStartTest {

  @Test
  public void configsSyncToJsAndAFetchIsAnnounced() throws Exception {
    SwiggyRNFirebaseConfigModule module = AppStart.module(SwiggyRNFirebaseConfigModule.class);
    JsBridge js = JsBridge.attach();

    RecordingPromise synced = new RecordingPromise();
    module.syncConfigsFromNative(JavaOnlyMap.of("directions_middleware_cache_enabled", false,
        "directions_middleware_cache_lru_max_size", 0.0, "no_such_key", "x"), synced);
    ReadableMap configs = (ReadableMap) synced.value;
    assertTrue(configs.getBoolean("directions_middleware_cache_enabled"));
    assertEquals(20.0, configs.getDouble("directions_middleware_cache_lru_max_size"), 0);
    assertFalse(configs.hasKey("no_such_key"));
    assertEquals(0, configs.getInt("optional_app_update_version_code"));

    RecordingPromise fetched = new RecordingPromise();
    AppStart.onJsThread(() -> module.fetchFirebaseConfig(fetched));
    js.await("firebase_config_update");
    assertTrue(fetched.resolved);
  }
}
