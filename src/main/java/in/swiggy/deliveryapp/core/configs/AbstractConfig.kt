/*
 * Keeps one in-memory JSON config; clearing it, merging in new JSON and removing keys each change
 * it and then call save().
 */
package `in`.swiggy.deliveryapp.core.configs

import `in`.swiggy.deliveryapp.commons.utils.JsonMerger
import org.json.JSONObject

abstract class AbstractConfig : ConfigStore {
  var configJson: JSONObject? = null
  override fun clear() {
    configJson = null
    save()
  }

  override fun getConfig(): JSONObject? {
    return configJson
  }

  override fun setConfig(json: JSONObject?) {
    if (json == null) return
    if (configJson == null) configJson = JSONObject()
    configJson = JsonMerger.merge(configJson!!, json)
    save()
  }

  override fun setConfigList(configs: java.util.ArrayList<Any>?) {
    if (configs.isNullOrEmpty()) return
    // Skipped without saving while no config exists; each entry must be a String, else the cast
    // throws.
    configJson?.let {
      for (config in configs) {
        it.remove(config as String)
      }
      save()
    }
  }
}
