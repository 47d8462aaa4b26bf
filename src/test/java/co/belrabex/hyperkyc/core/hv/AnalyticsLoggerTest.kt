/*
 * Checks that AnalyticsLogger passes workflow events on to HyperSnapSDK's recorded event list,
 * whose entries are name and properties pairs. Both a HashMap carrying a journey id and an empty
 * Map get through, and the first keeps its JOURNEY_ID value under the same key.
 */
package co.belrabex.hyperkyc.core.hv

import android.app.Application
import co.belrabex.hypersnapsdk.HyperSnapSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsLoggerTest {

    @Test
    fun workflowEventsReachTheCaptureSdkWhateverTheirMapType() {
        AnalyticsLogger.logStartWorkflowEvent(hashMapOf(AnalyticsLogger.Keys.JOURNEY_ID to "j1"))

        val (name, properties) = HyperSnapSDK.getInstance().loggedEvents.last()
        assertEquals(AnalyticsLogger.Events.START_WORKFLOW, name)
        assertEquals("j1", properties[AnalyticsLogger.Keys.JOURNEY_ID])

        AnalyticsLogger.logModuleEndedEvent(emptyMap())
        assertEquals(AnalyticsLogger.Events.MODULE_ENDED, HyperSnapSDK.getInstance().loggedEvents.last().first)
    }
}
