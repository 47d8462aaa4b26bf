/*
 * Fetches the Play install referrer and reports it to analytics, gated by a remote-config flag and
 * a persisted sent flag. init checks both flags, then startReferrerConnection opens an
 * InstallReferrerClient; on an OK setup response the listener marks the tracker connected and
 * schedules readInstallReferrer on the io scheduler. That read sends the referrer URL and
 * timestamps to AnalyticsManager, stores the URL in SharedPreferences and ends the connection
 * through destroy. The connected field is shared by the listener, destroy and
 * startReferrerConnection, so it gates both reconnecting and endConnection. markReferrerSent is
 * the only writer of the sent flag here, so init keeps connecting on later calls until a caller
 * invokes it.
 */
package `in`.swiggy.deliveryapp.core.features.campaignAttribution

import android.content.Context
import android.content.SharedPreferences
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import timber.log.Timber

class InstallReferrerTrackerImpl(private val context: Context,
                                 private val sharedPreferences: SharedPreferences,
                                 private val nativeAnalyticsTracker: AnalyticsManager,
                                 private val swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
                                 private val rxSchedulers: SchedulerProvider) : InstallReferrerTracker {

    /**
     * Sets the flag that isReferrerSent reads; once true, init skips connecting on every later
     * call.
     */
    override fun markReferrerSent() {
        sharedPreferences.edit().putBoolean("installReferrerSuccessfullySent", true).apply()
    }

    /**
     * Returns the URL stored by readInstallReferrer, or null if no read has stored one yet.
     */
    override fun getReferrerValue(): String? {
        return sharedPreferences.getString("installReferrerValue", null)
    }

    override fun isReferrerSent(): Boolean {
        return sharedPreferences.getBoolean("installReferrerSuccessfullySent", false)
    }


    companion object {
        private val TAG = InstallReferrerTrackerImpl::class.java.simpleName
    }

    /**
     * Assigned only inside startReferrerConnection; destroy touches it only when connected is
     * true, which the listener sets only after the client exists.
     */
    private lateinit var referrerClient: InstallReferrerClient
    /**
     * True only between an OK setup response and destroy or a service disconnect;
     * startReferrerConnection returns early while it is set.
     */
    private var connected: Boolean = false
    /**
     * Holds the subscription from scheduleReferrerRead and is overwritten on each schedule.
     */
    private var disposable: Disposable? = null

    override fun destroy() {
        Timber.d(TAG, "referrer destroy")
        // Checking connected keeps endConnection from running before startConnection has assigned
        // the lateinit client.
        if ( connected) referrerClient.endConnection()
        connected = false
    }

    override fun init() {
        Timber.d(TAG, "initialising referrer client")
        // Both conditions must hold; with the sent flag true or the remote flag off, no client is
        // created.
        if(!isReferrerSent() && swiggyFirebaseRemoteConfig.isEnableCampaignAttribution())
            startReferrerConnection()
    }

    private fun readInstallReferrer() {
        Timber.d(TAG, "referrer from client from thread ${Thread.currentThread().name}")
        try {
            // Re-checks the remote flag at read time; if the client is not ready or the flag is
            // off, nothing is read, tracked or stored.
            if (referrerClient.isReady && swiggyFirebaseRemoteConfig.isEnableCampaignAttribution()) {
                val response = referrerClient.installReferrer

                val referrerUrl: String = response.installReferrer
                val referrerClickTime: Long = response.referrerClickTimestampSeconds
                val appInstallTime: Long = response.installBeginTimestampSeconds
                // Analytics receives the URL with the click time and install-begin time, both in
                // seconds, before the URL is persisted.
                nativeAnalyticsTracker.trackCampaignAttributes(referrerUrl, referrerClickTime, appInstallTime)
                Timber.d(TAG, "referrer url", referrerUrl)
                sharedPreferences
                        .edit()
                        .putString("installReferrerValue", referrerUrl)
                        .apply()
                // Ends the client connection and clears connected once the value is stored.
                destroy()
            }
        } catch (e: Exception) {
            Timber.d(TAG, "referrer from client error")
            Timber.e(e)
            // On any exception from the read the connection is closed first, then the failure is
            // reported to analytics.
            destroy()
            nativeAnalyticsTracker.trackCampaignAttributesFailed()
        }
    }

    // Reads the referrer off the main thread and drops the subscription once done.
    private fun scheduleReferrerRead() {
        val readReferrer = Single.fromCallable { readInstallReferrer() }.subscribeOn(rxSchedulers.io()).observeOn(rxSchedulers.mainThread())

        // Errors that escape readInstallReferrer's own catch are only logged, with no retry.
        disposable = readReferrer.subscribe({
            disposable?.run {
                if (!isDisposed) dispose()
            }
        }, { logError(it) })
    }

    private fun startReferrerConnection() {
        Timber.d(TAG, "referrer client start connection")
        // Prevents a second client while one is connected and prevents any connection when the
        // remote flag is off.
        if (connected || !swiggyFirebaseRemoteConfig.isEnableCampaignAttribution()) {
            return
        }
        // A fresh client is built each time and replaces any earlier instance in referrerClient.
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                Timber.d(TAG, "on setup finished")

                // Only OK leads to a read; the two failure codes leave connected false, and codes
                // not listed here are ignored.
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        connected = true
                        scheduleReferrerRead()
                        Timber.d(TAG, "referrer connection ok")
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        connected = false
                        Timber.d(TAG, "referrer connection failure : feature not supported")
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        connected = false
                        Timber.d( TAG, "referrer connection failure : service unavailable")
                    }
                }
            }

            // Clears connected so a later startReferrerConnection can open a new client; no
            // reconnect is attempted here.
            override fun onInstallReferrerServiceDisconnected() {
                Timber.d(TAG, "referrer on connection disconnected")
                connected = false
            }
        })
    }
}
