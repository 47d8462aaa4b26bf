/*
 * Drives one workflow run: startWorkFlow stores the config and modules and shows the first module,
 * then flowForward and flowBack move currentModule by id along next and previous. Each move maps
 * the module to a WorkflowUIState in uiStateOf and pushes it into the replaying uiState flow, and
 * the screen acts only on those emissions. The form, barcode, doc and API update methods replace a
 * tag's earlier result, and flowBack can erase a module's results. saveWorkflowState writes the
 * ids, the current module and the results to disk. startWorkFlow must run before moving, injecting
 * inputs or saving.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import co.belrabex.hyperkyc.core.hv.AnalyticsLogger
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.WorkflowModule
import co.belrabex.hyperkyc.data.models.WorkflowState
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.network.ALLOWED_SUCCESS_STATUS_CODES
import co.belrabex.hyperkyc.data.network.fetchHSRemoteConfig
import co.belrabex.hyperkyc.data.network.fetchKycCountries
import co.belrabex.hyperkyc.data.network.fetchTextConfigBody
import co.belrabex.hyperkyc.data.network.fetchUIColorConfig
import co.belrabex.hyperkyc.ui.models.NetworkUIState
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.HSStateHandler
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import okhttp3.Response

/**
 * The workflow engine behind the KYC screen: it loads the configs, walks the workflow's modules
 * from the first one along their next/previous steps, hands each step to the screen as a
 * [WorkflowUIState] and keeps the results.
 */
internal class MainVM(application: Application) : AndroidViewModel(application) {
    /**
     * One Gson instance shared by the state handler and all config fetches.
     */
    val gson = Gson()

    /**
     * Its constructor creates the hs_state folder under filesDir.
     */
    val hsStateHandler = HSStateHandler(application.filesDir, gson)

    val hyperKycData = HyperKycData()

    /**
     * Returns a fresh File on each read, always filesDir/hk_workflow_state.json; nothing in this
     * class creates the file.
     */
    val workflowStateFile: File
        get() = File(getApplication<Application>().filesDir, "hk_workflow_state.json")

    /** Ids of form components waiting for their parent's value. */
    val waitingForParentSet: MutableSet<String> = mutableSetOf()

    /**
     * Set only by startWorkFlow. Reading it earlier throws, which is why saveWorkflowState checks
     * isInitialized first.
     */
    lateinit var hyperKycConfig: HyperKycConfig

    var kycCountries: List<KycCountry> = emptyList()

    /**
     * Keyed by module id; uiStateOf passes a module's inner map to its screen state.
     */
    var textConfigs: Map<String, Map<String, Any>> = emptyMap()

    /**
     * replay = 1 hands the latest step to a collector that subscribes late. The extra slot gives
     * tryEmit room while a collector is still handling the previous step.
     */
    private val _uiState = MutableSharedFlow<WorkflowUIState>(replay = 1, extraBufferCapacity = 1)
    val uiState: SharedFlow<WorkflowUIState> = _uiState

    /**
     * The module being shown. It changes only when showModule succeeds, so a failed move leaves it
     * as it was.
     */
    private var modules: List<WorkflowModule> = emptyList()
    private var currentModule: WorkflowModule? = null

    /**
     * null until the first module is shown, and saveWorkflowState stores it that way.
     */
    val currentModuleId: String?
        get() = currentModule?.id

    val isCountryModule: Boolean
        get() = currentModule?.type == WorkflowModule.TYPE_COUNTRY

    private val cacheDir: File
        get() = getApplication<Application>().cacheDir

    /**
     * Each fetch emits Loading, then either Success with the value or Failed with the exception's
     * message. flowOn runs the fetch and these emissions on Dispatchers.IO, while the collector
     * keeps its own context.
     */
    private fun <T> load(fetch: suspend () -> T): Flow<NetworkUIState<T>> =
        flow<NetworkUIState<T>> { emit(NetworkUIState.Success(fetch())) }
            .onStart { emit(NetworkUIState.Loading) }
            .catch { emit(NetworkUIState.Failed(it.localizedMessage)) }
            .flowOn(Dispatchers.IO)

    /**
     * hyperKycConfig is read inside the fetch, so a call before startWorkFlow yields Failed rather
     * than a crash.
     */
    fun fetchCountries(): Flow<NetworkUIState<List<KycCountry>>> =
        load { fetchKycCountries(gson, hyperKycConfig.appId, cacheDir) }

    fun fetchRemoteConfig(config: HyperKycConfig): Flow<NetworkUIState<HSRemoteConfig>> =
        load { fetchHSRemoteConfig(gson, config.appId, cacheDir) }

    fun fetchUIColorConfigs(config: HyperKycConfig): Flow<NetworkUIState<HSUIConfig>> =
        load { fetchUIColorConfig(gson, config.appId, config.workflowId, cacheDir) }

    fun fetchTextConfigs(config: HyperKycConfig): Flow<NetworkUIState<Map<String, Map<String, Any>>>> =
        load {
            // coroutineScope returns only after every coroutine started inside it has finished,
            // and passes any failure on to load's catch.
            kotlinx.coroutines.coroutineScope {
                fetchTextConfigBody(null, config.textConfigSource, config.defaultLangCode, config.appId, cacheDir)
            }
        }

