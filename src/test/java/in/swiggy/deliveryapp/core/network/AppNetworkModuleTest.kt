/*
 * Builds the backend OkHttp client the way the dependency modules do: core NetworkModule supplies
 * the interceptor list and the event-listener factory, and NetworkDaggerModule assembles the
 * client and the service. A system property points the client at a MockWebServer. service() starts
 * the server and sets that property, and tearDown undoes both. Each test enqueues one canned
 * response and calls getTrips. It then reads the headers the interceptors added and the traces the
 * logger sent to analytics. The remote-config flag isNetworkEventLoggingEnabled decides whether
 * slow calls are traced.
 */
package `in`.swiggy.deliveryapp.core.network

import android.app.Application
import android.content.Context
import android.location.Location
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.gson.Gson
import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.models.OzoneConfig
import devicekeystore.AndroidKeyStoreProvider
import `in`.swiggy.deliveryapp.commons.network.interceptors.GzipInterceptor
import `in`.swiggy.deliveryapp.commons.network.sampler.NetworkSamplerImpl
import `in`.swiggy.deliveryapp.commons.utils.AppEnvironment
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.auth.OzoneAuthManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore
import `in`.swiggy.deliveryapp.core.dagger.modules.NetworkModule
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleTracker
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.dagger.NetworkDaggerModule
import `in`.swiggy.deliveryapp.testing.Recorders
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's interceptors and call listener as core NetworkModule builds them, on the backend client, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppNetworkModuleTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server.
     */
    private val server = MockWebServer()
    /**
     * Collects calls on the recorded core AnalyticsManager, which the trace logger and the auth
     * manager share.
     */
    private val analytics = ArrayList<Recorders.Call>()

    @After
    fun tearDown() {
        // Cleared so that a later test never targets this test's stopped server.
        System.clearProperty("deliveryapp.backend_url")
        server.shutdown()
    }

    /**
     * The order matters: the keystore provider and WorkManager are set up first, and the server
     * starts before its URL goes to OzoneSdk and the backend property. AppEnvironment is built
     * only after the property is set.
     */
    private fun service(profile: ProfileConfigStore, location: Location?, eventLogging: Boolean): IDeliveryService {
        val app: Application = RuntimeEnvironment.getApplication()
        AndroidKeyStoreProvider.install()
        try {
            // WorkManager can be initialised only once per process, so the IllegalStateException
            // from a repeat call is swallowed. The executor runs work inline on the calling
            // thread.
            WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialised: IllegalStateException) {
        }
        server.start()
        OzoneSdk.init(app = app, name = "delivery", config = OzoneConfig(baseUrl = server.url("/v1").toString()))
        // Requests reach the mock server only because the client's base URL follows this property,
        // read through AppEnvironment.
        System.setProperty("deliveryapp.backend_url", server.url("/").toString())
        val environment = AppEnvironment(app)
        val tracker = Recorders.recording(AnalyticsManager::class.java, analytics)
        // Answers isNetworkEventLoggingEnabled with the test's flag; false keeps analytics empty,
        // true lets slow calls be traced.
        val remoteConfig = Recorders.recording(FirebaseRemoteConfigApi::class.java, ArrayList(),
            mapOf("isNetworkEventLoggingEnabled" to eventLogging))
        val module = NetworkModule()
        val network = NetworkDaggerModule()
        // The interceptors from core NetworkModule, the sampler interceptor and the trace
        // event-listener factory all go into one client. The profile, location source, environment
        // and auth manager given here are what the headers are built from.
        val client = network.providesOkHttpClient(OkHttpClient(), GzipInterceptor(),
            module.provideInterceptors(profile,
                Recorders.recording(LocationDataSource::class.java, ArrayList(), mapOf("getCurrentLocation" to location)),
                environment, Recorders.recording(IdleTracker::class.java, ArrayList()),
                OzoneAuthManager(environment, remoteConfig, profile, tracker)),
            network.providesNetworkSamplerInterceptor(NetworkSamplerImpl(app, environment)),
            module.provideEventListenerFactory(remoteConfig, module.provideNetworkTraceLogger(tracker)))
        return network.providesDeliveryService(Gson(), client, environment)
    }

    /**
     * Both preference arguments are the same file. The locale is written with commit, which is
     * synchronous, so it is stored before the store and the interceptors read it.
     */
    private fun profile(config: JSONObject, locale: String): ProfileConfigStore {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE)
        prefs.edit().putString("locale", locale).commit()
        return ProfileConfigStore(prefs, prefs).apply { setConfig(config) }
    }

    /**
     * City 1, the fused location and locale hi each become a header next to the fixed client
     * headers and a per-call requestId. Logging is off, so no trace reaches analytics.
     */
    @Test
    fun callsCarryTheDeviceCityLocationAndLocaleHeaders() {
        val location = Location("fused").apply {
            latitude = 12.97
            longitude = 77.59
        }
        server.enqueue(MockResponse().setBody("""{"statusCode":0}"""))
        val service = service(profile(JSONObject().put("id", "de-1").put("cityId", 1), "hi"), location, false)

        service.getTrips(0L).blockingGet()

        val request = server.takeRequest()
        assertEquals("1", request.getHeader("City-Id"))
        assertEquals("12.97", request.getHeader("lat"))
        assertEquals("77.59", request.getHeader("lng"))
        assertEquals("hi", request.getHeader("Accept-Language"))
        assertEquals("false", request.getHeader("ozone-enabled"))
        assertEquals("super-de-app", request.getHeader("X-Client-Id"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, request.getHeader("app-package-name"))
        assertFalse(request.getHeader("requestId").isNullOrEmpty())
        assertTrue(analytics.isEmpty())
    }

    @Test
    fun withoutCityOrLocationTheirHeadersAreLeftOutAndASlowCallIsRecorded() {
        // The 2100 ms body delay pushes the total call time past the 2000 ms checked below, which
        // makes the call count as slow.
        server.enqueue(MockResponse().setBody("""{"statusCode":0}""").setBodyDelay(2100, TimeUnit.MILLISECONDS))
        // With no cityId, no location and an empty locale, the City-Id and lat headers are left
        // out. Event logging is switched on for this test.
        val service = service(profile(JSONObject().put("id", "de-1"), ""), null, true)

        service.getTrips(0L).blockingGet()

        val request = server.takeRequest()
        assertNull(request.getHeader("City-Id"))
        assertNull(request.getHeader("lat"))
        // The trace is logged after the call returns, so this waits up to about two seconds (100 ×
        // 20 ms) for it.
        repeat(100) { if (analytics.isEmpty()) Thread.sleep(20) }
        val slow = Recorders.named(analytics, "trackNetworkEventTrace")
        assertEquals(1, slow.size)
        val attributes = slow[0].args[0] as Map<*, *>
        assertEquals("200", attributes["status_code"].toString())
        // getTrips(0L) hits the trip/assigned path, the same path the idle tracker watches in the
        // interceptor tests.
        assertTrue(attributes["url"].toString().contains("/api/v1/trip/assigned"))
        assertTrue(attributes["total_d"] as Long > 2000L)
    }
}
