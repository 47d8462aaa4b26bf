package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.core.hv.initHyperSnapSDK
import co.belrabex.hyperkyc.core.hv.isHyperSnapSDKInitialised
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.core.hv.updateHyperSnapSDKConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.databinding.HkActivityMainBinding
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class MainActivity : BaseActivity() {
    private val binding: HkActivityMainBinding by lazy { HkActivityMainBinding.inflate(layoutInflater) }

    /**
     * Read from the view model on every access, not cached here.
     */
    private val gson: Gson
        get() = mainVM.gson


    lateinit var uiColorConfigData: HSUIConfig

    private var loadingUIStateCollectJob: Job? = null


    private var hvFacePreviewContentDescription = "hvFacePreview"

    /**
     * Logs to HyperLogger and, in non-release debug builds running inside a
     * co.belrabex package, to Logcat as well.
     */
    private fun logD(message: String) {
        // The first stack frame is this method's own frame, so the tag is the simple name of the
        // class holding logD.
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        // Strips the anonymous-class suffix so inner callers share the outer class tag.
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$tag - $message ")
        if (!isRelease()) {
            // Any reflection failure yields an empty package name, which skips Logcat output.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, tag, "$message ")
            }
        }
    }

    fun flowForwardOrFinish() {
        logD("flowForwardOrFinish() called")
        mainVM.flowForward()
    }

    private fun initViews() {
        logD("initViews() called")
        binding.btnRetry.setOnClickListener {
            lifecycleScope.launch {
                startLoadingFlow()
            }
        }
    }

    private suspend fun initHyperSnap() {
        logD("initHyperSnap() called")
        // An already initialised SDK only takes the new config and is not initialised again.
        if (isHyperSnapSDKInitialised()) {
            updateHyperSnapSDKConfig(hyperKycConfig)
        } else {
            // A non-null result is an init error; the activity finishes with code 106 and that
            // error's message.
            initHyperSnapSDK(
                applicationContext,
                hyperKycConfig,
                hyperKycConfig.useLocation
            )?.let {
                finishWithResult(
                    "error",
                    null,
                    106,
                    it.errorMessage
                )
            }
        }
    }

    /**
     * Resumes only with a non-empty country list. On an empty list it never resumes, and the
     * activity finishes with an error instead.
     */
    suspend fun loadCountries(): List<KycCountry> = suspendCoroutine { continuation ->
        logD("loadCountries() called with: continuation = $continuation")
        with(binding) {
            lifecycleScope.launch {
                mainVM.fetchCountries().collect { countriesResponseData ->
                    countriesResponseData.handleResponseStatusAndData(changeLoadingTextDefault = false) {
                        mainVM.kycCountries = it
                        logD("countries = $it")
                        if (it.isNotEmpty()) {
                            continuation.resume(it)
                            // Cancelling the collecting coroutine stops further emissions, so the
                            // continuation is resumed only once; a second resume would throw.
                            this@launch.cancel()
                            return@handleResponseStatusAndData
                        }
                        root.displayError(
                            errorMessage = "Unable to fetch Data. Please try again later"
                        ) {
                            logE("no country found")
                            hideLoadingScreen()
                            finishWithResult("error", null, null, "no country found")
                        }
                    }
                }
            }
        }
    }
}
