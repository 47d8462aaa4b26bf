package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import java.io.File

internal class MainActivity : BaseActivity() {

    // region Handle workflow

    private fun validateInputs(workflowConfig: WorkflowConfig): Boolean {
        logDebug("validateInputs() called with: config = $workflowConfig")

        workflowConfig.properties?.let { properties ->
            val missingKeys = properties.inputsRequired?.keys?.filter { key ->
                !hyperKycConfig.inputs.keys.contains(key)
            }
            // Every absent key is reported together in one message before any value is
            // type-checked.
            if (!missingKeys.isNullOrEmpty()) {
                finishWithError("${missingKeys.joinToString()} not found in inputs")
                return false
            }

            properties.inputsRequired?.forEach { (key, type) ->
                val actualValue = hyperKycConfig.inputs[key]
                val isValid = when (type) {
                    "string" -> validateStringType(actualValue)
                    "boolean" -> validateBooleanType(actualValue)
                    // validateImageType finishes with its own error message
                    "image" -> if (validateImageType(actualValue)) true else return false
                    else -> TODO("Unsupported type: $type")
                }
                if (!isValid) {
                    finishWithError("value \"$actualValue\" for key \"$key\" is not of the expected type \"$type\"")
                    return false
                }
            }
        }

        return true
    }

    private fun validateImageType(actualValue: String?): Boolean {
        val imageResult = runCatching {
            File(actualValue!!).exists()
        }
        // Only a SecurityException gets its own message. Any other failure, such as a null value
        // hitting !!, falls through as not existing.
        imageResult.onFailure { throwable ->
            if (throwable is SecurityException) {
                finishWithError("File $actualValue is not accessible, please ensure necessary permissions are granted")
                return false
            }
        }
        val exists = imageResult.getOrDefault(false)

        if (!exists) {
            finishWithError("File $actualValue does not exist")
            return false
        }
        return true
    }

    // A String value for a key is valid if it is not blank
    private fun validateStringType(actualValue: String?): Boolean {
        return !actualValue.isNullOrBlank()
    }

    // A String value is valid if it can be represented as a boolean value
    private fun validateBooleanType(actualValue: String?): Boolean {
        // Only the exact strings "true" and "false" parse. Anything else, including "TRUE", throws
        // and fails the check.
        val booleanResult = runCatching {
            actualValue?.toBooleanStrict()
        }
        val isValid = booleanResult.isSuccess
        return isValid
    }

    private fun finishWithError(errorMsg: String) {
        logDebug("finishWithError() called with: errorMsg = $errorMsg")

        // The isFinishing check keeps a second error result from being sent once the activity is
        // already closing.
        if (!isFinishing) finishWithResult(
            status = "error",
            data = null,
            errorCode = 102,
            errorReason = errorMsg
        )
    }

    private fun validateSdkVersion(workflowConfig: WorkflowConfig): Boolean {
        logDebug("validateSdkVersion() called with: config = $workflowConfig")

        // With no "mobile" range in the workflow, every SDK version is accepted.
        workflowConfig.properties?.sdkVersions?.get("mobile")?.let { sdkVersion ->
            val minSupportedVersion = sdkVersion.minimum.toIntVersion()
            val maxSupportedVersion = sdkVersion.maximum.toIntVersion()
            // toIntVersion keeps only major and minor, so "0.18.5" becomes 0 * 1000 + 18 = 18, and
            // a range of "0.17.0" to "0.18.0" (17 to 18) still accepts it.
            val currentSdkVersion = "0.18.5".toIntVersion()

            if (minSupportedVersion > currentSdkVersion || currentSdkVersion > maxSupportedVersion) {
                finishWithResult(
                    status = "error",
                    errorCode = 105,
                    errorReason = "workflow ${hyperKycConfig.workflowId} does not support the current SDK version - 0.18.5, please use SDK from ${sdkVersion.minimum} to ${sdkVersion.maximum}"
                )
                return false
            }
        }

        return true
    }

    // Only the first two parts of the version are compared, each weighted by 1000
    private fun String.toIntVersion(): Int = split('.')
        .take(2)
        .mapNotNull { it.toIntOrNull() }
        .fold(0) { acc, number -> (acc * 1000) + number }

    // Logs to HyperLogger, and to logcat as well for debug builds of the SDK's own apps
    private fun logDebug(message: String) {
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - $message ")

        if (!isRelease()) {
            // If the lookup fails, the empty package name never matches, so nothing goes to
            // logcat.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, logTag(), "$message ")
            }
        }
    }

    // Simple name of the calling class, without anonymous class suffixes, cut to 23 chars before API 26
    private fun logTag(): String {
        // The Throwable is created here, so the first frame is this method and the tag is the
        // simple name of its class.
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Before API 26, Android rejects log tags longer than 23 characters.
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

    // endregion
}
