/*
 * Process-wide singleton that implements DependencyProvider by holding instances set up once in
 * init. init stores the app, config, storage and logger, builds the HTTP and API clients, and
 * looks up the connectivity service. It then wires, in order, the work scheduler, the change
 * listener that wraps it, and finally the interceptor. Every accessor except
 * providesOzoneInterceptor reads a lateinit field, so calling one before init throws
 * UninitializedPropertyAccessException.
 */
package com.valderix.ozonesdk.di

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.work.WorkManager
import com.google.gson.Gson
import com.valderix.ozonesdk.interceptor.OzoneInterceptor
import com.valderix.ozonesdk.listeners.InternalChangeListener
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.network.ApiClient
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.NetworkClient
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.work.WorkScheduler
import com.valderix.ozonesdk.work.WorkSchedulerImpl
import okhttp3.OkHttpClient

internal object GlobalDependencyProvider : DependencyProvider {
    private lateinit var networkClient: NetworkClient
    private lateinit var internalChangeListener: InternalChangeListener
    private lateinit var storage: Storage
    private lateinit var apiClient: ApiInterface
    private lateinit var config: OzoneConfig
    private lateinit var logger: Logger
    private lateinit var app: Application
    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var workScheduler: WorkScheduler

    /**
     * Created eagerly so it can be handed to an OkHttp client before init runs; until
     * initInterceptor configures it, it forwards requests unchanged.
     */
    private val interceptor = OzoneInterceptor()

    private fun initChangeListener(listener: OzoneChangeListener?) {
        internalChangeListener = InternalChangeListener(
            providesWorkScheduler(),
            listener,
        )
    }

    /**
     * The order is required: the change listener is built from the work scheduler, and the
     * interceptor is given that listener's change listener.
     */
    private fun initDependenciesOnLaunch(listener: OzoneChangeListener?) {
        initWorkScheduler()
        initChangeListener(listener)
        initInterceptor()
    }

    private fun initInterceptor() {
        // Reads storage, logger and config, so it only works after init has assigned them.
        interceptor.init(storage, logger, config, internalChangeListener.getChangeListener())
    }

    /**
     * The scheduler takes storage, the app context, config.tokenRefreshConfig and the logger, so
     * app, config, storage and logger must already be set.
     */
    private fun initWorkScheduler() {
        workScheduler = WorkSchedulerImpl(
            provideStorage(),
            providesWorkManager(),
            config.tokenRefreshConfig,
            logger,
        ).also {
            // init runs right after construction, before the scheduler is stored or passed to the
            // change listener.
            it.init()
        }
    }

    private fun providesWorkManager(): WorkManager {
        return WorkManager.getInstance(providesAppContext())
    }

    fun init(
        app: Application,
        config: OzoneConfig,
        storage: Storage,
        logger: Logger,
        listener: OzoneChangeListener?
    ) {
        this.app = app
        this.config = config
        this.networkClient = NetworkClient(config)

        this.storage = storage

        // providesOkHttpClient reads networkClient, so this has to come after networkClient is
        // created.
        this.apiClient = ApiClient(providesOkHttpClient())
        this.logger = logger

        // getSystemService returns an untyped object; the cast throws if it is not a
        // ConnectivityManager.
        this.connectivityManager =
            app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        initDependenciesOnLaunch(listener)
    }

    override fun provideStorage(): Storage {
        return this.storage
    }

    override fun providerApiClient(): ApiInterface {
        return this.apiClient
    }

    override fun providesChangeListener(): OzoneChangeListener = internalChangeListener.getChangeListener()

    override fun providesConfig(): OzoneConfig {
        return this.config
    }

    override fun providesConnectivityManager(): ConnectivityManager {
        return this.connectivityManager
    }

    override fun providesGson(): Gson {
        return networkClient.gson
    }

    override fun providesLogger(): Logger {
        return this.logger
    }

    override fun providesOkHttpClient(): OkHttpClient {
        return networkClient.instance
    }

    override fun providesOzoneInterceptor(): OzoneInterceptor {
        return interceptor
    }

    override fun providesWorkScheduler(): WorkScheduler {
        return workScheduler
    }

    /**
     * Returns Application, a subtype of Context, which the interface's Context return type allows.
     */
    override fun providesAppContext(): Application {
        return app
    }
}
