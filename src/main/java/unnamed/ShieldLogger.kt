package unnamed

import `in`.swiggy.shieldSdk.logger.Logger
import timber.log.Timber

class ShieldLogger : Logger {
    /**
     * Each call first sets the tag for this thread, then logs.
     */
    override fun logd(tag: String, data: String) {
        Timber.tag(tag).d(data)
    }

    override fun loge(tag: String, data: String) {
        Timber.tag(tag).e(data)
    }

    override fun logi(tag: String, data: String) {
        Timber.tag(tag).i(data)
    }

    override fun logv(tag: String, data: String) {
        Timber.tag(tag).v(data)
    }
}
