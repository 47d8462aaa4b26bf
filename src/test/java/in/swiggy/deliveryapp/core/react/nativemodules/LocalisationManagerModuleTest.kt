/*
 * Checks the localisation native module as JS calls it, backed by a real agent from L10nModule
 * whose template requests go to a MockWebServer on this machine through the deliveryapp.l10n_url
 * system property. Each test sets the remote-config sync flag with syncFlag before it calls
 * buildL10nAgent, so the agent is built with that flag in place. Sync work finishes off the test
 * thread, so the tests pump the main looper and poll a local flag against a ten-second deadline
 * rather than asserting at once. tearDown stops the server and clears the property after every
 * test.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.app.Application
import android.content.Context
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ModuleHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import `in`.swiggy.deliveryapp.core.dagger.modules.L10nModule
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/** The JS localisation calls on the agent that the app's L10nModule builds, synced from this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalisationManagerModuleTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts and shuts down its own server.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        // System properties outlive the test instance, so without this line a later test in the
        // same JVM would send its requests to this closed port.
        System.clearProperty("deliveryapp.l10n_url")
    }

    /** The app's remote config with the l10n sync flag set, as L10nModule reads it. */
    private fun syncFlag(on: Boolean) {
        // initializeApp must run only once per process, so the guard skips it when an earlier test
        // already made the default app.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // Setting defaults rather than fetching keeps the flag value local to the test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("enable_localisation_sync" to on))
    }

    @Test
    fun changingLanguageResyncsInTheNewLocaleAndUnknownLocalesAreIgnored() {
        // The dispatcher runs on the server's threads while the test thread reads the list, so a
        // concurrent list is used.
        val paths = CopyOnWriteArrayList<String>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path!!
                // The answer depends on the request path: any path containing "/hi/" gets the
                // Hindi template, so the string read back later shows which locale was fetched
                // last.
                val greet = if (request.path!!.contains("/hi/")) "Namaste { name }" else "Hello { name }"
                return MockResponse().setBody(
                    """{"statusCode":1,"data":{"lastUpdatedTimestamp":9,"templates":{"greet":"$greet"}}}""")
            }
        }
        server.start()
        System.setProperty("deliveryapp.l10n_url", server.url("/").toString())
        syncFlag(true)
        val agent = L10nModule().buildL10nAgent(app)
        val module = LocalisationManagerModule(ReactApplicationContext(app), agent,
            app.getSharedPreferences("l10n", Context.MODE_PRIVATE))
        // The module writes the chosen locale under the key "locale" in this preference file, and
        // the test reads that file directly.
        val stored = app.getSharedPreferences("PersistentSharedPrefs", Context.MODE_PRIVATE)

        // An unknown locale changes nothing and never answers.
        module.changeLanguage("xx", Callback { throw AssertionError("answered") })
        assertNull(stored.getString("locale", null))

        var answered = false
        module.changeLanguage("HI", Callback { answered = true })
        val deadline = System.currentTimeMillis() + 10_000
        // idle() runs the tasks posted to the main looper, and the sleep gives the server and
        // worker threads time; after ten seconds the loop gives up and assertTrue(answered)
        // reports the failure.
        while (!answered && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Sync is turned off before the checks, so no further round adds paths while they are
        // read.
        module.enableSync(false)

        assertTrue(answered)
        assertEquals("hi", stored.getString("locale", null))
        assertTrue(paths.toString(), paths.all { it.contains("/hi/templates") })
        // The "{ name }" placeholder is filled from the map: "Namaste { name }" with name = "Asha"
        // gives "Namaste Asha".
        assertEquals("Namaste Asha",
            module.getString("home", "greet", JavaOnlyMap().apply { putString("name", "Asha") }))
        var all: JavaOnlyMap? = null
        // getAllStrings answers with raw, unfilled templates keyed as "domain.key", here
        // "home.greet".
        module.getAllStrings(Callback { args -> all = args[0] as JavaOnlyMap })
        assertEquals("Namaste { name }", all!!.getString("home.greet"))
    }

    @Test
    fun theBridgeRegistersOneGetStringForJs() {
        // Sync plays no part in this test; the flag is set only so the agent is built the same way
        // as in the other tests.
        syncFlag(false)
        val module = LocalisationManagerModule(ReactApplicationContext(app), L10nModule().buildL10nAgent(app),
            app.getSharedPreferences("l10n", Context.MODE_PRIVATE))
        // The bridge lists the module's methods by name for JS, which keeps one function per name.
        val name = JavaModuleWrapper.MethodDescriptor::class.java.getDeclaredField("name").apply { isAccessible = true }
        val names = JavaModuleWrapper(null, ModuleHolder(module)).methodDescriptors.map { name.get(it) }
        assertEquals(1, names.count { it == "getString" })
    }

    @Test
    fun theDomainsSyncFromTheServerOnlyWithTheRemoteFlagOn() {
        // Every path gets the same answer, because this test only counts requests.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"statusCode":1,"data":{"lastUpdatedTimestamp":9,"templates":{"greet":"Hello"}}}""")
        }
        server.start()
        System.setProperty("deliveryapp.l10n_url", server.url("/").toString())
        // The server's requestCount adds up over both rounds, so the "on" round can expect 11 only
        // because the "off" round made none.
        for (on in listOf(false, true)) {
            syncFlag(on)
            // A new agent is built in each round, so each round uses the flag value set just
            // before it.
            val module = LocalisationManagerModule(ReactApplicationContext(app), L10nModule().buildL10nAgent(app),
                app.getSharedPreferences("l10n", Context.MODE_PRIVATE))
            var synced = false
            // The callback must fire in both rounds, including the one where the flag is off.
            module.startSync(Callback { synced = true })
            val deadline = System.currentTimeMillis() + 10_000
            while (!synced && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // stopSync takes a null callback here; sync is stopped before the requests are
            // counted.
            module.stopSync(null)
            assertTrue(synced)
            // Off: the sync round ends without a request; on: each of the eleven domains is fetched.
            assertEquals(if (on) 11 else 0, server.requestCount)
        }
    }
}
