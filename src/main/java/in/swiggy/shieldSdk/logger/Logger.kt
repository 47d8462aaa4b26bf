/*
 * Four-level logging contract, each call taking a tag and a message.
 */
package `in`.swiggy.shieldSdk.logger

interface Logger {
    fun logd(tag: String, data: String)
    fun logv(tag: String, data: String)
    fun logi(tag: String, data: String)
    fun loge(tag: String, data: String)
}
