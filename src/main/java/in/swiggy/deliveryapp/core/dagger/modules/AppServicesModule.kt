/*
 * Builds the chat feature's services from dependencies the caller passes in, and each method
 * returns a new instance. Chat data moves from the conversation DAO through ChatNotificationSync,
 * which sends updates out through ChatUpdatesEmitter and works with the snooze controller.
 * ChatPollingSyncService is given the delivery network service and hands its work to that sync
 * service. DefaultChatPollingScheduler wraps the polling sync service with remote config and
 * schedulers, and ChatServiceManagerImpl ties snooze, sync and polling together. Because of these
 * dependencies, the snooze controller must exist before the sync service, the sync service before
 * the polling sync service, and the polling scheduler before the manager.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager as NativeAnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.features.chat.ChatServiceManager
import `in`.swiggy.deliveryapp.core.features.chat.ChatServiceManagerImpl
import `in`.swiggy.deliveryapp.core.listeners.ChatNotificationListener
import `in`.swiggy.deliveryapp.core.listeners.ManagedListenerGroup
import `in`.swiggy.deliveryapp.core.listeners.TripStatusListener
import `in`.swiggy.deliveryapp.core.notification.ChatHandlerFactory
import `in`.swiggy.deliveryapp.core.notification.ChatHandlerFactoryImpl
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter
import `in`.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle
import `in`.swiggy.deliveryapp.core.services.chat.ChatSyncService as ChatPollingSync
import `in`.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService
import `in`.swiggy.deliveryapp.core.services.chat.DefaultChatPollingScheduler
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeController
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeManager
import `in`.swiggy.deliveryapp.core.services.sync.ChatNotificationSync
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.network.IDeliveryService

class AppServicesModule {

    /**
     * The return type is inferred, so callers receive the concrete ChatUpdatesEmitter rather than
     * an interface, and provideChatSyncService takes exactly this type.
     */
    fun provideChatEventEmitter(
        reactInstanceWrapper: ReactInstanceWrapper,
        gson: Gson
    ) =
        ChatUpdatesEmitter(reactInstanceWrapper, gson)

    /**
     * The inferred return type exposes the concrete ChatNotificationListener, which needs a
     * ChatSyncService and a ChatHandlerFactory, so both must be resolvable before it can be built.
     */
    fun provideSyncEventListener(
        service: ChatSyncService,
        handlerProvider: ChatHandlerFactory,
        rxSchedulers: SchedulerProvider
    ) = ChatNotificationListener(service, handlerProvider, rxSchedulers)

    fun provideNotificationManager(
        context: Context,
        lazySyncService: LazySyncQueue,
        nativeAnalyticsTracker: NativeAnalyticsManager,
        rxSchedulers: SchedulerProvider,
        deProfileManager: ProfileConfig,
        entityStatusTracker: TripStatusTracker,
        notificationCommunicatorProvider: CommunicatorProvider,
        locationSettingsMonitor: LocationSettingMonitor,
        analyticsManager: AnalyticsManager
    ): ChatHandlerFactory {
        // The arguments are positional and follow the parameter order one for one, so any change
        // to ChatHandlerFactoryImpl's constructor has to be mirrored here.
        return ChatHandlerFactoryImpl(
            context,
            lazySyncService,
            nativeAnalyticsTracker,
            rxSchedulers,
            deProfileManager,
            entityStatusTracker,
            notificationCommunicatorProvider,
            locationSettingsMonitor,
            analyticsManager
        )
    }


    // entityListener is requested but not passed on to the group
    fun provideEventListenerWrapper(
        eventListener: ChatNotificationListener,
        entityListener: TripStatusListener
    ): ManagedListenerGroup = ManagedListenerGroup(eventListener)


    /**
     * ChatPollingSync is an import alias for the services.chat ChatSyncService, which is a
     * different type from the services.sync ChatSyncService used elsewhere in this module; the
     * scheduler is exposed only as ChatPollingLifecycle.
     */
    fun provideChatPollingService(
        chatPollingSyncService: ChatPollingSync,
        swiggyRNFirebaseConfig: FirebaseRemoteConfigApi,
        rxSchedulers: SchedulerProvider
    ): ChatPollingLifecycle {
        return DefaultChatPollingScheduler(
            chatPollingSyncService,
            swiggyRNFirebaseConfig,
            rxSchedulers
        )
    }

    /**
     * The manager receives snooze, sync and polling as three separate arguments, so whether they
     * are the same instances the sync service and polling scheduler were built with depends on how
     * the caller resolves them.
     */
    fun provideChatServiceManager(
        chatSnoozeService: SnoozeController,
        chatSyncService: ChatSyncService,
        chatPollingService: ChatPollingLifecycle
    ): ChatServiceManager {
        return ChatServiceManagerImpl(
            chatSnoozeService,
            chatSyncService,
            chatPollingService
        )
    }

    /**
     * This method needs no other chat service, so it sits at the root of the chain, and
     * provideChatSyncService consumes the SnoozeController it returns.
     */
    fun provideChatSnoozeService(
        swiggyRNFirebaseConfig: FirebaseRemoteConfigApi,
        nativeAnalyticsTracker: NativeAnalyticsManager,
        rxSchedulers: SchedulerProvider
    ): SnoozeController {
        return SnoozeManager(swiggyRNFirebaseConfig, nativeAnalyticsTracker, rxSchedulers)
    }

    /**
     * Returns ChatNotificationSync as the services.sync ChatSyncService interface. It depends on
     * the emitter and the snooze controller and is itself needed by the listener, the manager and
     * the polling sync service, so it sits in the middle of the graph.
     */
    fun provideChatSyncService(
        context: Context,
        conversationsDaoOB: ConversationDao,
        eventEmitter: ChatUpdatesEmitter,
        chatSnoozeService: SnoozeController,
        nativeAnalyticsTracker: NativeAnalyticsManager,
        swiggyRNFirebaseConfig: FirebaseRemoteConfigApi,
        rxSchedulers: SchedulerProvider
    ): ChatSyncService {
        return ChatNotificationSync(
            context,
            conversationsDaoOB,
            eventEmitter,
            chatSnoozeService,
            nativeAnalyticsTracker,
            swiggyRNFirebaseConfig,
            rxSchedulers
        )
    }

    /**
     * Takes the services.sync ChatSyncService but returns the aliased services.chat type, which
     * links the two same-named interfaces: the polling sync service is built on top of the
     * notification sync service.
     */
    fun provideChatPollingSyncService(
        deliveryService: IDeliveryService,
        deProfileManager: ProfileConfig,
        conversationsDaoOB: ConversationDao,
        chatSyncService: ChatSyncService,
        gson: Gson,
        rxSchedulers: SchedulerProvider
    ): ChatPollingSync {
        return ChatPollingSyncService(
            deliveryService,
            deProfileManager,
            conversationsDaoOB,
            chatSyncService,
            gson,
            rxSchedulers
        )
    }

}
