/*
 * Builds the heatmap update emitter from the React instance wrapper and Gson, and returns the
 * concrete emitter type as inferred.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter

class HeatmapModule {

    fun provideHeatmapEventEmitter(
        reactInstanceWrapper: ReactInstanceWrapper,
        gson: Gson
    ) =
        HeatMapUpdatesEmitter(reactInstanceWrapper, gson)

}
