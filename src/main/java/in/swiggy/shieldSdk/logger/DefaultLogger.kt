/*
 * Implements Logger by passing each tag and message straight to the matching android.util.Log
 * level.
 */
package `in`.swiggy.shieldSdk.logger

import android.util.Log

class DefaultLogger : Logger {
    override fun logd(tag: String, data: String)  {
        Log.d(tag, data)
    }

    override fun logv(tag: String, data: String)  {
        Log.v(tag, data)
    }

    override fun logi(tag: String, data: String)  {
        Log.i(tag, data)
    }

    override fun loge(tag: String, data: String)  {
        Log.e(tag, data)
    }
}
