/*
 * Robolectric tests of L10nAgent, whose sync is pointed at a MockWebServer and limited to the
 * domains home and order-flow. A domain's templates are stored as en_dexp.<domain>.json in the
 * app's files directory. The tests either seed such a file before building the agent or queue
 * server responses and run a single sync round through syncOnce. They then check lookups, the
 * domain.key fallback and the stored files.
 */
package `in`.swiggy.l10n.library

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class L10nAgentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Each test builds a fresh agent after its files or responses are in place. The prefix dexp
     * and the English locale make up the en_dexp. file names that the tests write and read.
     */
    private fun buildAgent(): L10nAgent = L10nAgentBuilder.builder()
        .setDomainToSync(setOf("home", "order-flow"))
        .setSyncInterval(0, 60)
        .setClientCredentials("Android", "test-credential")
        .setDefaultLocale(Locale.ENGLISH)
        .setSyncBaseUrl(server.url("/").toString())
        .setDomainPrefix("dexp")
        .enableSync(true)
        .setContext(app)
        .build()!!

    @Test
    fun translationComesFromStoredDomainAndFallsBackToDomainKey() {
        // The file is written before the agent is built, so this lookup is served without any
        // sync. With name mapped to Asha, the template "Hello { name }" gives "Hello Asha".
        File(app.filesDir, "en_dexp.home.json")
            .writeText("""{"lastUpdatedTimestamp":3,"templates":{"greet":"Hello { name }"}}""")
        val agent = buildAgent()

        assertEquals("Hello Asha", agent.getTranslationResponse("home", "greet", hashMapOf("name" to "Asha")))
        // A key no domain holds, and a domain outside the sync list, give "domain.key".
        assertEquals("dexp.home.missing", agent.getTranslationResponse("home", "missing"))
        assertEquals("dexp.profile.greet", agent.getTranslationResponse("profile", "greet"))
    }

    /** Starts the agent's sync, waits for its first round and stops it; gives the latch left. */
    private fun syncOnce(agent: L10nAgent): CountDownLatch {
        // A count of one: the first onSyncComplete brings it to zero, and any later call changes
        // nothing.
        val synced = CountDownLatch(1)
        agent.startSync(object : OnSyncCompleteListener {
            override fun onSyncComplete() = synced.countDown()
        })
        // Polls for at most 10 seconds, idling the main looper every 20 ms so that work the agent
        // posts there can run. A count still at 1 on return means no round finished in time.
        val deadline = System.currentTimeMillis() + 10_000
        while (synced.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Sync is stopped before the caller asserts, so the test reads the state left by this
        // round.
        agent.stopSync(null)
        return synced
    }

    @Test
    fun syncFetchesTemplatesFromServerAndStoresThem() {
        // Two responses, one for each synced domain, both carrying title "Orders".
        repeat(2) {
            server.enqueue(MockResponse().setBody(
                """{"statusCode":1,"data":{"lastUpdatedTimestamp":9,"templates":{"title":"Orders"}}}"""))
        }
        val agent = buildAgent()
        val synced = syncOnce(agent)

        // Zero means a full round completed before the deadline.
        assertEquals(0, synced.count)
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        // Only the shared prefix is checked, because either domain may be fetched first.
        assertTrue(request.path!!.startsWith("/api/v1/client/domain/dexp."))
        assertEquals("Orders", agent.getTranslationResponse("order-flow", "title"))
        // getAllStrings keys its entries as domain.key without the prefix, for example home.title.
        assertEquals("Orders", agent.getAllStrings()["home.title"])
        assertTrue(File(app.filesDir, "en_dexp.home.json").readText().contains("Orders"))
    }

    @Test
    fun syncRetriesAFailedFetchAndKeepsTheStoredCopyWhenEveryTryFails() {
        // The stored copy that must survive order-flow's failed fetches.
        File(app.filesDir, "en_dexp.order-flow.json")
            .writeText("""{"lastUpdatedTimestamp":3,"templates":{"title":"Stored"}}""")
        var homeCalls = 0
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("dexp.home") && homeCalls++ > 0) MockResponse().setBody(
                    """{"statusCode":1,"data":{"lastUpdatedTimestamp":9,"templates":{"title":"Orders"}}}""")
                else MockResponse().setResponseCode(500)
        }
        val agent = buildAgent()

        // The round still completes although one domain never synced.
        assertEquals(0, syncOnce(agent).count)
        // home: one failure, then synced; order-flow: three failed tries, its stored copy stays.
        assertEquals(5, server.requestCount)
        assertEquals("Orders", agent.getTranslationResponse("home", "title"))
        assertEquals("Stored", agent.getTranslationResponse("order-flow", "title"))
    }

    @Test
    fun aSyncedDomainWithoutTemplatesIsStored() {
        // The data object has no templates key.
        repeat(2) { server.enqueue(MockResponse().setBody("""{"statusCode":1,"data":{"lastUpdatedTimestamp":9}}""")) }

        assertEquals(0, syncOnce(buildAgent()).count)
        // The stored file holds the data object as received, with no templates added.
        assertEquals("""{"lastUpdatedTimestamp":9}""", File(app.filesDir, "en_dexp.home.json").readText())
    }
}
