package `in`.swiggy.deliveryapp

import android.util.Base64
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valderix.ozonesdk.OzoneSdk
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.base.MainApplication
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocalisationManagerModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyReactNativeNetworkModule
import `in`.swiggy.deliveryapp.react.module.utils.RNUtilModule
import `in`.swiggy.deliveryapp.testing.AppStart
import `in`.swiggy.deliveryapp.testing.RecordingPromise
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.apache.commons.net.ntp.NtpV3Impl
import org.apache.commons.net.ntp.TimeStamp
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The app's start with its servers set to this machine: the auth SDK that the start sets up
 * answers the JS login and OTP calls from the server given by `deliveryapp.super_app_url`, the
 * start's time sync asks the SNTP server given by `truetime.ntp.server`, and the JS l10n sync
 * fetches from `deliveryapp.l10n_url` (the remote flag `enable_localisation_sync` on). Nothing reaches
 * the hosts the code names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocalServersStartTest.L10nSyncOnApp::class)
class LocalServersStartTest {

    /** The app, with the remote l10n sync flag on before its start builds the l10n agent. */
    class L10nSyncOnApp : MainApplication() {
        override fun onCreate() {
            if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("enable_localisation_sync" to true))
            super.onCreate()
        }
    }

    companion object {
        private val server = MockWebServer()
        private val sntp = DatagramSocket(0, InetAddress.getLoopbackAddress())
        private val paths = CopyOnWriteArrayList<String>()
        private val requests = ConcurrentHashMap<String, RecordedRequest>()

        private fun jwt(): String {
            fun encode(json: String) =
                Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val exp = System.currentTimeMillis() / 1000 + 36_000
            return encode("""{"alg":"none"}""") + "." + encode("""{"sub":"42","exp":$exp,"name":"Asha"}""") + ".sig"
        }

        private fun tokens(cookie: Boolean) = MockResponse().setBody(
            """{"access_token":"${jwt()}","refresh_token":"r1","authorization":"Basic bGVnYWN5"""" +
                (if (cookie) ""","cookies":{"${server.hostName}":{"value":["sid=abc"]}}""" else "") + "}")

        @BeforeClass
        @JvmStatic
        fun pointServersAtThisMachine() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.path!!
                    paths += path
                    requests[path] = request
                    return when {
                        path == "/v1/accounts/sendVerificationCode" ->
                            MockResponse().setBody("""{"user_id":"42","session_info":"s1"}""")
                        path == "/v1/accounts/signInWithPhoneNumber" -> tokens(cookie = false)
                        path == "/v1/token/refresh" -> tokens(cookie = true)
                        path == "/v1/accounts/signOut" || path == "/v1/orders" -> MockResponse().setBody("{}")
                        path == "/api/v1/postLoginDetails" -> MockResponse().setBody("""{"statusCode":0,"data":{}}""")
                        path.startsWith("/api/v1/client/domain/") -> MockResponse().setBody("""{"templates":{}}""")
                        else -> MockResponse().setResponseCode(404)
                    }
                }
            }
            server.start()
            val base = server.url("/").toString().removeSuffix("/")
            System.setProperty("deliveryapp.super_app_url", base)
            System.setProperty("deliveryapp.delivery_url", base)
            System.setProperty("deliveryapp.backend_url", "$base/")
            System.setProperty("deliveryapp.l10n_url", base)
            System.setProperty("truetime.ntp.server", "127.0.0.1:${sntp.localPort}")
            // Answers the start's one SNTP request with a clock one hour ahead.
            thread(isDaemon = true) {
                val incoming = DatagramPacket(ByteArray(48), 48)
                sntp.receive(incoming)
                val request = NtpV3Impl().apply { datagramPacket = incoming }
                val serverTime = TimeStamp.getNtpTime(request.transmitTimeStamp.time + 3_600_000)
                val response = NtpV3Impl().apply {
                    setMode(4); setVersion(3); setStratum(2)
                    originateTimeStamp = request.transmitTimeStamp
                    receiveTimeStamp = serverTime
                    setTransmitTime(serverTime)
                }
                sntp.send(response.datagramPacket.apply { address = incoming.address; port = incoming.port })
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            server.shutdown()
            sntp.close()
            listOf("super_app_url", "delivery_url", "backend_url", "l10n_url").forEach {
                System.clearProperty("deliveryapp.$it")
            }
            System.setProperty("truetime.ntp.server", "localhost")
        }
    }

    private fun <T : Any> waitFor(value: () -> T?): T = AppStart.until<T> { value() }

    @Test
    fun startSetsUpAuthTimeAndL10nAgainstThisMachine() {
        val app = AppStart.app()

        // The start's time sync asked this machine's SNTP server.
        val now = waitFor { TrueTimeClient.now() }
        assertEquals(3_600_000.0, (now - System.currentTimeMillis()).toDouble(), 5_000.0)

        // The start's auth SDK init (before the stored profile's load) took its server from the setting.
        app.applicationInitializer.deProfileManager.observeStatus().timeout(20, TimeUnit.SECONDS).blockingFirst()
        assertEquals(server.url("/v1").toString(), OzoneSdk.getConfig().baseUrl)
        assertEquals(listOf(server.hostName), OzoneSdk.getConfig().domainList)

        // JS login: the OTP is sent through the app's auth module and the start's SDK.
        val sent = RecordingPromise()
        AppStart.module(SwiggyReactNativeNetworkModule::class.java)
            .login(JavaOnlyMap().apply {
                putDouble("id", 9876543210.0)
                putMap("campaignParams", JavaOnlyMap.of("utm_source", "referral"))
            }, sent)
        waitFor { if (sent.resolved || sent.rejected) true else null }
        assertTrue(sent.resolved)
        assertEquals("OTP Sent", (sent.value as JavaOnlyMap).getString("statusMessage"))

        // The OTP is verified by the auth module the JS module hands it to, then the login
        // details, with the campaign parameters JS gave, go to the delivery server.
        val verified = RecordingPromise()
        app.applicationInitializer.authModule.verifyOtp(
            JavaOnlyMap().apply { putString("otpString", "1234"); putString("gcmToken", "fcm-1") }, verified)
        waitFor { if (verified.resolved || verified.rejected) true else null }
        assertTrue("${verified.code} ${verified.error} $paths", verified.resolved)
        assertTrue(OzoneSdk.isLoggedIn())
        assertTrue(requests["/api/v1/postLoginDetails"]!!.body.readUtf8()
            .contains("\"campaignParams\":{\"utm_source\":\"referral\"}"))

        // JS reads the cookie the SDK fetched for the super-app host.
        val cookie = RecordingPromise()
        AppStart.module(RNUtilModule::class.java).getOzoneCookie(cookie)
        assertEquals("sid=abc", cookie.value)

        // A JS request to the super-app host through the app's network client: the SDK's
        // interceptor, which the app's network module adds, puts the session cookie on it.
        val fetched = RecordingPromise()
        AppStart.module(SwiggyReactNativeNetworkModule::class.java)
            .request("GET", server.url("/v1/orders").toString(), null, null, null, fetched)
        waitFor { if (fetched.resolved || fetched.rejected) true else null }
        assertTrue("${fetched.error}", fetched.resolved)
        assertEquals("true", requests["/v1/orders"]!!.getHeader("ozone-enabled"))
        assertEquals("sid=abc", requests["/v1/orders"]!!.getHeader("COOKIE"))
        // ... and the legacy header that the verified OTP stored in the profile, as it stands there.
        assertEquals(app.applicationInitializer.deProfileManager.getAuthorization(),
            requests["/v1/orders"]!!.getHeader("Authorization"))

        // JS "refresh": an on-demand token refresh; the user holds no delivery-partner role.
        val network = AppStart.module(SwiggyReactNativeNetworkModule::class.java)
        val refreshed = RecordingPromise()
        val refreshesBefore = paths.count { it == "/v1/token/refresh" }
        network.refresh(refreshed)
        waitFor { if (refreshed.resolved || refreshed.rejected) true else null }
        assertEquals(false, refreshed.value)
        assertEquals(refreshesBefore + 1, paths.count { it == "/v1/token/refresh" })

        // JS "logout": the SDK signs out, and its logged-out event wipes the app's credentials.
        val profile = app.applicationInitializer.deProfileManager
        assertTrue(profile.isLoggedIn())
        val loggedOut = RecordingPromise()
        network.logout(loggedOut)
        assertEquals(0, (loggedOut.value as JavaOnlyMap).getInt("statusCode"))
        waitFor { if (!profile.isLoggedIn() && !OzoneSdk.isLoggedIn()) true else null }
        assertTrue(paths.contains("/v1/accounts/signOut"))

        // JS starts the l10n sync: templates are fetched from the l10n setting's server.
        AppStart.module(LocalisationManagerModule::class.java).startSync(Callback { })
        waitFor { paths.firstOrNull { it.startsWith("/api/v1/client/domain/") } }

        assertTrue(paths.toString(), paths.containsAll(listOf("/v1/accounts/sendVerificationCode",
            "/v1/accounts/signInWithPhoneNumber", "/v1/token/refresh", "/api/v1/postLoginDetails")))
    }
}
