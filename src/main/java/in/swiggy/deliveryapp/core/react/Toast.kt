package `in`.swiggy.deliveryapp.core.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

/**
 * Lets JS show a native toast. React Native's own ToastAndroid module keeps its name, so this one is
 * registered as "Toast".
 */
class Toast(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "Toast"

    /**
     * A duration of android.widget.Toast.LENGTH_LONG (1) shows the long toast; any other value the
     * short one.
     */
    @ReactMethod
    fun show(message: String, duration: Int) {
        val length = if (duration == android.widget.Toast.LENGTH_LONG) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT
        UiThreadUtil.runOnUiThread {
            android.widget.Toast.makeText(reactApplicationContext, message, length).show()
        }
    }
}
