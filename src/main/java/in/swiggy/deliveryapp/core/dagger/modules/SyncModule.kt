package `in`.swiggy.deliveryapp.core.dagger.modules

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventListener2
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceStore
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService

@Module
class SyncModule {

  /**
   * This is unscoped, so each injection gets a new AssistanceSyncService. Its constructor takes
   * eventEmitter after assistanceDao, unlike the parameter list.
   */
  @Provides
  fun provideSyncService(gson: Gson, eventEmitter: EventListener2,
      assistanceDao: AssistanceDao, notificationSyncService: NotificationSyncService,
      rxSchedulers: SchedulerProvider): AssistanceStore {
    return AssistanceSyncService(gson, assistanceDao, eventEmitter, notificationSyncService, rxSchedulers)
  }
}
