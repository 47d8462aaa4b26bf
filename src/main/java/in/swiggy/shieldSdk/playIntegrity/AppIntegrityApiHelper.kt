/*
 * Gets a Play Integrity verdict for a nonce. It serves the verdict from SharedPreferences when the
 * stored payload carries the same nonce, and otherwise asks IntegrityManager for a token. On a
 * cache miss, fetchIntegrityResponse suspends on the token task, decrypts the token with
 * IntegrityUtils, parses the JSON and stores the decrypted string under one preferences key. Each
 * new stored payload replaces the last, so only the latest nonce can hit. Failures are logged and
 * become null.
 */
package `in`.swiggy.shieldSdk.playIntegrity

import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.playIntegrity.data.GooglePlayIntegrityAPIResponse
import `in`.swiggy.shieldSdk.playIntegrity.utils.IntegrityUtils
import java.security.KeyException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Instrumented
internal class AppIntegrityApiHelper(
    private val gson: Gson,
    private val logger: Logger,
    private val sharedPreferences: SharedPreferences
) {

    companion object {
        private const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
        private const val NONCE_MISMATCH = "NONCE_MISMATCH"
        private const val BAD_KEYS = "BAD_KEYS"
        /**
         * Single key holding the decrypted payload JSON of the last successful fetch.
         */
        private const val INTEGRITY_RESULT_KEY = "shield_sdk_integrity_results"
    }

    private fun parseResponse(
        integrationResult: String,
        gson: Gson,
    ): GooglePlayIntegrityAPIResponse? {
        // gson is typed Gson, so the check is false and parsing always goes through
        // GsonInstrumentation.fromJson.
        return if (gson !is Gson) gson.fromJson(
            integrationResult,
            GooglePlayIntegrityAPIResponse::class.java
        ) else GsonInstrumentation.fromJson(
            gson, integrationResult,
            GooglePlayIntegrityAPIResponse::class.java
        )
    }

    /**
     * Returns the cached response only if a payload is stored and its nonce matches. A missing
     * entry, a nonce mismatch or an exception while parsing each logs an error and gives null,
     * which makes the caller ask Play again.
     */
    private fun retrieveGoogleIntegrityResults(nonce: String, gson: Gson): GooglePlayIntegrityAPIResponse? {
        return try {
            sharedPreferences.getString(INTEGRITY_RESULT_KEY, null)?.let {
                verifyNonceAndParseResults(nonce, it ,gson)?.let{  response ->
                    response
                } ?: run {
                    logger.loge("PlayIntegrityScan ", "Verify Nounce failure cache miss will happen here")
                    null
                }
            } ?: run {
                logger.loge("PlayIntegrityScan ", "Failed to get response from shared preferences")
                null
            }
        } catch (e : Exception) {
            logger.loge("PlayIntegrityScan ", "Failed to get results from google play integrity")
            null
        }
    }

    /**
     * Stores the decrypted JSON string, not the token. apply writes asynchronously, but later
     * reads in this process already see the new value.
     */
    private fun storeGoogleIntegrityResults(rawResponse: String)   {
        try {
            sharedPreferences.edit().putString(INTEGRITY_RESULT_KEY, rawResponse).apply()
            logger.loge("PlayIntegrityScan ", "Result successfully stored")
        } catch (exception: Exception) {
            logger.loge("PlayIntegrityScan ", "Failed to store data into shared preferences")
        }
    }

    /**
     * Resumes on completion whether the task succeeded or failed, and the caller reads the result
     * afterwards. Runnable::run as executor runs the listener on whichever thread completes the
     * task.
     */
    private suspend fun <T> awaitCompletion(task: Task<T>): Unit = suspendCoroutine { cont ->
        task.addOnCompleteListener(Runnable::run) { cont.resume(Unit) }
    }

    @Throws(KeyException::class)
    private fun verifyKeys(privateKey: String, signKey: String) {
        // Blank or whitespace-only keys throw KeyException, which the caller's catch turns into
        // null before any cache read or token request.
        if (privateKey.trim().isEmpty() || signKey.trim().isEmpty()) throw KeyException()
    }

    private fun verifyNonceAndParseResults(
        expectedNonce: String,
        integrationResult: String ,
        gson: Gson
    ): GooglePlayIntegrityAPIResponse? {
        val results =
            if (gson !is Gson) gson.fromJson(integrationResult, GooglePlayIntegrityAPIResponse::class.java) else GsonInstrumentation.fromJson(
                gson, integrationResult,
                GooglePlayIntegrityAPIResponse::class.java
            )
        // Exact string comparison: the nonce sent with the request must come back unchanged in
        // requestDetails for the payload to be accepted.
        return results.requestDetails.nonce.let {
            when (expectedNonce == it) {
                true -> results
                false -> {
                    logger.loge("PlayIntegrityScan", "nounce mistach $expectedNonce and $it")
                    null
                }
            }
        }
    }

    suspend fun fetchIntegrityResponse(
        playIntegrityManager: IntegrityManager,
        request: String,
        privateKey: String,
        signKey: String
    ): GooglePlayIntegrityAPIResponse? =
        try {
            // Keys are checked before the cache too, so blank keys give null even when a matching
            // payload is stored.
            verifyKeys(privateKey, signKey)
            retrieveGoogleIntegrityResults(request, gson)
                ?.apply {
                logger.logi("GoogleIntegrityScan ", "Cached response returned")
            } ?: run {
                // The request string doubles as the nonce, which is what later lets
                // retrieveGoogleIntegrityResults match the stored payload to this call.
                val integrityTokenRequest =
                    IntegrityTokenRequest.builder()
                        .setNonce(request)
                        .build()
                val response: Task<IntegrityTokenResponse> =
                    playIntegrityManager.requestIntegrityToken(integrityTokenRequest)

                // Suspends until the token task completes. A failed task throws from
                // response.result with the Play error as its cause.
                awaitCompletion(response)
                response.result.let {
                    IntegrityUtils.decryptPayLoad(
                        it.token(),
                        privateKey,
                        signKey
                    ).let { serverResult ->
                        logger.logd("PlayIntegrityScan", " api response $serverResult")
                        // A null decrypted payload or a null parse result skips the store and
                        // makes the whole call return null.
                        serverResult?.let { str ->
                            logger.logd("PlayIntegrityScan ", "api response not null")
                            parseResponse(str, gson)?.let {response: GooglePlayIntegrityAPIResponse ->
                                logger.logd("PlayIntegrityScan  ", "parsedResults $response")
                                // Only a payload that parsed is cached, so a string that fails to
                                // parse never becomes a cache hit.
                                storeGoogleIntegrityResults(str)
                                response
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.logd("PlayIntegrityScan", " failed with $e")
            // Every exception ends in null, including KeyException and Play errors that
            // response.result wraps with an IntegrityServiceException cause.
            when (e) {
                is KeyException -> Unit
                else -> {
                    when (e.cause) {
                        is IntegrityServiceException -> {
                            (e.cause as? IntegrityServiceException)?.errorCode?.toString()
                        }
                        else -> Unit
                    }
                }
            }
            null
        }
}
