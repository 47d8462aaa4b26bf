/*
 * Contract for a config store that keeps a check-settings flag, the last polling time and the
 * previous app version code.
 */
package `in`.swiggy.deliveryapp.core.configs.persistent

import `in`.swiggy.deliveryapp.core.configs.ConfigStore
import org.json.JSONException

interface PersistentConfig : ConfigStore {

  @Throws(JSONException::class)
  fun enableCheckSettings()

  fun clearLastPollingTime()

  fun getLastPollingTime(): Long?

  fun setLastPollingTime(pollingTime: Long)

  fun setPreviousAppVersionCode(versionCode: Int)

  fun getPreviousAppVersionCode(): Int
}
