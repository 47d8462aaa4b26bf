/*
 * Contract for a service that is started with init and stopped with clear.
 */
package `in`.swiggy.deliveryapp.core.services.deviceVitals

interface DeviceVitalsService {

    fun init()

    fun clear()
}
