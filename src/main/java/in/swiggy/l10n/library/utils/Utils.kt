/*
 * Keeps translation domains for a locale in sync. It loads domain data into an L10nRepository from
 * the app's private files or bundled assets and, when a network is present, fetches newer data
 * from the agent API with retries, writing successful results back to private storage.
 * fetchDomainData runs the online path in order: cached file, network check, makeApiCallWithRetry,
 * processResponse to turn the reply into a status-bearing Domain, then isSuccessful to choose
 * between logging a failure and storing the data. setDomainData is the offline path, and
 * formatTranslation fills placeholders in template strings.
 */
package `in`.swiggy.l10n.library.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import `in`.swiggy.l10n.library.L10nRepository
import `in`.swiggy.l10n.library.Locale
import `in`.swiggy.l10n.library.Response
import `in`.swiggy.l10n.library.SyncResponseStatus
import `in`.swiggy.l10n.library.model.Domain
import `in`.swiggy.l10n.library.service.ApiService
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.regex.PatternSyntaxException

object Utils {

    private const val TAG = "L10nAgent"

    /**
     * Formatted with a parameter key to build a pattern for that key inside braces with optional
     * whitespace, so key "name" matches both "{name}" and "{ name }".
     */
    private const val PARAM_REGEX = "\\{\\s*%s*?\\s*\\}"

    /**
     * Returns rawTranslation unchanged when map is null or empty; otherwise each key's
     * placeholders are replaced in turn, so a value inserted for one key is also searched by later
     * keys.
     */
    @JvmStatic
    fun formatTranslation(rawTranslation: String, map: HashMap<String, String>?): String {
        var formattedTranslation = rawTranslation
        map?.keys?.forEach { key ->
            try {
                // The key is inserted into the pattern unescaped, so a key containing regex syntax
                // can throw PatternSyntaxException; the catch below skips only that key and keeps
                // the others.
                val regex = PARAM_REGEX.format(key).toRegex()
                formattedTranslation = formattedTranslation.replace(regex, map[key]!!)
            } catch (e: PatternSyntaxException) {
                Log.d(TAG, ":replacement error")
            }
        }
        return formattedTranslation
    }

    private fun isNetworkAvailable(context: Context): Boolean {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Counts the device as online when there is an active network and its capabilities can be
        // read; the capabilities themselves are not inspected.
        return connectivityManager.activeNetwork != null &&
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null
    }

    private fun isSuccessful(status: SyncResponseStatus?): Boolean {
        // STATUS_REQUEST_ERROR is counted as success along with success and no-change, so
        // fetchDomainData marks the domain as handled in singleDomainApiControl without storing
        // any data.
        return status == SyncResponseStatus.STATUS_SUCCESS || status == SyncResponseStatus.STATUS_NO_CHANGE || status == SyncResponseStatus.STATUS_REQUEST_ERROR
    }

