/*
 * Hands every caller the same AlertNotificationCommunicator, built on first request from the
 * injected AlertService.
 */
package `in`.swiggy.deliveryapp.core.notification.communicator

import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.services.alert.AlertService
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings

class CommunicatorProviderImpl constructor(
    private val contextUtils: ContextUtils,
    private val alertService: AlertService,
    private val alertsConfigProvider: AlertSettings
) : CommunicatorProvider {

    /**
     * Created once on the first get() under the lazy delegate's default synchronized mode, then
     * reused for every later call.
     */
    private val lazyCommunicator by lazy {
        AlertNotificationCommunicator(
            alertService
        )
    }

    override fun get() = getCommunicator()

    private fun getCommunicator(): NotificationCommunicator {
        return lazyCommunicator
    }
}
