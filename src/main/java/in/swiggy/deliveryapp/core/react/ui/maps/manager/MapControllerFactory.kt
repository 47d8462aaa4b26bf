/*
 * Builds map controllers from a Context. The init block requires the application context to be an
 * ApplicationDependencyInitializer and injects remoteConfig from its Dagger component, and each
 * createMapController call returns a new DeliveryMapManager.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.manager

import android.content.Context
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import javax.inject.Inject

class MapControllerFactory(val context: Context) {

    @Inject
    lateinit var remoteConfig: FirebaseRemoteConfigApi

    init {
        (context.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
    }

    fun createMapController(): MapController {
        return DeliveryMapManager(context)
    }
}
