/*
 * Keeps the order config JSON in SharedPreferences under one key and republishes its orderFast
 * value to observers. getOrderFast reads configJson on each call and falls back to 120 seconds.
 * save() and load() are the only calls here that push a value into the processor, so configJson
 * changed without either call reaches no observer.
 */
package `in`.swiggy.deliveryapp.core.configs.order

import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.core.configs.AbstractConfig
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import org.json.JSONException
import timber.log.Timber

class OrderConfigImpl(private val preferences: SharedPreferences) : AbstractConfig(), OrderConfig {
    private val orderConfigKey = "orderConfig"
    /**
     * Seeded with whatever getOrderFast() returns when the object is built, before any load() has
     * run.
     */
    private val orderFastSubject = BehaviorProcessor.createDefault(getOrderFast())

    /**
     * optLong also covers a missing or non-numeric key: {"orderFast":30} gives 30, and {} gives
     * 120.
     */
    override fun getOrderFast(): Long =
        configJson?.optLong("orderFast", DEFAULT_ORDER_FAST_SECONDS) ?: DEFAULT_ORDER_FAST_SECONDS

    override fun observeOrderFast(): Flowable<Long> = orderFastSubject.distinctUntilChanged()

    override fun save() {
        if (configJson == null) {
            preferences.edit().remove(orderConfigKey).apply()
        } else {
            preferences.edit().putString(orderConfigKey, configJson.toString()).apply()
        }
        orderFastSubject.onNext(getOrderFast())
    }

    override fun load() {
        try {
            // If the read throws, the assignment never happens, so configJson keeps its previous
            // value and nothing is emitted.
            configJson = JsonUtils.readJsonObject(preferences, orderConfigKey)
            orderFastSubject.onNext(getOrderFast())
        } catch (e: JSONException) {
            Timber.e(e)
        }
    }

    companion object {
        /** Matches the trip poller's own starting interval. */
        const val DEFAULT_ORDER_FAST_SECONDS = 120L
    }
}
