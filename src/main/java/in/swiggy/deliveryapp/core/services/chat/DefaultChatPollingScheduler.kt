/*
 * A concrete ChatPollingScheduler that adds no behaviour of its own. It passes its three
 * dependencies straight to the open base class, which does all the work.
 */
package `in`.swiggy.deliveryapp.core.services.chat

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi

class DefaultChatPollingScheduler(chatPollingSyncService: ChatSyncService,
                                  remoteConfig: FirebaseRemoteConfigApi,
                                  rxSchedulers: SchedulerProvider) : ChatPollingScheduler(chatPollingSyncService, remoteConfig, rxSchedulers) {
}
