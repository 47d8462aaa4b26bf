/*
 * Builds the course and nugget update emitters and the helper the nugget emitter uses, each from
 * React, Gson, context or config dependencies passed in. Each call returns a new instance.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter

class KnowSdkModule {

    fun provideKnowCoursesEventEmitter(
        reactInstanceWrapper: ReactInstanceWrapper,
        gson: Gson
    ) =
        KnowCoursesUpdatesEmitter(reactInstanceWrapper, gson)

    /**
     * Unlike the courses emitter, this one also needs a KnowSdkHelper, which provideKnowSdkHelper
     * builds from the context and the remote config.
     */
    fun provideKnowNuggetsEventEmitter(
        knowSDKHelper: KnowSdkHelper,
        reactInstanceWrapper: ReactInstanceWrapper,
        gson: Gson
    ) = KnowNuggetsEmitter(knowSDKHelper, reactInstanceWrapper, gson)


    fun provideKnowSdkHelper(
        context: Context,
        swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi
    ) =
        KnowSdkHelper(context, swiggyFirebaseRemoteConfig)
}
