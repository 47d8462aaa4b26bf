package co.belrabex.hyperkyc.core.hv

import android.app.Application
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.HyperSnapSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsLoggerTest {

    @Test
    fun workflowEventsReachTheCaptureSdkAndANonHashMapIsOnlyLoggedAsAnError() {
        AnalyticsLogger.logStartWorkflowEvent(hashMapOf(AnalyticsLogger.Keys.JOURNEY_ID to "j1"))

        val (name, properties) = HyperSnapSDK.getInstance().loggedEvents.last()
        assertEquals(AnalyticsLogger.Events.START_WORKFLOW, name)
        assertEquals("j1", properties[AnalyticsLogger.Keys.JOURNEY_ID])

        val before = HyperSnapSDK.getInstance().loggedEvents.size
        AnalyticsLogger.logModuleEndedEvent(emptyMap())
        assertEquals(before, HyperSnapSDK.getInstance().loggedEvents.size)
        assertTrue(HyperLogger.getInstance().logs.last().contains("failed logging analytics event"))
    }
}
