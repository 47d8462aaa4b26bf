package in.swiggy.deliveryapp.testing;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The JS side of the started app's React host. The JS engine cannot load on a JVM, so its bridge
 * stands in here: a React context made the host's current one, whose bridge keeps each event that
 * native code emits to JS (device events, and view events through RCTEventEmitter).
 */
public final class JsBridge {
  private final List<String> names = new ArrayList<>();
  private final List<Object> payloads = new ArrayList<>();
  private ReactApplicationContext context;

  private JsBridge() {}

  /**
   * Makes a context with this bridge the current React context of the started app's host, once the
   * app's start sequence has run (its profile load and the logged-out wipe come first).
   */
  public static JsBridge attach() {
    AppStart.started();
    JsBridge js = new JsBridge();
    ReactApplicationContext context = new ReactApplicationContext(AppStart.app());
    DeviceEventManagerModule events = new DeviceEventManagerModule(context, null);
    ReactQueueConfiguration queues = ReactQueueConfigurationImpl.create(
        ReactQueueConfigurationSpec.createDefault(), e -> { throw new AssertionError(e); });
    Object bridge = proxy(CatalystInstance.class, (name, args) -> {
      if (name.equals("getReactQueueConfiguration")) return queues;
      if (name.equals("getJSModule")) return jsModule((Class<?>) args[0], js);
      if (name.equals("getNativeModule") && args[0] == DeviceEventManagerModule.class) return events;
      if (name.equals("hasNativeModule")) return args[0] == DeviceEventManagerModule.class;
      return null;
    });
    ReactInstanceManager manager = AppStart.app().getReactNativeHost().getReactInstanceManager();
    set(ReactContext.class, context, "mCatalystInstance", bridge);
    context.initializeMessageQueueThreads(queues);
    set(ReactInstanceManager.class, manager, "mCurrentReactContext", context);
    js.context = context;
    return js;
  }

  /** A JS module: device events (emit) and view events (receiveEvent) are kept by their name. */
  private static Object jsModule(Class<?> type, JsBridge js) {
    return proxy(type, (name, args) -> {
      if (name.equals("emit")) {
        js.record((String) args[0], args[1]);
      } else if (name.equals("receiveEvent")) {
        js.record((String) args[1], args[2]);
      }
      return null;
    });
  }

  /** The React context that the host now hands to native code. */
  public ReactApplicationContext context() {
    return context;
  }

  private synchronized void record(String name, Object payload) {
    names.add(name);
    payloads.add(payload);
  }

  /** The names of the events JS received, in order. */
  public synchronized List<String> names() {
    return new ArrayList<>(names);
  }

  /** The payload of the last event of that name JS received, or null. */
  public synchronized Object last(String name) {
    int i = names.lastIndexOf(name);
    return i < 0 ? null : payloads.get(i);
  }

  /** Runs the main looper until JS has received an event of that name; its payload. */
  public Object await(String name) {
    return AppStart.until(() -> names().contains(name) ? last(name) : null);
  }

  private interface Handler {
    Object call(String name, Object[] args);
  }

  private static Object proxy(Class<?> type, Handler handler) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? self == args[0]
            : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
      }
      Object result = handler.call(method.getName(), args);
      if (result == null && method.getReturnType() == boolean.class) return false;
      return result;
    });
  }

  private static void set(Class<?> owner, Object target, String field, Object value) {
    try {
      Field f = owner.getDeclaredField(field);
      f.setAccessible(true);
      f.set(target, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
