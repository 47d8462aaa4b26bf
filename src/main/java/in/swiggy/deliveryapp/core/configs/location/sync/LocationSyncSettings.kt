/*
 * Reads location sync values from the location config store and uses fixed defaults when there is
 * no config or no key. It passes the store's change ticks through as the interval signal.
 */
package `in`.swiggy.deliveryapp.core.configs.location.sync

import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges
import io.reactivex.Flowable

class LocationSyncSettings(private val configStorage: LocationConfigChanges) :
  LocationSyncConfig {
  override fun observeInterval(): Flowable<Int> {
    return configStorage.observeChanges()
  }

  override fun getAccuracy(): Float {
    return if (configStorage.config == null) {
      300.0f
    } else {
      // optDouble also yields 300 when the key is absent or not numeric.
      configStorage.config!!.optDouble("locationAccuracy", 300.0)
        .toFloat()
    }
  }

  override fun getDistance(): Double {
    return if (configStorage.config == null) {
      10.0
    } else {
      configStorage.config!!.optDouble("minDistanceConstraint", 10.0)
    }
  }

}
