/*
 * Binds the notification pipeline for Dagger. A React event emitter feeds
 * NotificationUpdatesManager, which backs the NotificationSyncService that both lifecycle
 * listeners use. NotificationHandlerFactoryImpl gathers alert, location, profile and analytics
 * dependencies for the data listener, and LifecycleListenerGroup wraps both listeners, so
 * requesting it pulls in most of this graph. Of the @Provides methods only the communicator is
 * unscoped; the rest live as long as the component. The formatter methods at the end build
 * NotificationChain pieces with plain constructor calls.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao
import `in`.swiggy.deliveryapp.core.listeners.LifecycleListenerGroup
import `in`.swiggy.deliveryapp.core.listeners.NotificationDataListener
import `in`.swiggy.deliveryapp.core.listeners.TripStatusListener
import `in`.swiggy.deliveryapp.core.notification.NotificationHandlerFactory
import `in`.swiggy.deliveryapp.core.notification.NotificationHandlerFactoryImpl
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProviderImpl
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.notificationcenter.NotificationUpdatesEmitter
import `in`.swiggy.deliveryapp.core.services.alert.AlertService
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationUpdatesManager
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService
import javax.inject.Singleton
import `in`.swiggy.deliveryapp.core.formatter.NotificationChain
import `in`.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.DutyStatusFlagFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.MessageFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationPayloadParser
import `in`.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter
import `in`.swiggy.deliveryapp.core.formatter.notification.TtlFormatter

@Module
class NotificationModule {

  /**
   * Any ReactEventEmitter request in a component that installs this module gets this one
   * NotificationUpdatesEmitter, whichever class asks for the interface.
   */
  @Provides
  @Singleton
  fun provideNotificationEmitter(reactInstanceWrapper: ReactInstanceWrapper, gson: Gson) : ReactEventEmitter {
    return NotificationUpdatesEmitter(reactInstanceWrapper, gson)
  }

  /**
   * Unscoped, so each injection point gets its own CommunicatorProviderImpl; the constructor takes
   * alertService before the settings, the reverse of this method's parameter list.
   */
  @Provides
  fun provideNotificationCommunicator(
      contextUtils: ContextUtils,
      alertsConfigProvider: AlertSettings,
      alertService: AlertService): CommunicatorProvider {
    return CommunicatorProviderImpl(contextUtils, alertService, alertsConfigProvider)
  }

  /**
   * Returned as the concrete TripStatusListener, and it shares the singleton
   * NotificationSyncService with NotificationDataListener.
   */
  @Provides
  @Singleton
  fun provideEntityListener(service: NotificationSyncService,
      entityStatusTracker: TripStatusTracker,
      rxSchedulers: SchedulerProvider): TripStatusListener {
    return TripStatusListener(service, entityStatusTracker, rxSchedulers)
  }

  /**
   * Receives the singleton NotificationHandlerFactory below and the same NotificationSyncService
   * instance as TripStatusListener.
   */
  @Provides
  @Singleton
  fun provideEventListener(service: NotificationSyncService,
      handlerProvider: NotificationHandlerFactory,
      rxSchedulers: SchedulerProvider): NotificationDataListener {
    return NotificationDataListener(service, handlerProvider, rxSchedulers)
  }

  /**
   * Takes two different AnalyticsManager types: the core.analytics one is passed third and the
   * analytics.manager one ninth. Because this factory is a singleton, it keeps the single
   * CommunicatorProviderImpl made for it.
   */
  @Provides
  @Singleton
  fun provideNotificationHandler(
      context: Context,
      lazySyncService: LazySyncQueue,
      nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager,
      rxSchedulers: SchedulerProvider,
      deProfileManager: ProfileConfig,
      entityStatusTracker: TripStatusTracker,
      notificationCommunicatorProvider: CommunicatorProvider,
      locationSettingsMonitor: LocationSettingMonitor,
      analyticsManager: AnalyticsManager,
      notificationUtilsImpl: NotificationService): NotificationHandlerFactory {
    return NotificationHandlerFactoryImpl(context, lazySyncService,
        nativeAnalyticsTracker, rxSchedulers, deProfileManager, entityStatusTracker,
        notificationCommunicatorProvider, locationSettingsMonitor, analyticsManager, notificationUtilsImpl)
  }

  /**
   * Requesting this group forces creation of both listener singletons and, through them, the sync
   * service, the emitter and the handler factory.
   */
  @Provides
  @Singleton
  fun provideListeners(eventListener : NotificationDataListener, entityListener: TripStatusListener) : LifecycleListenerGroup {
    return LifecycleListenerGroup(eventListener, entityListener)
  }

  /**
   * The manager receives the DAO first and the emitter second, the reverse of this method's
   * parameters; both listeners above are given this one instance.
   */
  @Provides
  @Singleton
  fun provideNotificationSyncService(eventEmitter: ReactEventEmitter,
      notificationDao: NotificationDao,
      rxSchedulers: SchedulerProvider): NotificationSyncService {
    return NotificationUpdatesManager(notificationDao, eventEmitter, rxSchedulers)
  }


    /**
     * NotificationChain receives the formatters positionally in an order that differs from the
     * parameters: action, metadata, message, title, expiry, source, update, deep link, duty
     * status, then the V2 payload parser. DutyStatusFlagFormatter is built inline from
     * ProfileConfig instead of being passed in.
     */
    fun provideNotificationFormatter(
        expiryFormatter: TtlFormatter,
        sourceFormatter: FcmChannelFormatter,
        updateFormatter: NotificationFlagFormatter,
        actionFormatter: KnowNuggetsFormatter,
        messageFormatter: MessageFormatter,
        metadataFormatter: JsonPayloadFormatter,
        titleFormatter: NotificationTitleFormatter,
        deepLinkFormatter: DeepLinkFormatter,
        pushNotificationV2Formatter: NotificationPayloadParser,
        deProfileManager: ProfileConfig
    ): NotificationChain = NotificationChain(
        actionFormatter,
            metadataFormatter,
            messageFormatter,
            titleFormatter,
            expiryFormatter,
            sourceFormatter,
            updateFormatter,
            deepLinkFormatter,
            DutyStatusFlagFormatter(deProfileManager),
            pushNotificationV2Formatter
    )

    fun provideActionFormatter(): KnowNuggetsFormatter = KnowNuggetsFormatter()

    fun provideDeepLinkFormatter(): DeepLinkFormatter = DeepLinkFormatter()

    fun provideExpiryFormatter(): TtlFormatter = TtlFormatter()

    /**
     * This method and the title formatter are the only formatters here built with a Context; apart
     * from the Gson-based parser and the profile-based duty formatter, the rest take no arguments.
     */
    fun provideMessageFormatter(appContext: Context): MessageFormatter = MessageFormatter(appContext)

    fun provideMetadataFormatter(): JsonPayloadFormatter = JsonPayloadFormatter()

    fun provideSourceFormatter(): FcmChannelFormatter = FcmChannelFormatter()

    fun provideTitleFormatter(appContext: Context): NotificationTitleFormatter = NotificationTitleFormatter(appContext)

    fun provideUpdateFormatter(): NotificationFlagFormatter = NotificationFlagFormatter()

    fun providePushNotificationV2Formatter(gson: Gson): NotificationPayloadParser =
        NotificationPayloadParser(gson)
}
