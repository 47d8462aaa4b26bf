/*
 * The start/stop pair DeviceVitalsEmitter implements to control its vitals feed.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals

interface DeviceVitalsSource {
    fun stop()
    fun start()
}
