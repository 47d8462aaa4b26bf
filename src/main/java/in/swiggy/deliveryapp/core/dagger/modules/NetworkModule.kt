/*
 * Assembles the parts of the HTTP client: an event listener factory, two interceptor lists and a
 * request metrics logger. provideNetworkTraceLogger returns the same kind of logger that
 * provideEventListenerFactory takes, so the two are meant to be chained. Each call returns a fresh
 * list or object, and the module keeps no state of its own.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import com.valderix.ozonesdk.OzoneSdk
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.auth.OzoneAuthManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.network.interceptors.AnalyticsInterceptor
import `in`.swiggy.deliveryapp.core.network.interceptors.IdleStateInterceptor
import `in`.swiggy.deliveryapp.core.network.interceptors.OzoneProfileInterceptor
import `in`.swiggy.deliveryapp.core.network.interceptors.RequestHeaderInterceptor
import `in`.swiggy.deliveryapp.core.network.listener.LoggingEventListenerFactory
import `in`.swiggy.deliveryapp.core.network.listener.NetworkMetricsLogger
import `in`.swiggy.deliveryapp.core.network.listener.RequestMetadataLogger
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleTracker
import okhttp3.EventListener
import okhttp3.Interceptor
import java.util.ArrayList

class NetworkModule {

    /**
     * The network event logging flag is read from remote config only once, when the factory is
     * built. A later config change does not reach a factory that already exists.
     */
    fun provideEventListenerFactory(firebaseConfig: FirebaseRemoteConfigApi,
                                    traceLogger: RequestMetadataLogger)
            : EventListener.Factory = LoggingEventListenerFactory(firebaseConfig.isNetworkEventLoggingEnabled(), traceLogger)

    fun provideInterceptors(deProfileManager: ProfileConfig,
                            locationDataSource: LocationDataSource,
                            contextUtils: ContextUtils,
                            idleStateTracker: IdleTracker,
                            ozoneAuthPreference: OzoneAuthManager): ArrayList<Interceptor> {
        // The interceptors are added in a fixed sequence: header first, then the SDK interceptor,
        // then profile, then idle state. A client that installs them in list order runs requests
        // through them in this sequence, so reordering changes what each interceptor sees.
        val interceptors: ArrayList<Interceptor> = ArrayList()
        interceptors.add(RequestHeaderInterceptor(deProfileManager, locationDataSource, contextUtils, ozoneAuthPreference))
        interceptors.add(OzoneSdk.getOzoneInterceptor())
        interceptors.add(OzoneProfileInterceptor(deProfileManager, ozoneAuthPreference))
        interceptors.add(IdleStateInterceptor(idleStateTracker))
        return interceptors
    }

    fun provideAnalyticsInterceptors(nativeAnalyticsTracker: AnalyticsManager
    ): ArrayList<Interceptor> {
        // This list is separate from provideInterceptors and holds only the analytics interceptor,
        // so a client can install it on its own.
        val interceptors: ArrayList<Interceptor> = ArrayList()
        interceptors.add(AnalyticsInterceptor(nativeAnalyticsTracker))
        return interceptors
    }

    fun provideNetworkTraceLogger(nativeAnalyticsTracker: AnalyticsManager)
            : RequestMetadataLogger = NetworkMetricsLogger(nativeAnalyticsTracker)


}