    /**
     * Returns null when the asset cannot be opened; on success the caller owns the stream and must
     * close it.
     */
    private fun loadJSONFromAsset(context: Context, fileName: String): InputStream? {
        return try {
            val assetreader = context.assets.open(fileName)
            assetreader
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
    }

    private fun createDomainWithStatus(status: SyncResponseStatus): Domain {
        return Domain(null, null, status)
    }

    private fun logSyncFailedResponse(domain: String, timestamp: Long, errorMessage: String = "failed") {
        val msg = String.format("%s - sync failed response, domain: %s, lastUpdatedTimeStamp: %s, error: %s", Constants.AGENT_NAME, domain,
                timestamp, errorMessage)
        Log.e("logSyncFailedResponse: ", msg)
    }

    @JvmStatic
    fun logTranslationRequest(domain: String?, template: String?, locale: Locale?, params: HashMap<String, String>?, error: String?, clientName: String?) {
        val msg = String.format("%s - translation request, domain : %s, template: %s, locale: %s, params: %s, error: %s, client: %s", Constants.AGENT_NAME, domain,
                template, locale, params, error, clientName)
        Log.e("logTranslationRequest", msg)
    }

    // Retries the api call until it succeeds or maxRetries attempts have failed, then throws IOException.
    private suspend fun makeApiCallWithRetry(domain: String, locale: String, timestamp: String, clientName: String, maxRetries: Int = 3): Response {

        // Counts failed calls only. With the default maxRetries of 3, the third failure throws, so
        // there are at most three calls and no delay between them.
        var attempts = 0
        while (true) {
            try {
                Log.d(TAG, "Api call for domain: ${domain}, locale: $locale, timestamp: $timestamp trying for ${attempts + 1} time")
                val localeService = ApiService.getInstance().agentApi
                val response = localeService.getDomain(domain, locale, timestamp, clientName)
                Log.d(TAG, "Response for domain: ${domain}, locale: $locale, timestamp: $timestamp trying for ${attempts + 1} time - success")
                return response
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Throwable) {
                attempts++
                Log.e(TAG, "Api call for domain: ${domain}, locale: $locale, timestamp: $timestamp trying for ${attempts} time - failed", throwable)
                if (attempts >= maxRetries) {
                    // The original throwable is only logged; callers see a bare IOException, which
                    // fetchDomainData catches.
                    throw IOException()
                }
            }
        }
    }

    /**
     * Maps a reply to a Domain. A success code returns response.data with its status set to
     * success, which changes the reply's own object. A no-change code returns an empty Domain.
     * Every other case, including a null response, gives STATUS_UNKNOWN_ERROR, so throwable does
     * not change the result.
     */
    private fun processResponse(response: Response?, throwable: Exception? = null): Domain? {

        return when {
            response != null && response.statusCode == Response.StatusCode.STATUS_SUCCESS.statusCode -> {
                response.data!!.apply { this.status = SyncResponseStatus.STATUS_SUCCESS }
            }

            response != null && response.statusCode == Response.StatusCode.STATUS_NO_CHANGE.statusCode -> {
                createDomainWithStatus(SyncResponseStatus.STATUS_NO_CHANGE)
            }

            response != null -> {
                createDomainWithStatus(SyncResponseStatus.STATUS_UNKNOWN_ERROR)
            }

            throwable != null -> {
                createDomainWithStatus(SyncResponseStatus.STATUS_UNKNOWN_ERROR)
            }

            else -> {
                createDomainWithStatus(SyncResponseStatus.STATUS_UNKNOWN_ERROR)
            }
        }
    }

    private fun readDomainFromLocals(domain: String, context: Context): Domain? {
        var domainData: Domain? = null
        try {
            // The asset name is the last dot-separated part of the domain plus ".json", for
            // example "app.home" gives "home.json"; the locale is not part of it.
            val inputStream = loadJSONFromAsset(context, domain.split(".").last() + ".json")
            domainData = inputStream?.let { JsonReaderWriter.readJsonStream(it) }
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return domainData
    }

    private fun readFromExternalStorage(domain: String, locale: Locale, context: Context): Domain? {
        var domainData: Domain? = null
        try {
            // The file lives in the app's private files directory as "<locale>_<domain>.json", for
            // example locale "hi" and domain "home" give "hi_home.json". Only a missing file is
            // caught, so other IOExceptions reach the caller.
            val fileName = String.format("%s_%s.json", locale.locale, domain)
            val fInputStream = context.openFileInput(fileName)
            domainData = JsonReaderWriter.readJsonStream(fInputStream)
            fInputStream.close()
        } catch (fileNotFoundException: FileNotFoundException) {
            Log.d(TAG, "Domain Not Found Locally")
        }
        return domainData
    }

    private fun writeToExternalStorage(domain: String, domainData: Domain?, locale: Locale, context: Context) {
        try {
            // Uses the same name as readFromExternalStorage so a synced domain replaces the cached
            // copy. MODE_PRIVATE truncates any existing file, and use closes the stream even if
            // writing fails.
            val fileName = String.format("%s_%s.json", locale.locale, domain)
            val outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            outputStream.use {
                domainData?.run { JsonReaderWriter.writeJsonStream(outputStream, this) }
                outputStream.flush()
            }
        } catch (fileNotFoundException: IOException) {
            fileNotFoundException.printStackTrace()
        }
    }

    /**
     * A suspend function because it waits on the network call. singleDomainApiControl may be null,
     * in which case no completion flag is recorded.
     */
    suspend fun  fetchDomainData(domain: String, clientName: String, locale: Locale, singleDomainApiControl: MutableMap<String, Boolean>?,
                                 l10nRepository: L10nRepository, context: Context) {

        try {
            val domainDataFromLocal = readFromExternalStorage(domain, locale, context)
            // The cached copy, possibly null, is pushed before any network work, so the repository
            // holds the last saved data even if the device is offline or the call fails.
            l10nRepository.setDomainData(domainName = domain,domainData = domainDataFromLocal)
            if (!isNetworkAvailable(context)) {
                Log.e(TAG, "Network unavailable, skip api call for locale: $locale & domain: $domain")
                return
            }
            val localeStr = locale.locale
            // The repository's last update timestamp is sent so the server can answer no-change
            // instead of resending the full domain.
            val timeStamp = l10nRepository.getLastUpdatedTimeStampForDomain(domain = domain).toString()
            val response = makeApiCallWithRetry(domain , localeStr , timeStamp , clientName)
            val domainObject = processResponse(response)
            if (!isSuccessful(domainObject?.status)) {
                // Failed Domains are built without data, so the logged timestamp falls back to 0
                // when lastUpdatedTimestamp is null.
                domainObject?.lastUpdatedTimestamp.run { logSyncFailedResponse(domain, this ?: 0) }
            } else {
                singleDomainApiControl?.put(domain, true)
                // Only a full success replaces the repository data and the stored file. On
                // no-change, the cached data set earlier stays in place.
                if (domainObject?.status == SyncResponseStatus.STATUS_SUCCESS) {
                    l10nRepository.setDomainData(domain, domainObject)
                    writeToExternalStorage(domain, domainObject, locale, context)
                    Log.i(TAG, String.format("Synced successfully for domain %s and locale %s", domain, locale.locale))
                } else
                    Log.d(TAG, String.format("failure for %s", domain))

            }
        } catch (ioException: IOException) {
            // Reached when all retries fail or when reading the cached file throws an IOException
            // other than a missing file.
            Log.e(TAG, "api call failed after retries, locale: $locale domain: $domain")
        }
    }

    /**
     * Runs synchronously on the caller's thread. The bundled asset goes to setLocalDomainData and
     * the private file to setDomainData, independently, so either source can be missing without
     * affecting the other.
     */
    fun setDomainData(domainName: String, locale: Locale, l10nRepository: L10nRepository, context: Context) {

        val domainDataFromLocal = readDomainFromLocals(domainName, context)
        domainDataFromLocal?.let {
            Log.d(TAG, "setLocalDomainData for locale: $locale domain: $domainName successful")
            l10nRepository.setLocalDomainData(domainName, it)
        }

        val domainDataStorage = readFromExternalStorage(domainName, locale, context)
        domainDataStorage?.let {
            l10nRepository.setDomainData(domainName, it)
            Log.d(TAG, "setDomainData for locale: $locale domain: $domainName successful")
        } ?: run {
            Log.d(TAG, "setDomainData for locale: $locale domain: $domainName failed")
        }
    }
}
