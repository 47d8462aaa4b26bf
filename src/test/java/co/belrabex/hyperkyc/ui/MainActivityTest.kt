/*
 * Runs MainActivity end to end under Robolectric against a MockWebServer whose base URL is stored
 * in the SERVER_PROPERTY system property. The dispatcher records each request path without its
 * query. It answers the country list, the remote, UI and text configs, an upload endpoint and a
 * verify endpoint that echoes the request body, and gives 404 for anything else. Each test builds
 * a WorkflowConfig from JSON and starts the activity through start or run. waitFor drives the main
 * looper until a condition holds, and the test then reads the HyperKycResult set as the activity's
 * result. setUp clears the view model factory's cached instance before each test, and tearDown
 * removes the property and shuts the server down.
 */
package co.belrabex.hyperkyc.ui

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import co.belrabex.hyperkyc.data.network.SERVER_PROPERTY
import co.belrabex.hyperkyc.ui.form.FormFragment
import co.belrabex.hypersnapsdk.HyperSnapSDK
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.annotation.Config

/** The KYC screen loads its configs, runs the workflow's API step and stops at the face capture, which needs a camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MainActivityTest {
    private val server = MockWebServer()
    /**
     * Written on the server's dispatch thread under a lock on the list itself; tests read it to
     * see which endpoints the activity called.
     */
    private val paths = mutableListOf<String>()
    /**
     * When set, the next countries request gets an empty array, and getAndSet clears the flag in
     * the same step, so every later request gets the normal list.
     */
    private val countriesEmptyOnce = java.util.concurrent.atomic.AtomicBoolean(false)

    @Before
    fun setUp() {
        // The view model factory keeps the first test's application; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The query string is dropped, so the matching below ignores request parameters.
                val path = request.path!!.substringBefore('?')
                synchronized(paths) { paths.add(path) }
                return when {
                    path.endsWith("/countries.json") -> MockResponse().setBody(
                        if (countriesEmptyOnce.getAndSet(false)) "[]" else """[{"id":"ind","name":"India"}]""")
                    path.endsWith("/remote_config.json") -> MockResponse().setBody("""{"config":{}}""")
                    path.endsWith("_ui_config.json") -> MockResponse().setBody("""{"colors":{"primary":"#123456"}}""")
                    path.endsWith("_text_config.json") -> MockResponse().setBody("""{"face1":{"title":"Selfie"}}""")
                    path == "/upload" -> MockResponse()
                    // The request body is echoed in the name field, so the API step's stored body
                    // contains the parameter it posted, name=Asha in the first test.
                    path == "/verify" -> MockResponse().setBody("""{"status":"success","name":"${request.body.readUtf8()}"}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        // The tests' requests reach the mock server through this property, so it is set before any
        // activity is started.
        System.setProperty(SERVER_PROPERTY, server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty(SERVER_PROPERTY)
        server.shutdown()
    }

    @Test
    fun workflowRunsItsApiStepThenStopsAtTheFaceCaptureWithNoCamera() {
        // The api module posts inputs.name as the parameter name to /verify and then hands off to
        // face1, where the test expects the run to end with NO_CAMERA.
        val workflow = Gson().fromJson(
            """{"id":"wf1","modules":[
              {"id":"api1","type":"api","subType":"api","nextStep":"face1",
               "properties":{"url":"${server.url("/verify")}","apiType":"post",
                 "requestParameters":[{"name":"name","value":"inputs.name"}]}},
              {"id":"face1","type":"face","subType":"face","previousStep":"api1","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        // The inputs map supplies name=Asha, which inputs.name in the request parameters refers
        // to.
        val config = HyperKycConfig("app1", "key1", "wf1", "txn1", workflow, mapOf("name" to "Asha"))
        val (activity, result) = run(config)

        assertEquals("error", result.status)
        assertEquals(HyperSnapSDK.NO_CAMERA, result.errorCode)
        // single() also asserts that exactly one API result was kept.
        val api = result.data!!.apiResults.single()
        assertEquals("api1", api.tag)
        assertTrue(api.body!!.contains("name=Asha"))
        assertEquals("#123456", activity.uiColorConfigData.colors!!["primary"])
        assertTrue(paths.any { it.endsWith("/countries.json") })
    }

    @Test
    fun workflowGateRefusesMissingOrMistypedInputsUnsupportedSdkVersionsAndRootedDevices() {
        // Wraps the given properties JSON in a workflow with no modules and returns only the
        // result of running it.
        fun gate(properties: String, inputs: Map<String, String>): HyperKycResult {
            val workflow = Gson().fromJson("""{"id":"wf2","properties":$properties,"modules":[]}""", WorkflowConfig::class.java)
            return run(HyperKycConfig("app1", "key1", "wf2", "txn2", workflow, inputs)).second
        }
        val required = """{"inputsRequired":{"name":"string","consent":"boolean"}}"""
        // The consent input is missing, so the run is refused with 102.
        assertEquals(102, gate(required, mapOf("name" to "Asha")).errorCode)
        // consent is present, but TRUE given for a boolean input is refused with the same 102.
        assertEquals(102, gate(required, mapOf("name" to "Asha", "consent" to "TRUE")).errorCode)
        // The range 0.19.0 to 1.0.0 is one the test expects the SDK's version to fall outside,
        // giving 105.
        assertEquals(105, gate("""{"sdkVersions":{"mobile":{"minimum":"0.19.0","maximum":"1.0.0"}}}""", emptyMap()).errorCode)
        val rootedExit = """{"mobile":{"exitIfRooted":true}}"""
        // A build tags value containing test-keys is taken as a rooted device, and with
        // exitIfRooted the run ends with 114.
        ShadowBuild.setTags("release-keys,test-keys")
        assertEquals(114, gate(rootedExit, emptyMap()).errorCode)
        // Holds only because every gate so far refused before any config was fetched.
        assertTrue(paths.isEmpty())
        // Not rooted: the gate passes and the configs load.
        ShadowBuild.setTags("release-keys")
        gate(rootedExit, emptyMap())
        assertTrue(paths.isNotEmpty())
    }

    @Test
    fun formStepKeepsItsRequiredFieldUntilFilledThenSubmitsToTheButtonsNextStep() {
        val workflow = Gson().fromJson(
            """{"id":"wf3","modules":[{"id":"form1","type":"form","subType":"form","properties":{"sections":[{"id":"s1",
              "components":[{"id":"name","type":"text","required":"yes","hint":"Name"},
                            {"id":"send","type":"button","text":"Send","onClick":{"nextStep":"approve"}}]}]}}]}""",
            WorkflowConfig::class.java
        )
        // Waits until a FormFragment occupies hk_content.
        val activity = start(HyperKycConfig("app1", "key1", "wf3", "txn3", workflow)) {
            it.supportFragmentManager.findFragmentById(R.id.hk_content) is FormFragment
        }
        val form = activity.supportFragmentManager.findFragmentById(R.id.hk_content)!!.requireView()
        val send = form.findViewsWithText("Send")

        // With the required field still empty, the first click must leave the activity running.
        send.single().performClick()
        assertEquals(false, activity.isFinishing)

        findEditText(form)!!.setText("Asha")
        send.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The result intent carries the HyperKycResult as a Serializable extra under ARG_KEY.
        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("approve", result.status)
        assertEquals("Asha", result.data!!.formResults.single().values["name"])
        // Events are filtered by this run's journey id, because the event list kept by
        // HyperSnapSDK's single instance also holds other runs' events.
        val events = HyperSnapSDK.getInstance().loggedEvents.filter { it.second["journeyId"] == "txn3" }.map { it.first }
        assertEquals(listOf("Start Workflow", "Module Ended", "End Workflow"), events)
    }

    @Test
    fun recreatedActivityTakesTheSavedCaptureResultInsteadOfCapturingAgain() {
        val workflow = Gson().fromJson(
            """{"id":"wf4","modules":[{"id":"face1","type":"face","subType":"face","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        val config = HyperKycConfig("app1", "key1", "wf4", "txn4", workflow)
        // A capture result is saved under hs_state before the activity starts: an image path and a
        // 200 status.
        val stateDir = java.io.File(RuntimeEnvironment.getApplication().filesDir, "hs_state").apply { mkdirs() }
        java.io.File(stateDir, "hs_res_state.json")
            .writeText("""{"imagePath":"/selfie.jpg","responseBody":{"statusCode":"200"}}""")

        // Passing a Bundle makes start use setup(saved), as after a recreation, so the saved file
        // is read instead of a new capture starting.
        val restored = run(config, android.os.Bundle()).second
        assertEquals("approve", restored.status)
        assertEquals("/selfie.jpg", restored.data!!.faceResults.single().faceData.imagePath)
        // The saved result file is deleted once it has been taken.
        assertTrue(stateDir.listFiles()!!.isEmpty())

        // The second restore finds no saved file and ends with 117.
        assertEquals(117, run(config, android.os.Bundle()).second.errorCode)
    }

    @Test
    fun backStepsToThePreviousModuleAndCancelsTheWorkflowFromTheFirst() {
        // Builds the JSON for a button whose click moves to the step named next.
        fun button(id: String, text: String, next: String) =
            """{"id":"$id","type":"button","text":"$text","onClick":{"nextStep":"$next"}}"""
        val workflow = Gson().fromJson(
            """{"id":"wf5","modules":[
              {"id":"form1","type":"form","subType":"form","nextStep":"form2",
               "properties":{"sections":[{"id":"s1","components":[${button("next", "Next", "form2")}]}]}},
              {"id":"form2","type":"form","subType":"form","previousStep":"form1",
               "properties":{"sections":[{"id":"s2","components":[${button("done", "Done", "approve")}]}]}}]}""",
            WorkflowConfig::class.java
        )
        // Returns the single view in the current fragment that shows text, or null while none or
        // several match.
        fun MainActivity.shown(text: String) = supportFragmentManager.findFragmentById(R.id.hk_content)
            ?.view?.findViewsWithText(text)?.singleOrNull()
        val activity = start(HyperKycConfig("app1", "key1", "wf5", "txn5", workflow)) { it.shown("Next") != null }

        activity.shown("Next")!!.performClick()
        waitFor { activity.shown("Done") != null }
        // Back on form2 returns to form1, its previousStep.
        activity.onBackPressed()
        waitFor { activity.shown("Next") != null }
        assertTrue(activity.shown("Next") != null && !activity.isFinishing)

        // form1 has no previousStep, so back ends the workflow instead of stepping.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("user_cancelled", result.status)
        assertEquals(103, result.errorCode)
    }

    @Test
    fun savingTheScreenWritesWhereTheWorkflowStands() {
        val workflow = Gson().fromJson(
            """{"id":"wf6","modules":[{"id":"form1","type":"form","subType":"form","properties":{"sections":[{"id":"s1",
              "components":[{"id":"send","type":"button","text":"Send","onClick":{"nextStep":"approve"}}]}]}}]}""",
            WorkflowConfig::class.java
        )
        val activity = start(HyperKycConfig("app1", "key1", "wf6", "txn6", workflow)) {
            it.supportFragmentManager.findFragmentById(R.id.hk_content) is FormFragment
        }

        // Calls onSaveInstanceState directly; the test expects it to write hk_workflow_state.json
        // into filesDir.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, android.os.Bundle())

        val state = org.json.JSONObject(java.io.File(activity.filesDir, "hk_workflow_state.json").readText())
        assertEquals("wf6", state.getString("workflowId"))
        assertEquals("txn6", state.getString("transactionId"))
        assertEquals("form1", state.getString("currentModuleId"))
    }

    @Test
    fun sessionRecordedFromConsentToItsStopIsUploadedAndNamedInTheResult() {
        val workflow = Gson().fromJson(
            """{"id":"wf7","modules":[
              {"id":"rec1","type":"startSession","subType":"startSession","nextStep":"stop1",
               "properties":{"uploadSession":true,"url":"${server.url("/upload")}","stopModuleId":"stop1"}},
              {"id":"stop1","type":"stopSession","subType":"stopSession","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        // Finds the consent button by its localized hk_allow text.
        fun MainActivity.allow() = supportFragmentManager.findFragmentById(R.id.hk_content)
            ?.view?.findViewsWithText(getString(R.string.hk_allow))?.singleOrNull()
        val activity = start(HyperKycConfig("app1", "key1", "wf7", "txn7", workflow)) { it.allow() != null }

        activity.allow()!!.performClick()
        // The run goes through rec1 to stop1, and the session upload to /upload must happen before
        // the activity finishes.
        waitFor { activity.isFinishing }

        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("approve", result.status)
        val session = result.data!!.sessionResults.single()
        assertEquals("stop1", session.tag)
        assertEquals("yes", session.uploaded)
        assertTrue(paths.contains("/upload"))
    }

    @Test
    fun videoStatementEndsWithAnErrorWhenTheCameraCloses() {
        val workflow = Gson().fromJson(
            """{"id":"wf8","modules":[{"id":"vs1","type":"videoStatement","subType":"videoStatement","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        fun MainActivity.proceed() = supportFragmentManager.findFragmentById(R.id.hk_content)
            ?.view?.findViewsWithText(getString(R.string.hk_continue))?.singleOrNull()
        // Waits until the localized hk_continue button is shown.
        val activity = start(HyperKycConfig("app1", "key1", "wf8", "txn8", workflow)) { it.proceed() != null }

        // The camera stand-in closes when asked for a picture.
        activity.proceed()!!.performClick()
        waitFor { activity.isFinishing }

        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals(104, result.errorCode)
        assertEquals("camera closed", result.errorMessage)
        assertTrue(result.data!!.videoStatementResults.isEmpty())
    }

    @Test
    fun anEmptyCountryListEndsTheWorkflowOnceTheErrorIsAcknowledged() {
        // Only the first countries request of this test gets the empty list.
        countriesEmptyOnce.set(true)
        val workflow = Gson().fromJson(
            """{"id":"wf9","modules":[{"id":"face1","type":"face","subType":"face","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        // Waits for the error dialog; the activity stays open until the dialog is acknowledged.
        val activity = start(HyperKycConfig("app1", "key1", "wf9", "txn9", workflow)) {
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        assertEquals(false, activity.isFinishing)

        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("error", result.status)
        assertEquals("no country found", result.errorMessage)
        // No event carries txn9, so the workflow logged nothing, not even its start.
        assertTrue(HyperSnapSDK.getInstance().loggedEvents.none { it.second["journeyId"] == "txn9" })
    }

    @Test
    fun aNextStepOfAnUnsupportedTypeEndsTheWorkflowWithAnError() {
        // The Send button's next step, odd1, has the type unknownType.
        val workflow = Gson().fromJson(
            """{"id":"wf10","modules":[{"id":"form1","type":"form","subType":"form","properties":{"sections":[{"id":"s1",
              "components":[{"id":"send","type":"button","text":"Send","onClick":{"nextStep":"odd1"}}]}]}},
              {"id":"odd1","type":"unknownType","subType":"unknownType","nextStep":"approve"}]}""",
            WorkflowConfig::class.java
        )
        val activity = start(HyperKycConfig("app1", "key1", "wf10", "txn10", workflow)) {
            it.supportFragmentManager.findFragmentById(R.id.hk_content) is FormFragment
        }

        activity.supportFragmentManager.findFragmentById(R.id.hk_content)!!.requireView()
            .findViewsWithText("Send").single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("error", result.status)
        assertEquals(104, result.errorCode)
    }

    @Test
    fun aDynamicHandlerWithNoChildrenRunsOnceWhenTheFormOpens() {
        val workflow = Gson().fromJson(
            """{"id":"wf11","modules":[{"id":"form1","type":"form","subType":"form","properties":{"sections":[{"id":"s1",
              "components":[{"id":"note","type":"label","text":"Checking",
                "dynamicHandlers":{"handlers":[{"nextStep":"approve"}]}}]}]}}]}""",
            WorkflowConfig::class.java
        )
        val activity = start(HyperKycConfig("app1", "key1", "wf11", "txn11", workflow)) {
            it.supportFragmentManager.findFragmentById(R.id.hk_content) is FormFragment
        }

        // Advancing the clock by one second gives the handler, which has no children to watch,
        // time to run after the form opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
        assertEquals("approve", result.status)
        val events = HyperSnapSDK.getInstance().loggedEvents.filter { it.second["journeyId"] == "txn11" }.map { it.first }
        assertEquals(listOf("Start Workflow", "Module Ended", "End Workflow"), events)
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none.
     */
    private fun findEditText(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * View.findViewsWithText fills a list passed in by the caller, so this wrapper creates that
     * list and returns it.
     */
    private fun android.view.View.findViewsWithText(text: String, flags: Int = android.view.View.FIND_VIEWS_WITH_TEXT) =
        ArrayList<android.view.View>().also { findViewsWithText(it, text, flags) }

    /**
     * Builds MainActivity with the config in its intent, runs setup or setup(saved), then polls
     * until the condition holds or 20 s pass; it returns even if the condition never held.
     */
    private fun start(config: HyperKycConfig, saved: android.os.Bundle? = null, until: (MainActivity) -> Boolean): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(HyperKycConfig.ARG_KEY, config)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        val activity = (if (saved == null) controller.setup() else controller.setup(saved)).get()
        waitFor { until(activity) }
        return activity
    }

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 20,000 ms, and the 20 ms sleep between idles gives the mock server and
        // other threads time to post their results back.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Waits for the activity to finish and pairs it with its result; if no result was set in time,
     * the read and cast below throw and fail the test.
     */
    private fun run(config: HyperKycConfig, saved: android.os.Bundle? = null): Pair<MainActivity, HyperKycResult> {
        val activity = start(config, saved) { it.isFinishing }
        return activity to shadowOf(activity).resultIntent.getSerializableExtra(HyperKycResult.ARG_KEY) as HyperKycResult
    }
}
