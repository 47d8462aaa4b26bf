package in.swiggy.deliveryapp.p02;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import in.swiggy.deliveryapp.testing.AppStart;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JS side of the started app, as far as native events reach it: the JS engine cannot load on a
 * JVM, so the app's React instance is given a current context whose device-event emitter keeps
 * each event (name and payload) that native code emits.
 */
public final class JsEvents {
    public final List<Object[]> emitted = new CopyOnWriteArrayList<>();

    private JsEvents() {}

    public static JsEvents install() throws Exception {
        JsEvents events = new JsEvents();
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (DeviceEventManagerModule.RCTDeviceEventEmitter)
                Proxy.newProxyInstance(JsEvents.class.getClassLoader(),
                        new Class<?>[]{DeviceEventManagerModule.RCTDeviceEventEmitter.class}, (p, m, a) -> {
                            if (m.getName().equals("emit")) events.emitted.add(a);
                            return null;
                        });
        CatalystInstance catalyst = (CatalystInstance) Proxy.newProxyInstance(JsEvents.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (p, m, a) -> {
                    if (m.getName().equals("getJSModule")) return emitter;
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
                });
        ReactApplicationContext context = new ReactApplicationContext(AppStart.app());
        set(ReactContext.class, context, "mCatalystInstance", catalyst);
        ReactInstanceManager manager = AppStart.app().getReactNativeHost().getReactInstanceManager();
        set(ReactInstanceManager.class, manager, "mCurrentReactContext", context);
        return events;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
