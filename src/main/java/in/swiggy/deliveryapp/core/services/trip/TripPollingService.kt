/*
 * Concrete polling service that adds no behaviour of its own. It passes its four dependencies
 * straight to BaseTripPollingService, which does all subscribing, timing and syncing.
 */
package `in`.swiggy.deliveryapp.core.services.trip

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker

class TripPollingService(
    entitySyncService: JobSyncService
    , orderConfigManager: OrderConfig
    , deviceVitalsTracker: VitalsTracker
    , rxSchedulers: SchedulerProvider) : BaseTripPollingService(entitySyncService, orderConfigManager, deviceVitalsTracker, rxSchedulers)
