/*
 * Background job that refreshes the session token under WorkManager. doWork first pulls its
 * collaborators from GlobalDependencyProvider and ends at once when storage shows no logged-in
 * user. Otherwise it runs a forced TokenRefreshAction and maps the outcome to a WorkManager
 * Result. Success and the two ignore outcomes finish the work, while decode, invalid-token and
 * failure outcomes ask for a retry under the request's backoff. getForegroundInfo supplies a
 * low-importance sync notification for when the work runs as a foreground service.
 */
package com.valderix.ozonesdk.work

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.valderix.ozonesdk.actions.TokenRefreshAction
import com.valderix.ozonesdk.actions.TokenRefreshResult
import com.valderix.ozonesdk.di.GlobalDependencyProvider
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.storage.isLoggedIn

class TokenRefreshWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * These are set by initDependencies at the start of doWork, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var apiClient: ApiInterface
    private lateinit var config: OzoneConfig
    private lateinit var storage: Storage
    private lateinit var logger: Logger
    private lateinit var gson: Gson
    private lateinit var changeListener: OzoneChangeListener

    private fun initDependencies() {
        with(GlobalDependencyProvider) {
            apiClient = providerApiClient()
            config = providesConfig()
            storage = provideStorage()
            logger = providesLogger()
            gson = providesGson()
            changeListener = providesChangeListener()
        }
    }

    override fun doWork(): Result {
        initDependencies()

        // A logged-out user counts as success, so WorkManager does not keep retrying a refresh
        // that cannot apply.
        if (!storage.isLoggedIn()) {
            logger.verbose(TAG, "skip updating as user is not logged in!!")
            return Result.success()
        }

        // The action's result comes back directly, so doWork returns only after the refresh
        // attempt has ended.
        val newTokenResult = TokenRefreshAction("background", forceRefresh = true).execute()

        logger.debug(TAG, "token refresh from worker result: $newTokenResult")

        // Indicate whether the work finished successfully with the Result
        return when (newTokenResult) {
            TokenRefreshResult.Success,
            TokenRefreshResult.IgnoreAsTokenIsNotExpired,
            TokenRefreshResult.IgnoreAsUserNotLoggedIn -> Result.success()

            // in case badly formated jsons: let's retry
            TokenRefreshResult.JSONResponseDecodeError,
            TokenRefreshResult.InvalidJWTTokenError -> Result.retry()

            // if error, let's retry
            is TokenRefreshResult.Failure -> Result.retry()
        }
    }

    /**
     * Below Android 12 WorkManager runs the expedited (immediate) refresh as a foreground service,
     * and asks the worker for the notification to show first.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        // Creating a channel that already exists does not add a second one, so doing this on every
        // call is harmless.
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("Session refresh").build()
        )
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .build()
        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    companion object {
        val TAG: String = TokenRefreshWorker::class.java.simpleName
        private const val CHANNEL_ID = "ozone_token_refresh"
        /**
         * The ID is fixed, so each foreground run reuses and replaces the same notification.
         */
        private const val NOTIFICATION_ID = 7201
    }
}
