package `in`.swiggy.deliveryapp.core.application

import android.app.Application
import `in`.swiggy.deliveryapp.core.dagger.AppComponentHolder
import `in`.swiggy.deliveryapp.core.dagger.components.AppComponent
import `in`.swiggy.deliveryapp.core.initialize.AppInitializer
import `in`.swiggy.deliveryapp.core.initialize.location.LocationInitHost
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocaleManager
import javax.inject.Inject

/**
 * The application's base: initAll builds the dependency graph and injects the start's
 * initializers into this object. It must run before anything reads those fields.
 */
abstract class CoreApplication : Application() {

    lateinit var appComponent: AppComponent

    @Inject lateinit var applicationInitializer: AppInitializer

    @Inject lateinit var localeManager: LocaleManager

    @Inject lateinit var locationInitializer: LocationInitHost

    private var appStartTimeRecorded = false

    fun initAll() {
        appComponent = AppComponentHolder(this).apply { buildAppComponent() }.appComponent
        appComponent.inject(this)
    }

    fun isAppStartTimeRecorded(): Boolean = appStartTimeRecorded

    fun setAppStartTimeRecorded(recorded: Boolean) {
        appStartTimeRecorded = recorded
    }
}
