package `in`.swiggy.deliveryapp.core.initialize

import android.content.Intent
import androidx.lifecycle.l_2
import com.facebook.react.q_2
import `in`.swiggy.deliveryapp.core.dagger.components.AppComponent

/**
 * Gives initialization steps app-wide state and components, plus setters for foreground and
 * notification state.
 */
interface AppInitHost {

    val lifecycleState: l_2.c_2

    val daggerComponent: AppComponent

    val reactNativeHost: q_2

    val startTime: Long

    fun setForeground(isForeground: Boolean)

    fun isInitialized(): Boolean

    fun isDebuggable(): Boolean

    fun setNotificationsEnabled(isEnabled: Boolean)

    fun getLaunchIntent(): Intent?
}
