/*
 * Gives JS access to ShieldHelper in two ways. One call starts a scan and reports no result. The
 * other answers through a promise whether the app was installed from a non-standard store. That
 * check runs as a coroutine on the IO dispatcher in a scope owned by the module, and every failure
 * path resolves with false instead of rejecting.
 */
package `in`.swiggy.deliveryapp.react.module

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.helper.ShieldHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class SwiggyShieldSDKModule(private val context: ReactApplicationContext,
  private val shieldHelper: ShieldHelper
) : ReactContextBaseJavaModule(context) {

  // A failed check is logged here instead of crashing the app, and it does not cancel the scope,
  // so later checks still run; its promise is resolved by invokeOnCompletion.
  private val coroutineScope = CoroutineScope(
    SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> Timber.e(e) }
  )

  /**
   * JS looks the module up by this string, not by the class name.
   */
  override fun getName(): String {
    return "SwiggyRNShieldModule"
  }

  @ReactMethod
  fun initiateShieldScanning() {
    Timber.d("ShieldHelper scan called")
    shieldHelper.scan()
  }

  @ReactMethod
  fun isAppFromNonStandardPlayStore(promise: Promise) {
    try {
      coroutineScope.launch {
        val isInstalledFromNonStandardStore = shieldHelper.checkForNonStandardInstall()
        Log.e("isNonStandardInstall", isInstalledFromNonStandardStore.toString())
        promise.resolve(isInstalledFromNonStandardStore)
      }.invokeOnCompletion {
        if (it != null) {
          promise.resolve(false)
        }
      }
    } catch (ex: Exception) {
      Timber.d("error while calling checkForNonStandardInstall with ex $ex")
      promise.resolve(false)
    }
  }
}
