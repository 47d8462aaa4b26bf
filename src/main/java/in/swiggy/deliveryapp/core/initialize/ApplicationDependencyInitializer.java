package in.swiggy.deliveryapp.core.initialize;

import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import com.facebook.react.ReactNativeHost;
import in.swiggy.deliveryapp.core.dagger.components.AppComponent;

/**
 * Gives initialization steps app-wide state and components, plus setters for foreground and
 * notification state.
 */
public interface ApplicationDependencyInitializer {

    Lifecycle.State getLifecycleState();

    /**
     * The process lifecycle state under the name notification analytics read it by.
     */
    default Lifecycle.State getAppState() {
        return getLifecycleState();
    }

    AppComponent getDaggerComponent();

    ReactNativeHost getReactNativeHost();

    long getStartTime();

    void setForeground(boolean isForeground);

    boolean isInitialized();

    boolean isDebuggable();

    void setNotificationsEnabled(boolean isEnabled);

    Intent getLaunchIntent();

    /**
     * The time the application started, which the first activity measures its start against.
     */
    default long getAppStartTime() {
        return getStartTime();
    }

    boolean isAppStartTimeRecorded();

    void setAppStartTimeRecorded(boolean recorded);
}
