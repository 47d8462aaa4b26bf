/*
 * Gives React Native the app's native modules. The package is built once with its shared
 * dependencies. Whenever the bridge asks for modules, it passes those dependencies and the React
 * context into a new instance of each module. Four modules are exposed: shield, measurement,
 * location and utility. No custom views are registered. To add a JS-facing module, append it to
 * the list below and pass it the dependencies it needs from this constructor.
 */
package `in`.swiggy.deliveryapp.react

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.initialize.location.LocationInitHost
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin
import `in`.swiggy.deliveryapp.helper.ShieldHelper
import `in`.swiggy.deliveryapp.react.module.NativeAppMeasureModule
import `in`.swiggy.deliveryapp.react.module.SwiggyShieldSDKModule
import `in`.swiggy.deliveryapp.react.module.location.LocationModule
import `in`.swiggy.deliveryapp.react.module.utils.RNUtilModule

class SwiggyReactPackage(
  private val gson: Gson,
  private val swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
  private val nativeAnalyticsTracker: AnalyticsManager,
  private val deProfileManager: ProfileConfig,
  private val rxSchedulers: SchedulerProvider,
  private val locationInitializer: LocationInitHost,
  private val locationCapturePostLoginImpl: LocationSyncPostLogin,
  private val shieldHelper: ShieldHelper,
  private val activityLifeCycleObserver: ActivityLifeCycleObserver
) : ReactPackage {

  /**
   * Each call builds new module instances. Building LocationModule also runs
   * LocationUpdatesManager.initialize, so every new React context repeats that setup.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
    SwiggyShieldSDKModule(reactContext, shieldHelper),
    NativeAppMeasureModule(reactContext),
    LocationModule(reactContext, rxSchedulers, locationInitializer, locationCapturePostLoginImpl, activityLifeCycleObserver),
    RNUtilModule(reactContext, activityLifeCycleObserver)
  )

  /**
   * Empty because no native UI components are exposed to JS.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    return ArrayList()
  }
}
