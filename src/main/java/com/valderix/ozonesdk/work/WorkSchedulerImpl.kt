/*
 * Schedules a one-time TokenRefreshWorker from the stored token's remaining lifetime. init and
 * initPostTokenRefresh both cancel every request with the shared tag before building a new one, so
 * each call replaces what was pending. A request is enqueued only for a logged-in user, with
 * periodic refresh enabled and a stored token. When the time left is at or below the buffer the
 * request is expedited, and otherwise it is delayed. Every request needs a connected network and
 * retries with the configured backoff.
 */
package com.valderix.ozonesdk.work

import android.annotation.SuppressLint
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.PeriodicTokenRefreshConfig
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.storage.getJWTToken
import com.valderix.ozonesdk.storage.isLoggedIn
import com.valderix.ozonesdk.util.JWTUtil
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * 1. Expiry time = token's expiry time
 * 2. Scheduled refresh time = expiry time - buffer time
 * 3. Override refresh time = if enabled, a fixed delay used instead of the scheduled refresh time.
 * 4. Token expired or within the buffer - refresh immediate
 * 5. Otherwise - refresh after the scheduled (or override) delay
 */
class WorkSchedulerImpl(
    private val storage: Storage,
    private val workManager: WorkManager,
    private val config: PeriodicTokenRefreshConfig,
    private val logger: Logger
) : WorkScheduler {
    /**
     * Every request built here carries this tag, and cancelRefreshWork uses it to find them.
     */
    private val refreshWorkTag = "refreshWorkTag"

    /**
     * Inits a new work request to schedule refresh work.
     */
    @SuppressLint("RestrictedApi")
    private fun initTokenRefreshWorker() {
        logger.debug(TAG, "start new token refresh worker")

        if (!storage.isLoggedIn()) {
            return
        }

        if (!config.enabled) {
            return
        }

        val jwtToken = storage.getJWTToken() ?: return

        // No buffer is subtracted here, and a token with no expiry gives -1, which always counts
        // as refresh now.
        val timeLeft = JWTUtil.getTimeLeftToExpire(jwtToken)

        val tokenRequest = if (shouldRefreshImmediately(timeLeft)) {
            getImmediateTokenRefreshRequest()
        } else {
            getScheduledTokenRequestRequest(getScheduledTimeInMillis(timeLeft))
        }

        logger.debug(
            TAG,
            "Start a new work request with spec (immediate, delay): ${tokenRequest.workSpec.expedited}, ${tokenRequest.workSpec.initialDelay}"
        )

        workManager.enqueue(tokenRequest)
    }

    private fun getImmediateTokenRefreshRequest(): WorkRequest {
        // If the expedited quota is used up, WorkManager runs the request as ordinary work instead
        // of dropping it.
        return getOneTimeTokenRefreshRequestBuilder().setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
    }

    /**
     * For example, 600000 ms left with a 60000 ms buffer gives a 540000 ms delay, and with
     * override on refreshTimeInMillis is used as it stands.
     */
    private fun getScheduledTimeInMillis(
        timeLeft: Long,
        buffer: Long = config.buffer
    ) = if (config.overrideRefreshTime) config.refreshTimeInMillis else timeLeft - buffer

    private fun getScheduledTokenRequestRequest(delayInMillis: Long): WorkRequest {
        return getOneTimeTokenRefreshRequestBuilder().setInitialDelay(
            delayInMillis,
            TimeUnit.MILLISECONDS
        ).build()
    }

    /**
     * Returns a builder that needs a connected network and retries with exponential or linear backoff.
     */
    private fun getOneTimeTokenRefreshRequestBuilder(): OneTimeWorkRequest.Builder {
        val builder = OneTimeWorkRequest.Builder(TokenRefreshWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(refreshWorkTag)
        if (config.exponentialBackoff) {
            builder.setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                config.retryWaitTimeInMillis,
                TimeUnit.MILLISECONDS
            )
        } else {
            builder.setBackoffCriteria(
                BackoffPolicy.LINEAR,
                config.retryWaitTimeInMillis,
                TimeUnit.MILLISECONDS
            )
        }

        return builder
    }

    private fun shouldRefreshImmediately(timeLeft: Long, buffer: Long = config.buffer): Boolean {
        // With override on, the smaller of buffer and refresh time decides. For example, with
        // buffer 60000, refresh time 30000 and 45000 ms left, the request gets a 30000 ms delay
        // rather than running now.
        val updatedBuffer = if (config.overrideRefreshTime) {
            min(buffer, config.refreshTimeInMillis)
        } else {
            buffer
        }

        return timeLeft <= 0 || timeLeft <= updatedBuffer
    }

    override fun cancelRefreshWork() {
        logger.debug(TAG, "Cancel all pending workers")

        workManager.cancelAllWorkByTag(refreshWorkTag)
    }

    override fun init() {
        logger.debug(TAG, "init()")
        initPostTokenRefresh()
    }

    override fun initPostTokenRefresh() {
        // Cancelling first keeps an older delayed request from running alongside the new one.
        cancelRefreshWork()
        initTokenRefreshWorker()
    }

    companion object {
        val TAG: String = WorkSchedulerImpl::class.java.simpleName
    }
}