    /** Starts at the workflow's first module; false with a message when there is none to start. */
    fun startWorkFlow(config: HyperKycConfig): Pair<Boolean, String?> {
        // Config and modules are set first so that flowForward, injectFromVariables and
        // saveWorkflowState can use them.
        hyperKycConfig = config
        modules = config.workflowConfig.modules.orEmpty()
        // An empty or missing module list stops here: no start event is logged and no state is
        // emitted.
        val first = modules.firstOrNull() ?: return false to "workflow ${config.workflowId} has no modules"
        AnalyticsLogger.logStartWorkflowEvent(hashMapOf<String, Any>(AnalyticsLogger.Keys.JOURNEY_ID to config.transactionId))
        // An unsupported first module returns false with its message, and currentModule stays
        // null.
        return showModule(first)
    }

    /** Moves to [to], else the current module's next step; an end state or no next step ends the workflow. */
    fun flowForward(to: String? = null) {
        // Before any module is shown there is nothing to leave, so the call does nothing.
        val module = currentModule ?: return
        AnalyticsLogger.logModuleEndedEvent(hashMapOf<String, Any>(
            AnalyticsLogger.Keys.JOURNEY_ID to hyperKycConfig.transactionId,
            AnalyticsLogger.Keys.MODULE_ID to module.id,
            AnalyticsLogger.Keys.MODULE_TYPE to module.type,
            AnalyticsLogger.Keys.MODULE_SUBTYPE to module.subType
        ))
        // An explicit target overrides the module's own next step.
        val next = to ?: module.next
        // A missing next step counts as finishing, with status "auto_approved". An end state such
        // as "decline" is passed on as the status.
        if (next == null || next in WorkflowModule.END_STATES) {
            // State is saved in the background before End is emitted, and currentModuleId still
            // names the last module.
            saveWorkflowState(false)
            val status = next ?: "auto_approved"
            AnalyticsLogger.logEndWorkflowEvent(hashMapOf<String, Any>(
                AnalyticsLogger.Keys.JOURNEY_ID to hyperKycConfig.transactionId, AnalyticsLogger.Keys.STATUS to status
            ))
            _uiState.tryEmit(WorkflowUIState.End(module.id, status))
            return
        }
        // An id that matches no module ends the run with "error".
        val nextModule = modules.firstOrNull { it.id == next }
        if (nextModule == null) {
            _uiState.tryEmit(WorkflowUIState.End(module.id, "error"))
            return
        }
        // A next module of an unsupported type also ends the run with "error", tagged with the
        // module just left.
        if (!showModule(nextModule).first) _uiState.tryEmit(WorkflowUIState.End(module.id, "error"))
    }

    /** Steps back to the previous module, dropping the current one's data when it asks so; false at the first one. */
    fun flowBack(): Boolean {
        val module = currentModule ?: return false
        // When the previous id matches no module, as at the first one, the step stays and the call
        // returns false.
        val previous = modules.firstOrNull { it.id == module.previous } ?: return false
        // The results of the module being left are erased before moving, so going forward again
        // starts it from empty.
        if (module.properties?.clearModuleData == true) deleteModuleData(module.id)
        showModule(previous)
        return true
    }

    /**
     * Removes every result tagged with moduleId from each result list; results of other modules
     * stay.
     */
    private fun deleteModuleData(moduleId: String) = with(hyperKycData) {
        docResults.removeAll(DocResultTagMatcher(moduleId))
        apiResults.removeAll(ApiResultTagMatcher(moduleId))
        formResults.removeAll(FormResultTagMatcher(moduleId))
        barcodeResults.removeAll(BarcodeResultTagMatcher(moduleId))
        webviewResults.removeAll(WebviewResultTagMatcher(moduleId))
        sessionResults.removeAll(SessionResultTagMatcher(moduleId))
        videoStatementResults.removeAll(VideoStatementResultTagMatcher(moduleId))
        videoStatementV2Results.removeAll(VideoStatementV2ResultTagMatcher(moduleId))
        faceResults.removeAll { it.tag == moduleId }
    }

    private fun showModule(module: WorkflowModule): Pair<Boolean, String?> {
        val state = uiStateOf(module) ?: return false to "module ${module.id} of type ${module.type} is not supported"
        currentModule = module
        _uiState.tryEmit(state)
        return true to null
    }

