package unnamed

import `in`.swiggy.shieldSdk.logger.Logger
import timber.log.a_2

class ShieldLogger : Logger {
    /**
     * Each call first sets the tag for this thread, then logs. Levels map as d to a, e to d, i to
     * h and v to i.
     */
    override fun logd(tag: String, data: String) {
        a_2.a.j(tag).a(data)
    }

    override fun loge(tag: String, data: String) {
        a_2.a.j(tag).d(data)
    }

    override fun logi(tag: String, data: String) {
        a_2.a.j(tag).h(data)
    }

    override fun logv(tag: String, data: String) {
        a_2.a.j(tag).i(data)
    }
}
