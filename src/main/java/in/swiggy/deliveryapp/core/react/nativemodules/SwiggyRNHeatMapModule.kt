/*
 * Fetches heat map data for a delivery executive on an IO thread and delivers it to React Native
 * on the main thread. `getHeatMapData` only reports through its promise whether the response is
 * valid. `getZoneGuideData` builds a summary with the configured restaurant expiry time and emits
 * it as a `heatmap_home_card` event. Both share a single disposable, so calling either cancels
 * whichever request is still in flight.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource
import `in`.swiggy.deliveryapp.core.heatmapv2.data.HeatmapSummaryMapper
import `in`.swiggy.deliveryapp.core.heatmapv2.isValidZoneGuideResponse
import `in`.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.disposables.Disposable
import retrofit2.Response
import timber.log.Timber

class SwiggyRNHeatMapModule(reactContext: ReactApplicationContext, private val getHeatMapsDataUseCase: HeatmapRemoteDataSource, private val rxSchedulers : SchedulerProvider, private val reactNativeEventEmitter: ReactEventEmitter, private val commonFirebaseRemoteConfigImpl: FirebaseRemoteConfigApi) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Shared by both fetch methods; holds only the latest subscription.
     */
    var disposable: Disposable? = null

    override fun getName(): String {
        return SwiggyRNHeatMapModule::class.java.simpleName
    }

    @ReactMethod
    fun getHeatMapData(deId: String, promise: Promise) {
        // A disposed subscription gets no further callbacks. If an earlier `getHeatMapData`
        // request is cancelled here, its promise is neither resolved nor rejected.
        this.disposable?.dispose()
        this.disposable = (getHeatMapsDataUseCase.fetchHeatMaps(GetHeatMapsRequest(deId))
        .subscribeOn(rxSchedulers.io())
        .observeOn(rxSchedulers.mainThread()))
        .subscribe (HeatMapSuccessHandler(promise),HeatMapErrorHandler(promise))
    }

    /**
     * Implements the function type so an instance can be passed straight to `subscribe` as the
     * success callback.
     */
    private class HeatMapSuccessHandler(private val promise: Promise) : (Response<ApiResponse<ZoneGuideResponse>>) -> Unit {
        override fun invoke(result: Response<ApiResponse<ZoneGuideResponse>>) {
           handleResponse(result)
        }

        fun handleResponse(result: Response<ApiResponse<ZoneGuideResponse>>){
            if (result.isValidZoneGuideResponse()) {
                promise.resolve("")
            }else {
                // Rejects with a bare `Throwable`, so the caller learns only that the response was
                // invalid, not why.
                promise.reject(Throwable())
            }
        }
    }

    private class HeatMapErrorHandler(private val promise: Promise) : (Throwable) -> Unit {
        override fun invoke(exception: Throwable) {
            // Rejects with a bare `Throwable` and logs the real exception on the native side only.
            promise.reject(Throwable())
            Timber.e(exception)
        }
    }


    @ReactMethod
    fun getZoneGuideData(deId: String) {
        this.disposable?.dispose()
        // The summary is built before `observeOn`, so the mapping runs off the main thread, and
        // only the result is emitted on it.
        this.disposable = (getHeatMapsDataUseCase.fetchHeatMaps(GetHeatMapsRequest(deId))
                .map { data: Response<ApiResponse<ZoneGuideResponse>> ->
                    HeatmapSummaryMapper.buildSummary(data, commonFirebaseRemoteConfigImpl.zonePopularRestaurantExpiryTime)
                }
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.mainThread()))
                .subscribe(ZoneGuideEmitter()::emitHeatMap, LogErrorHandler)
    }
    /**
     * An inner class so it can reach the module's event emitter. A null summary is only logged,
     * and no event is sent.
     */
    private inner class ZoneGuideEmitter() {
        fun emitHeatMap(heatMaps: Map<String, Any?>?) {
            if(heatMaps != null){
                Timber.d("coming here with data  %s", heatMaps.toString())
                reactNativeEventEmitter.onEvent(EventMessage("heatmap_home_card", heatMaps))
            }else{
                Timber.d("data is null")
            }
        }
    }

    /**
     * Zone guide failures are only logged; React Native receives no event or error for them.
     */
    private object LogErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Timber.e(e)
        }
    }
}
