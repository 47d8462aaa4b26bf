/*
 * Builds the worker that will process a work entity, chosen by the entity's type string. Each
 * worker receives only the injected services it needs. createWorker constructs a new instance on
 * every call, so separate entities share only the services held by this provider. A type with no
 * matching branch yields null, leaving the caller to handle unsupported work.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.provider

import android.content.Context
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.lazysync.billuploads.BillUploadWorker
import `in`.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorker
import `in`.swiggy.deliveryapp.core.work.lazysync.collectLocation.LocationCollector
import `in`.swiggy.deliveryapp.core.work.lazysync.feedbackImageUpload.FeedbackImageUploadWorker
import `in`.swiggy.deliveryapp.core.work.lazysync.shipmentImageUpload.ShipmentImageUploadWorker
import `in`.swiggy.deliveryapp.core.work.lazysync.taskstatusupdate.TaskStatusUpdateWorker
import `in`.swiggy.deliveryapp.network.IDeliveryService
import okhttp3.OkHttpClient

/**
 * Holds the dependencies of every worker it can build. The two AnalyticsManager types come from
 * different packages: `analyticsManager` goes to LocationCollector, and `nativeAnalyticsTracker`
 * goes to FeedbackImageUploadWorker.
 */
class DefaultLazySyncProvider(
        private val context: Context,
        private val deliveryApiService: IDeliveryService,
        private val contextUtils: ContextUtils,
        private val cloudinaryService: ImageUploadService,
        private val deProfileManager: ProfileConfig,
        private val locationDataSource: LocationDataSource,
        private val locationSyncServiceProvider: SyncServiceProvider,
        private val locationSettingsMonitor: LocationSettingMonitor,
        private val analyticsManager: AnalyticsManager,
        private val rxSchedulers: SchedulerProvider,
        private val nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager,
        private val okHttpClient: OkHttpClient
) : LazySyncProvider {

    override fun createWorker(lazySyncInfo: WorkEntity): WorkHandler<WorkEntity>? {
        // Matching is on exact, case-sensitive strings. For example, "feedbackImageUpload" builds
        // FeedbackImageUploadWorker with the tracker and okHttpClient. "FeedbackImageUpload", or
        // any other unlisted value, falls to the else branch and returns null.
        when (lazySyncInfo.entityType) {
            "shipmentImageUpload" -> return ShipmentImageUploadWorker(cloudinaryService, deliveryApiService)
            "task" -> return TaskStatusUpdateWorker(deliveryApiService, contextUtils, rxSchedulers)
            "billUpload" -> return BillUploadWorker(context, deliveryApiService, rxSchedulers)
            "dashBillUpload" -> return DashBillUploadWorker(context)
            "collectLocation" -> return LocationCollector(deProfileManager, locationDataSource, locationSyncServiceProvider, locationSettingsMonitor, analyticsManager)
            "feedbackImageUpload" -> return FeedbackImageUploadWorker(nativeAnalyticsTracker, okHttpClient)
            else -> return null
        }
    }
}
