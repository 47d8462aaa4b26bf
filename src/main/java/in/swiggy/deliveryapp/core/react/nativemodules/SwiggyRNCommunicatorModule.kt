/*
 * Forwards three JavaScript calls to native communicators: duty stop and slot end go to the
 * notification communicator, and stopAlert goes to the order events communicator. Each call
 * fetches the communicator from its provider with get() at call time rather than holding an
 * instance.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider

class SwiggyRNCommunicatorModule
constructor(
  reactContext: ReactApplicationContext,
  private val notificationCommunicatorProvider: CommunicatorProvider,
  private val orderEventsCommunicator: OrderCommunicatorProvider
) : ReactContextBaseJavaModule(reactContext) {
  @ReactMethod
  fun communicateDutyStopped() {
    notificationCommunicatorProvider.get().notifyDutyStopped()
  }

  @ReactMethod
  fun communicateSlotEnded() {
    notificationCommunicatorProvider.get().notifySlotEnded()
  }

  override fun getName(): String {
    return "SwiggyRNCommunicatorModule"
  }

  @ReactMethod
  fun stopAlert(duration: Double) {
    // The bridge delivers numbers as Double, and toLong truncates the fraction, so 1500.9 becomes
    // 1500.
    orderEventsCommunicator.get().stopAlert(duration.toLong())
  }
}
