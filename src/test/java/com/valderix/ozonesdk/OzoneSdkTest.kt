/*
 * Robolectric tests of OzoneSdk's phone code sign-in, token refresh, cookie handling and logout
 * against a MockWebServer that answers requests with queued responses in order. setUp installs
 * AndroidKeyStoreProvider, initializes WorkManager with an executor that runs jobs on the calling
 * thread, initializes the SDK with the server's /v1 URL and its host as the domain list, then
 * wipes any stored session. logIn queues the three responses of a sign-in, so most tests take
 * those three requests off the server before checking their own. Further tests run requests
 * through the SDK's OkHttp interceptor, read the scheduled refresh work and call
 * TokenRefreshWorker directly.
 */
package com.valderix.ozonesdk

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.DefaultLogger
import com.valderix.ozonesdk.logger.LogLevel
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.models.OzoneResponse
import com.valderix.ozonesdk.models.PeriodicTokenRefreshConfig
import com.valderix.ozonesdk.storage.PREF_NAME
import com.valderix.ozonesdk.storage.SharedPreferenceStorage
import com.valderix.ozonesdk.work.TokenRefreshWorker
import devicekeystore.AndroidKeyStoreProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.IOException
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OzoneSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Read from the server on each use, since the server only starts in setUp.
     */
    private val host get() = server.hostName
    /**
     * Records each onLoggedOut callback so tests can check that a logout was reported.
     */
    private val loggedOutEvents = mutableListOf<String>()
    private val appListener = object : OzoneChangeListener {
        override fun onLoggedIn() {}
        override fun onLoggedOut() { loggedOutEvents += "loggedOut" }
        override fun onVerificationCodeSent() {}
        override fun onTokenRefresh() {}
        override fun onCookieGenerationRequested(source: String, cookieId: Long, details: String?) {}
        override fun onCookieGenerated(cookieId: Long) {}
        override fun onCookieGenerationFailed(cookieId: Long, errorMessage: String) {}
    }

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        try {
            // A second initialize throws IllegalStateException, which is ignored so every test can
            // run this; work runs inline, so enqueued jobs finish before the call returns.
            WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialised: IllegalStateException) {
        }
        // Started before init, because the base URL and host come from the server.
        server.start()
        OzoneSdk.init(
            app = app,
            name = "delivery",
            config = OzoneConfig(
                baseUrl = server.url("/v1").toString(),
                tokenRefreshConfig = PeriodicTokenRefreshConfig(enabled = true, exponentialBackoff = true),
                domainList = listOf(host)
            ),
            listener = appListener
        )
        // Clears whatever an earlier test left stored.
        OzoneSdk.wipe()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Builds an unsigned token with alg none, subject 42 and exp set expiresInSeconds after now,
     * its parts in URL-safe base64 without padding or line breaks; the signature part is fixed
     * text.
     */
    private fun jwt(expiresInSeconds: Long): String {
        fun encode(json: String) =
            Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val exp = System.currentTimeMillis() / 1000 + expiresInSeconds
        return encode("""{"alg":"none"}""") + "." + encode("""{"sub":"42","exp":$exp,"name":"Asha"}""") + ".sig"
    }

    /**
     * Token body with access_token, refresh_token and authorization; given a cookie, it adds a
     * cookies object keyed by the server's host. Example: sid=abc gives cookies for that host with
     * value [sid=abc].
     */
    private fun tokens(expiresInSeconds: Long, cookie: String? = null) = MockResponse().setBody(
        """{"access_token":"${jwt(expiresInSeconds)}","refresh_token":"r1","authorization":"Basic bGVnYWN5""" + "\"" +
            (cookie?.let { ""","cookies":{"$host":{"value":["$it"]}}""" } ?: "") + "}")

    private fun logIn() {
        // Queued in the order the first test asserts the paths: sendVerificationCode,
        // signInWithPhoneNumber, then the token refresh that brings the cookie.
        server.enqueue(MockResponse().setBody("""{"user_id":"42","session_info":"s1"}"""))
        server.enqueue(tokens(36_000))
        server.enqueue(tokens(36_000, cookie = "sid=abc"))
        var sent: OzoneResponse? = null
        OzoneSdk.login(null, null, mapOf("mobile" to "9999999999"), true) { sent = it }
        // Results are asserted straight after each call, so the callbacks have run by then.
        assertEquals(OzoneResponse.Success, sent)
        assertEquals(AuthState.VERIFICATION_CODE_SENT, OzoneSdk.getCurrentAuthState())
        var verified: OzoneResponse? = null
        OzoneSdk.verifyCode("1234", true, true) { verified = it }
        assertEquals(OzoneResponse.Success, verified)
    }

    @Test
    fun otpLoginStoresTokensAndCookieThenOnlyAnAcceptedLogoutClearsThem() {
        logIn()

        assertEquals("/v1/accounts/sendVerificationCode", server.takeRequest().path)
        assertEquals("/v1/accounts/signInWithPhoneNumber", server.takeRequest().path)
        assertEquals("/v1/token/refresh", server.takeRequest().path)
        assertTrue(OzoneSdk.isLoggedIn())
        assertEquals(AuthState.LOGGED_IN, OzoneSdk.getCurrentAuthState())
        assertEquals("42", OzoneSdk.getUserDetails().id)
        assertEquals("sid=abc", OzoneSdk.getCookie())
        assertEquals("Basic bGVnYWN5", OzoneSdk.getLegacyAuthHeader())

        // A sign-out the server refuses keeps the session.
        server.enqueue(MockResponse().setResponseCode(500))
        var refused: OzoneResponse? = null
        OzoneSdk.logout(true) { refused = it }
        assertTrue(refused is OzoneResponse.Failure)
        assertTrue(OzoneSdk.isLoggedIn())

        // An empty JSON body with status 200 accepts the logout; session and cookie are then gone.
        server.enqueue(MockResponse().setBody("{}"))
        OzoneSdk.logout(true, null)
        assertFalse(OzoneSdk.isLoggedIn())
        assertNull(OzoneSdk.getCookie())
    }

    @Test
    fun signInRefreshAndLogoutWorkOnThePlainPreferenceStorage() {
        // Re-initializes with SharedPreferenceStorage and no refresh config, so the session lands
        // in the PREF_NAME preferences file.
        OzoneSdk.init(app = app, name = "delivery",
            config = OzoneConfig(baseUrl = server.url("/v1").toString(), domainList = listOf(host)),
            storage = SharedPreferenceStorage(app, DefaultLogger(LogLevel.NONE)), listener = appListener)
        logIn()
        assertEquals("sid=abc", OzoneSdk.getCookie())
        assertTrue(app.getSharedPreferences(PREF_NAME, 0).all.isNotEmpty())

        // The refresh replaces the stored cookie with the one in the new response.
        server.enqueue(tokens(36_000, cookie = "sid=new"))
        var refreshed: OzoneResponse? = null
        OzoneSdk.refreshToken(true, true) { refreshed = it }
        assertEquals(OzoneResponse.Success, refreshed)
        assertEquals("sid=new", OzoneSdk.getCookie())

        server.enqueue(MockResponse().setBody("{}"))
        OzoneSdk.logout(true, null)
        assertFalse(OzoneSdk.isLoggedIn())
        assertNull(OzoneSdk.getCookie())
    }

    @Test
    fun refreshIsScheduledBeforeExpiryWithExponentialBackOff() {
        logIn()

        // single fails unless exactly one unfinished job has the refreshWorkTag tag.
        val work = WorkManager.getInstance(app).getWorkInfosByTag("refreshWorkTag").get()
            .single { !it.state.isFinished }
        // The spec is read on another thread because Room refuses database queries on the main
        // thread.
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
        }).get()
        // Ten hours left, four hours of buffer: the refresh waits about six hours.
        assertEquals(TimeUnit.HOURS.toMillis(6).toDouble(), spec.initialDelay.toDouble(), 60_000.0)
        assertEquals(BackoffPolicy.EXPONENTIAL, spec.backoffPolicy)
        // Back-off starts at 60 000 ms, one minute, and doubles per retry.
        assertEquals(60_000L, spec.backoffDelayDuration)
    }

    @Test
    fun onDemandRefreshReportsServerError() {
        logIn()
        // Drops the three sign-in requests so the server's record holds only this test's.
        repeat(3) { server.takeRequest() }
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"ERROR_CODE_INVALID"}"""))

        var result: OzoneResponse? = null
        OzoneSdk.refreshToken(true, true) { result = it }

        // A refresh answered with 500 fails with ApiException.HttpError carrying the status and
        // keeps the user signed in.
        val error = (result as OzoneResponse.Failure).exception as ApiException.HttpError
        assertEquals(500, error.code)
        assertTrue(OzoneSdk.isLoggedIn())
    }

    @Test
    fun interceptorAddsCookieOnlyForOptedInListedHosts() {
        logIn()
        repeat(3) { server.takeRequest() }
        // The SDK interceptor is the client's only one, so the headers the server sees come from
        // it.
        val client = OkHttpClient.Builder().addInterceptor(OzoneSdk.getOzoneInterceptor()).build()
        fun call(url: String, optIn: Boolean) {
            val builder = Request.Builder().url(url)
            // The ozone-enabled header is the opt-in; without it no cookie is added.
            if (optIn) builder.header("ozone-enabled", "true")
            server.enqueue(MockResponse())
            client.newCall(builder.build()).execute().close()
        }

        call(server.url("/orders").toString(), optIn = true)
        val listed = server.takeRequest()
        assertEquals("sid=abc", listed.getHeader("COOKIE"))
        // The legacy authorization from the token response is sent as the Authorization header.
        assertEquals("Basic bGVnYWN5", listed.getHeader("Authorization"))

        call(server.url("/orders").toString(), optIn = false)
        assertNull(server.takeRequest().getHeader("COOKIE"))

        // 127.0.0.1 reaches the same server under a host that is not listed.
        call(server.url("/orders").newBuilder().host("127.0.0.1").build().toString(), optIn = true)
        assertNull(server.takeRequest().getHeader("COOKIE"))
    }

    @Test
    fun interceptorRefreshesMissingCookieAndFailsWhenRefreshFails() {
        logIn()
        repeat(3) { server.takeRequest() }
        // With the host's cookies removed, the next opted-in request needs a refresh first.
        OzoneSdk.clearCookies(listOf(host))
        // Cookies stored before a request starts count as stale, so the interceptor refreshes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val client = OkHttpClient.Builder().addInterceptor(OzoneSdk.getOzoneInterceptor()).build()
        val request = Request.Builder().url(server.url("/orders")).header("ozone-enabled", "true").build()

        // The refresh response is queued ahead of the call's, so the refresh is answered first and
        // the call then carries the new cookie.
        server.enqueue(tokens(36_000, cookie = "sid=new"))
        server.enqueue(MockResponse())
        client.newCall(request).execute().close()
        assertEquals("/v1/token/refresh", server.takeRequest().path)
        assertEquals("sid=new", server.takeRequest().getHeader("COOKIE"))

        OzoneSdk.clearCookies(listOf(host))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // A 503 on the refresh fails the call; the error is caught as IOException, so HttpError is
        // one of the exceptions execute declares.
        server.enqueue(MockResponse().setResponseCode(503))
        try {
            client.newCall(request).execute().close()
            throw AssertionError("expected the refresh failure")
        } catch (e: IOException) {
            assertTrue(e is ApiException.HttpError)
        }
    }

    @Test
    fun interceptorGivesUpAfterThreeCookielessRefreshesAndPassesLoggedOutUsersThrough() {
        logIn()
        repeat(3) { server.takeRequest() }
        OzoneSdk.clearCookies(listOf(host))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val client = OkHttpClient.Builder().addInterceptor(OzoneSdk.getOzoneInterceptor()).build()
        val request = Request.Builder().url(server.url("/orders")).header("ozone-enabled", "true").build()

        // Each refresh succeeds but brings no cookie for this host.
        repeat(3) { server.enqueue(tokens(36_000)) }
        server.enqueue(MockResponse())
        client.newCall(request).execute().close()
        // Three refreshes, then the request goes out without a cookie but still with the legacy
        // Authorization.
        repeat(3) { assertEquals("/v1/token/refresh", server.takeRequest().path) }
        val sent = server.takeRequest()
        assertEquals("/orders", sent.path)
        assertNull(sent.getHeader("COOKIE"))
        assertEquals("Basic bGVnYWN5", sent.getHeader("Authorization"))

        // After wipe no session is stored: the request goes out without Authorization and the
        // listener receives one logout.
        OzoneSdk.wipe()
        loggedOutEvents.clear()
        server.enqueue(MockResponse())
        client.newCall(request).execute().close()
        assertNull(server.takeRequest().getHeader("Authorization"))
        assertEquals(listOf("loggedOut"), loggedOutEvents)
    }

    /**
     * Builds the worker by hand from the initialized WorkManager's executors, database and
     * factory, so doWork can be called directly instead of waiting for scheduling.
     */
    private fun refreshWorker(): TokenRefreshWorker {
        val work = WorkManagerImpl.getInstance(app)
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf("refreshWorkTag"),
            WorkerParameters.RuntimeExtras(), 0, 0, work.configuration.executor, work.workTaskExecutor,
            work.configuration.workerFactory, WorkProgressUpdater(work.workDatabase, work.workTaskExecutor),
            WorkForegroundUpdater(work.workDatabase, work.processor, work.workTaskExecutor))
        return TokenRefreshWorker(app, params)
    }

    private fun runRefreshWorker(): ListenableWorker.Result = refreshWorker().doWork()

    @Test
    fun expiredTokenIsRefreshedByExpeditedWorkThatHasItsForegroundNotification() {
        logIn()
        // The refresh brings a token that expires in 60 seconds.
        server.enqueue(tokens(60))
        OzoneSdk.refreshToken(true, true) {}

        // A token within the buffer is refreshed now by an expedited request; below Android 12
        // WorkManager runs that as a foreground service and asks the worker for its notification.
        val work = WorkManager.getInstance(app).getWorkInfosByTag("refreshWorkTag").get()
            .single { !it.state.isFinished }
        assertTrue(Executors.newSingleThreadExecutor().submit(Callable {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.expedited
        }).get())
        // The worker supplies foreground info with a notification.
        assertNotNull(refreshWorker().getForegroundInfoAsync().get().notification)
    }

    @Test
    fun refreshWorkerRefreshesThenRetriesAndLogsOutOnUnauthorised() {
        logIn()
        repeat(3) { server.takeRequest() }
        // Advances the clock a second before the worker refreshes, as the interceptor tests do.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        server.enqueue(tokens(36_000, cookie = "sid=worker"))
        // Success, one refresh request and the new cookie stored.
        assertEquals(ListenableWorker.Result.success(), runRefreshWorker())
        assertEquals("/v1/token/refresh", server.takeRequest().path)
        assertEquals("sid=worker", OzoneSdk.getCookie())

        // A failed refresh asks WorkManager to retry (with the back-off set on the request); a 401 also ends the session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        server.enqueue(MockResponse().setResponseCode(401))
        assertEquals(ListenableWorker.Result.retry(), runRefreshWorker())
        // Idling the main looper lets the logout caused by the 401 run and reach the listener.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(OzoneSdk.isLoggedIn())
        assertEquals(listOf("loggedOut"), loggedOutEvents)

        // Logged out: the worker ends without calling the server.
        assertEquals(ListenableWorker.Result.success(), runRefreshWorker())
        // Five requests in all: three from sign-in and two refreshes; the last worker run made
        // none.
        assertEquals(5, server.requestCount)
    }
}
