/*
 * Builds the navigation launcher. The single method passes its four collaborators, in the same
 * order, to NavigationLauncherImpl and returns the result typed as the NavigationLauncher
 * interface, so callers depend only on that interface.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncherImpl
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker

class LocationNavigationModule {

    /**
     * A new instance is created on every call, and nothing here caches it.
     */
    fun provideLocationNavigator(context: Context,
                                 entityStatusTracker: TripStatusTracker,
                                 firebaseRemoteConfig: FirebaseRemoteConfigApi,
                                 nativeAnalyticsTracker: AnalyticsManager): NavigationLauncher = NavigationLauncherImpl(context, entityStatusTracker, firebaseRemoteConfig, nativeAnalyticsTracker)

}
