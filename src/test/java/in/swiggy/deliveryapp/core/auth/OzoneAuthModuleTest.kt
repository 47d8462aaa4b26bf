package `in`.swiggy.deliveryapp.core.auth

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.models.OzoneConfig
import devicekeystore.AndroidKeyStoreProvider
import `in`.swiggy.deliveryapp.commons.utils.DeviceInfo
import `in`.swiggy.deliveryapp.commons.utils.Environment2
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.network.dagger.INetworkClient
import `in`.swiggy.deliveryapp.p02.Recorders
import `in`.swiggy.deliveryapp.testing.RecordingPromise
import `in`.swiggy.l10n.library.L10nAgent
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

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        AndroidKeyStoreProvider.install()
        try {
            WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialised: IllegalStateException) {
        }
        server.start()
        OzoneSdk.init(app = app, name = "delivery",
            config = OzoneConfig(baseUrl = server.url("/v1").toString(), domainList = listOf(server.hostName)))
        OzoneSdk.wipe()
        val profile = Recorders.recording(ProfileConfig::class.java, ArrayList())
        val analytics = Recorders.recording(AnalyticsManager::class.java, ArrayList())
        val remoteConfig = Recorders.recording(FirebaseRemoteConfigApi::class.java, ArrayList())
        auth = OzoneAuthModule(Recorders.recording(INetworkClient::class.java, ArrayList()),
            app.getSharedPreferences("auth", Context.MODE_PRIVATE),
            DeviceInfo(app, app.getSharedPreferences("device", Context.MODE_PRIVATE)), profile,
            OzoneAuthManager(Recorders.recording(Environment2::class.java, ArrayList()), remoteConfig, profile, analytics),
            remoteConfig, analytics,
            Recorders.recording(L10nAgent::class.java, ArrayList(), mapOf("getTranslationResponse" to "Please try again")))
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun login(id: Double): ReadableMap = JavaOnlyMap().apply { putDouble("id", id) }

    private fun await(promise: RecordingPromise) {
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
        assertEquals("Please try again", error.getString("statusMessage"))

        val missing = RecordingPromise()
        auth.sendOtp(JavaOnlyMap(), missing)
        assertTrue(missing.rejected)
        assertEquals(1, server.requestCount)
    }
}
