package `in`.swiggy.deliveryapp.core.dagger.components

import `in`.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity
import `in`.swiggy.deliveryapp.core.application.CoreApplication

/**
 * The application's dependency graph, as its users reach it through
 * ApplicationDependencyInitializer.getDaggerComponent(): one inject overload for each class that asks
 * for its fields, and the injector for the React Native views and package. Only classes in the
 * build have an inject here; each class still out of the build gets its inject back with it.
 */
interface AppComponent {

    fun inject(application: CoreApplication)

    fun inject(activity: AbstractRNBaseActivity)

    fun getRNDaggerComponent(): ViewInjector
}
