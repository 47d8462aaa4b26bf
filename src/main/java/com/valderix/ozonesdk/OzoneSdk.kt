package com.valderix.ozonesdk

import android.app.Application
import com.valderix.ozonesdk.base.BaseOzoneSdk
import com.valderix.ozonesdk.di.GlobalDependencyProvider
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.DefaultLogger
import com.valderix.ozonesdk.logger.LogLevel
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.storage.EncryptedSharedPrefsStorage
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.util.OzoneSdkPreCondition

/**
 * Entrypoint for initializing client for OzoneSdk, holds all the sdk required permanent states for
 * the life cycle of the each user session.
 *
 * using this we initialize the OzoneSdk
 */
object OzoneSdk : BaseOzoneSdk() {

    private var clientName: String? = null
    /**
     * Reading this before init is called throws UninitializedPropertyAccessException.
     */
    private lateinit var sdkApplication: Application

    /**
     * Initializes the sdk Library
     * @param app [Application] Context required to realize the sdk client
     * @param name [String] Client name for which the sdk needs to be initialized
     * @param baseUrl [String] a base url of service provider for ozone
     * @param config [OzoneConfig] network sdk configuration
     * @param logLevel [LogLevel] enables the log of sdk
     * @param logger [Logger] logs the sdk data
     * @param storage [Storage] default storage implementation for storing local data
     * @param listener [OzoneChangeListener] listens to the changes which happens
     */
    fun init(
        app: Application,
        name: String,
        baseUrl: String = "",
        config: OzoneConfig = OzoneConfig(baseUrl = baseUrl),
        logLevel: LogLevel = LogLevel.NONE,
        logger: Logger = DefaultLogger(logLevel),
        storage: Storage = getStorage(app, logger),
        listener: OzoneChangeListener? = null
    ) {
        // Only config.baseUrl is checked. The baseUrl argument only seeds the default config, so
        // it has no effect when config is passed. Both checks run before any field is set.
        OzoneSdkPreCondition.preConditionForBaseUrl(config.baseUrl)
        OzoneSdkPreCondition.preConditionForTimeout(config.timeouts)

        sdkApplication = app
        clientName = name

        // Actions read these dependencies in their property initializers, so init must run before
        // any action is constructed.
        GlobalDependencyProvider.init(
            app = sdkApplication,
            config = config,
            storage = storage,
            logger = logger,
            listener = listener
        )

        super.init()
    }

    /**
     * Default implementation of storage mechanics being used within the sdk
     * @param application [Application] sdk application context
     * @param logger [Logger] logs the sdk data
     */
    private fun getStorage(application: Application, logger: Logger): Storage {
        // Built from the same app and logger passed to init, since default arguments are evaluated
        // in order.
        return EncryptedSharedPrefsStorage(application, logger)
    }
}
