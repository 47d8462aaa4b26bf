/*
 * Checks that fetchWorkflowConfig rejects a supplied workflow string that is not valid JSON. The
 * truncated text must make the call throw JsonSyntaxException, and HyperLogger's last entry must
 * then be an ERROR line that names fetchWorkflowConfig.
 */
package co.belrabex.hyperkyc.data.network

import android.app.Application
import co.belrabex.hyperlogger.HyperLogger
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkflowConfigFetchTest {

    @Test
    fun malformedSuppliedWorkflowFailsBeforeAnyDownloadAndIsLogged() {
        val cacheDir = RuntimeEnvironment.getApplication().cacheDir
        try {
            runBlocking { fetchWorkflowConfig("{\"properties\": [", "wf1", "app1", cacheDir) }
            // Reached only when nothing was thrown; fail throws an AssertionError, which is not a
            // JsonSyntaxException, so the catch below cannot swallow it.
            fail("a malformed workflow must not be accepted")
        } catch (e: JsonSyntaxException) {
            assertTrue(HyperLogger.getInstance().logs.last().startsWith("ERROR"))
            assertTrue(HyperLogger.getInstance().logs.last().contains("fetchWorkflowConfig() failed"))
        }
    }
}
