/*
 * Drives the auth module's OTP login against a local MockWebServer that answers for both the Ozone
 * SDK's account endpoints and the delivery backend. setUp installs the keystore provider and makes
 * WorkManager run work inline. It points the SDK at the server's /v1 path and builds a module
 * whose collaborators are recordings. Each test queues canned replies in the order the module asks
 * for them, calls sendOtp or verifyOtp with a promise and polls it with await. It then checks the
 * requests the server took and what the promise carried.
 */
package `in`.swiggy.deliveryapp.core.auth

import android.app.Application
import android.util.Base64
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.models.OzoneConfig
import devicekeystore.AndroidKeyStoreProvider
import `in`.swiggy.deliveryapp.commons.utils.DeviceInfo
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.commons.utils.AppEnvironment
import `in`.swiggy.deliveryapp.network.dagger.NetworkDaggerModule
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.network.dagger.INetworkClient
import `in`.swiggy.deliveryapp.testing.Recorders
import `in`.swiggy.deliveryapp.testing.RecordingPromise
import `in`.swiggy.l10n.library.L10nAgent
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The JS login call as the auth module sends it through the Ozone SDK to a server on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OzoneAuthModuleTest {
    private val server = MockWebServer()
    private lateinit var auth: AuthModule
    private val profileCalls = ArrayList<Recorders.Call>()
    /**
     * One recording ProfileConfig serves both as the module's profile and inside OzoneAuthManager,
     * so the calls from both collect in profileCalls.
     */
    private val profile = Recorders.recording(ProfileConfig::class.java, profileCalls)

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        AndroidKeyStoreProvider.install()
        try {
            // The executor runs each task on the calling thread, so work the SDK queues finishes
            // without a background pool. A second initialize in the same process throws
            // IllegalStateException, which is ignored.
            WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialised: IllegalStateException) {
        }
        server.start()
        OzoneSdk.init(app = app, name = "delivery",
            config = OzoneConfig(baseUrl = server.url("/v1").toString(), domainList = listOf(server.hostName)))
        OzoneSdk.wipe()
        auth = module(Recorders.recording(INetworkClient::class.java, ArrayList()))
    }

    private fun module(networkClient: INetworkClient): AuthModule {
        val app: Application = RuntimeEnvironment.getApplication()
        val analytics = Recorders.recording(AnalyticsManager::class.java, ArrayList())
        val remoteConfig = Recorders.recording(FirebaseRemoteConfigApi::class.java, ArrayList())
        return OzoneAuthModule(networkClient,
            app.getSharedPreferences("auth", Context.MODE_PRIVATE),
            DeviceInfo(app, app.getSharedPreferences("device", Context.MODE_PRIVATE)), profile,
            OzoneAuthManager(Recorders.recording(ContextUtils::class.java, ArrayList()), remoteConfig, profile, analytics),
            remoteConfig, analytics,
            Recorders.recording(L10nAgent::class.java, ArrayList(), mapOf("getTranslationResponse" to "Please try again")))
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * JS numbers reach the bridge as doubles, so the phone number is put as a double. The first
     * test shows 9876543210.0 coming back as the string 9876543210.
     */
    private fun login(id: Double): ReadableMap = JavaOnlyMap().apply { putDouble("id", id) }

    private fun await(promise: RecordingPromise) {
        // Up to 200 rounds of a 10 ms sleep plus a main-looper drain, about 2 s, returning as soon
        // as the promise settles. A timeout does not fail here; the asserts that follow do.
        repeat(200) {
            if (promise.resolved || promise.rejected) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun sendsTheOtpToTheIndianNumberAndResolvesForJs() {
        server.enqueue(MockResponse().setBody("""{"user_id":"42","session_info":"s1"}"""))
        val promise = RecordingPromise()

        auth.sendOtp(login(9876543210.0), promise)
        await(promise)

        assertEquals("/v1/accounts/sendVerificationCode", server.takeRequest().path)
        assertTrue(promise.resolved)
        assertEquals("9876543210", (promise.value as ReadableMap).getMap("data")!!.getString("mobile"))
    }

    @Test
    fun aRefusedLoginRejectsWithTheMappedErrorAndAMissingIdSendsNothing() {
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error":"ERROR_CODE_INVALID"}"""))
        val refused = RecordingPromise()

        auth.sendOtp(login(9876543210.0), refused)
        await(refused)

        val error = JSONObject(refused.code)
        assertEquals(400, error.getInt("statusCode"))
        assertEquals("ERROR_CODE_INVALID", error.getString("errorCode"))
        // The message is the canned getTranslationResponse reply that module gives the L10nAgent
        // recording.
        assertEquals("Please try again", error.getString("statusMessage"))

        val missing = RecordingPromise()
        // With no id key the promise is rejected without any request, so the server's count stays
        // at the one refused call.
        auth.sendOtp(JavaOnlyMap(), missing)
        assertTrue(missing.rejected)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun aVerifiedOtpPostsTheLoginDetailsAndResolvesWithTheOzoneProfile() {
        // Points the delivery backend at the same mock server, at its root without the trailing
        // slash, so postLoginDetails is served from the third queued reply.
        System.setProperty("deliveryapp.delivery_url", server.url("/").toString().trimEnd('/'))
        // Builds an unpadded URL-safe Base64 token body with subject 42, name Asha and an expiry
        // 36,000 s (ten hours) after now.
        val payload = Base64.encodeToString("""{"sub":"42","exp":${System.currentTimeMillis() / 1000 + 36_000},"name":"Asha"}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        server.enqueue(MockResponse().setBody("""{"user_id":"42","session_info":"s1"}"""))
        server.enqueue(MockResponse().setBody("""{"access_token":"e30.$payload.sig","refresh_token":"r1","authorization":"Basic bGVnYWN5"}"""))
        server.enqueue(MockResponse().setBody("""{"statusCode":0,"data":{"zoneId":7}}"""))
        val auth = module(NetworkDaggerModule().providesNetworkClient(OkHttpClient(), AppEnvironment(RuntimeEnvironment.getApplication())))
        auth.init()
        val sent = RecordingPromise()
        auth.sendOtp(login(9876543210.0), sent)
        await(sent)

        val verified = RecordingPromise()
        auth.verifyOtp(JavaOnlyMap().apply {
            putString("otpString", "1234")
            putString("gcmToken", "fcm-1")
        }, verified)
        await(verified)

        // Discards the sendVerificationCode request, so the next take is the sign-in.
        server.takeRequest()
        assertEquals("/v1/accounts/signInWithPhoneNumber", server.takeRequest().path)
        val details = server.takeRequest()
        assertEquals("/api/v1/postLoginDetails", details.path)
        assertTrue(details.body.readUtf8().contains("\"gcmToken\":\"fcm-1\""))
        // zoneId comes from the postLoginDetails reply, Name from the token body, Mobile from the
        // number given to sendOtp and Authorization from the sign-in reply's authorization field.
        val data = (verified.value as ReadableMap).getMap("data")!!
        assertEquals(7, data.getInt("zoneId"))
        assertEquals("42", data.getString("id"))
        assertEquals("Asha", data.getString("Name"))
        assertEquals("9876543210", data.getString("Mobile"))
        assertEquals("Basic bGVnYWN5", data.getString("Authorization"))
        System.clearProperty("deliveryapp.delivery_url")
    }
}
