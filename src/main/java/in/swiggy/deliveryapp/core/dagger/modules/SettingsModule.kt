/*
 * Builds the settings manager from the context, the context utils and the remote config.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.settings.SettingHelperProviderImpl
import `in`.swiggy.deliveryapp.core.settings.SettingsManager
import `in`.swiggy.deliveryapp.core.settings.SettingsManagerImpl

class SettingsModule {

    fun provideSettingsManager(
        context: Context,
        contextUtils: ContextUtils,
        firebaseRemoteConfig: FirebaseRemoteConfigApi
    ): SettingsManager {
        // The helper provider is constructed here rather than passed in, so each call gets a new
        // one tied to the given context and utils.
        return SettingsManagerImpl(
            SettingHelperProviderImpl(context, contextUtils),
            firebaseRemoteConfig
        )
    }


}