    private fun uiStateOf(module: WorkflowModule): WorkflowUIState? {
        // Missing properties fall back to a default Properties instance, so the lookups below
        // never see null properties.
        val p = module.properties ?: WorkflowModule.Properties()
        val texts = textConfigs[module.id]
        // The module's own allowed status codes take priority; otherwise the shared success codes
        // apply.
        val allowed = p.allowedStatusCodes ?: ALLOWED_SUCCESS_STATUS_CODES
        // Any other type, including the country type that isCountryModule checks, gives null, and
        // showModule reports it as unsupported.
        return when (module.type) {
            // Only the url and the request parameter values get input substitution; headers pass
            // as written. When parameter names repeat, the last value wins.
            WorkflowModule.TYPE_API -> WorkflowUIState.ApiCall(
                module.id, injectFromVariables(p.url.orEmpty()), p.apiType, p.headers.orEmpty(),
                p.requestParams.orEmpty().associate { it.name to injectFromVariables(it.value) }, allowed
            )
            WorkflowModule.TYPE_BARCODE -> WorkflowUIState.BarcodeCapture(module.id, texts)
            // The document's subType becomes the capture side.
            WorkflowModule.TYPE_DOCUMENT -> WorkflowUIState.DocCapture(
                module.id, module.subType, texts, p.showEndState, p.isSuccess, allowed, p.disableOCR
            )
            WorkflowModule.TYPE_FACE -> WorkflowUIState.FaceCapture(
                module.id, texts, p.showEndState, p.isSuccess, allowed, p.disableLiveness
            )
            WorkflowModule.TYPE_START_SESSION_RECORDING -> WorkflowUIState.StartSessionRecording(
                module.id, p.captureAudio, true, p.uploadSession, p.url, p.stopModuleId, texts
            )
            WorkflowModule.TYPE_STOP_SESSION_RECORDING ->
                WorkflowUIState.StopSessionRecording(module.id, p.showReview, texts)
            // Both form types become the same state, and it carries the whole module.
            WorkflowModule.TYPE_FORM, WorkflowModule.TYPE_DYNAMIC_FORM -> WorkflowUIState.Form(module.id, module)
            WorkflowModule.TYPE_VIDEO_STATEMENT -> WorkflowUIState.VideoStatement(module.id, p, texts)
            WorkflowModule.TYPE_VIDEO_STATEMENT_V2 -> WorkflowUIState.VideoStatementV2(module.id, p, texts)
            else -> null
        }
    }

    /** Replaces "inputs.NAME" references in [value] with the input given under NAME. */
    fun injectFromVariables(value: String): String =
        hyperKycConfig.inputs.entries.fold(value) { acc, (name, input) ->
            acc.replace("${WorkflowModule.PREFIX_INPUTS}.$name", input)
        }

    /** "yes"/"true" and "no"/"false" as booleans; anything else, or nothing, gives [default]. */
    fun asBoolean(value: String?, default: Boolean?): Boolean? = when (value?.trim()?.lowercase()) {
        "yes", "true" -> true
        "no", "false" -> false
        else -> default
    }

    /**
     * Replaces the form result for tag: the old one is dropped and the new values are appended, so
     * each tag keeps at most one entry.
     */
    fun updateFormData(tag: String, values: Map<String, String>) {
        hyperKycData.formResults.removeAll(FormResultTagMatcher(tag))
        hyperKycData.formResults.add(HyperKycData.FormResult(tag, values))
    }

    fun updateBarcodeData(tag: String, qr: String, status: String) {
        hyperKycData.barcodeResults.removeAll(BarcodeResultTagMatcher(tag))
        hyperKycData.barcodeResults.add(HyperKycData.BarcodeResult(tag, qr, status))
    }

    /**
     * Finds or creates the doc result for the capture's tag, then replaces only the data for the
     * same side. Capturing front, back, then front again leaves back followed by the new front.
     */
    fun updateDocData(capture: WorkflowUIState.DocCapture, docData: HyperKycData.DocData) {
        val result = hyperKycData.docResults.firstOrNull(DocResultTagMatcher(capture.tag))
            ?: HyperKycData.DocResult(capture.tag).also { hyperKycData.docResults.add(it) }
        result.docData.removeAll { it.side == docData.side }
        result.docData.add(docData)
    }

    fun updateFaceData(capture: WorkflowUIState.FaceCapture, faceData: HyperKycData.FaceData) =
        hyperKycData.setFaceResult(HyperKycData.FaceResult(capture.tag, faceData))

    /**
     * Stores the status code and the body text. string() reads the body to its end, so the
     * Response's body is consumed here.
     */
    fun updateApiData(tag: String, response: Response) {
        hyperKycData.apiResults.removeAll(ApiResultTagMatcher(tag))
        hyperKycData.apiResults.add(HyperKycData.APIResult(tag, response.code, response.body?.string()))
    }

    /** Writes where the run stands to [workflowStateFile]: on the calling thread when [now], else in the background. */
    fun saveWorkflowState(now: Boolean) {
        // Before startWorkFlow there is nothing to save.
        if (!this::hyperKycConfig.isInitialized) return
        val state = WorkflowState(hyperKycConfig.workflowId, hyperKycConfig.transactionId, currentModuleId, hyperKycData)
        // With now, the task runs directly in the caller with viewModelScope; otherwise it runs in
        // a new IO coroutine with that coroutine's scope.
        if (now) SaveWorkflowStateTask(state, this).run(viewModelScope)
        else viewModelScope.launch(Dispatchers.IO) { SaveWorkflowStateTask(state, this@MainVM).run(this) }
    }
}
