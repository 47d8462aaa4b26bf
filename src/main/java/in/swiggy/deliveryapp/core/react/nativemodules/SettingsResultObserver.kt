/*
 * Receives the settings lookup result and turns it into a JS array that settles the waiting
 * promise. Available settings are pushed first, each mapped by the settings module under its own
 * name, and then unavailable names with no setting, so the array lists available entries before
 * unavailable ones.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableArray
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import io.reactivex.observers.DisposableSingleObserver

class SettingsResultObserver(
        private val promise: Promise,
        private val writableArray: WritableArray,
        private val settingsModule: SwiggyRNSettingsModule
) : DisposableSingleObserver<Pair<List<Setting>, List<String>>>() {

        override fun onSuccess(settingsInfo: Pair<List<Setting>, List<String>>) {

            // Get available settings status
            settingsInfo.first.forEach { setting ->
                writableArray.pushMap(settingsModule.getWritableMap(setting.name, setting))
            }
            // Get unavailable settings
            settingsInfo.second.forEach { settingTypeName ->
                writableArray.pushMap(settingsModule.getWritableMap(settingTypeName, null))
            }

            // The array handed in by the caller is filled in place and then resolved as the
            // promise value.
            promise.resolve(writableArray)
        }

        override fun onError(throwable: Throwable) {
            throwable.logError()
            promise.reject(throwable)
        }
    }
