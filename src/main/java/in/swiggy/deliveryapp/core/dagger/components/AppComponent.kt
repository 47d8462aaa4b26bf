/*
 * Lists the entry points into the graph. Each inject overload takes an instance that already
 * exists and fills in its dependencies, and one getter hands out a second injector. Kotlin chooses
 * the overload by the argument's declared type, so a class that needs injection and matches no
 * parameter type here cannot be passed to inject at all.
 */
package `in`.swiggy.deliveryapp.core.dagger.components

import `in`.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity
import `in`.swiggy.deliveryapp.core.activities.BaseActivity
import `in`.swiggy.deliveryapp.core.application.CoreApplication
import `in`.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManagerImpl
import `in`.swiggy.deliveryapp.core.knowSDK.ui.CourseListController
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity
import `in`.swiggy.deliveryapp.core.react.ui.maps.manager.DeliveryMapManager
import `in`.swiggy.deliveryapp.core.react.ui.maps.manager.MapControllerFactory
import `in`.swiggy.deliveryapp.core.services.activityTransition.service.DetectedActivitiesService
import `in`.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService
import `in`.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService
import `in`.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService
import `in`.swiggy.deliveryapp.core.services.smartpn.SmartPNUIService
import `in`.swiggy.deliveryapp.core.smslistener.SmsReceiver
import `in`.swiggy.deliveryapp.core.work.external.workmanager.AndroidLazySyncWork
import `in`.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorker

/**
 * The application's dependency graph, as its users reach it through
 * ApplicationDependencyInitializer.getDaggerComponent(): one inject overload for each class that asks
 * for its fields, and the injector for the React Native views and package.
 */
interface AppComponent {

    fun inject(application: CoreApplication)

    /**
     * There are two activity overloads side by side. An argument declared as
     * AbstractRNBaseActivity is an exact match for this one, so it never reaches the BaseActivity
     * overload below.
     */
    fun inject(activity: AbstractRNBaseActivity)

    fun inject(activity: BaseActivity)

    fun inject(activity: KNNuggetActivity)

    fun inject(activity: KnowMainActivity)

    fun inject(fragment: CourseListController)

    fun inject(service: SwiggyFCMService)

    fun inject(service: BaseDeliveryForegroundService)

    fun inject(service: QuickLaunchService)

    fun inject(service: SmartPNUIService)

    fun inject(service: DetectedActivitiesService)

    fun inject(receiver: SmsReceiver)

    fun inject(work: AndroidLazySyncWork)

    fun inject(worker: DashBillUploadWorker)

    fun inject(appUpdateManager: AppUpdateManagerImpl)

    fun inject(mapManager: DeliveryMapManager)

    fun inject(mapControllerFactory: MapControllerFactory)

    /**
     * This is the only member that hands an object back instead of taking one. React Native view
     * injection goes through the returned ViewInjector, not through an inject overload here.
     */
    fun getRNDaggerComponent(): ViewInjector
}
