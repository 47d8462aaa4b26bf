/*
 * Groups scan results by integrity type and combines them with the verdicts of the first Play
 * Integrity result into one ShieldResult with a device, an app binary and an app install item.
 * processScanResults does the grouping. For each category it passes the failing scans and the
 * matching part of the Play response to a private evaluator, which picks PASSED or FAILED. Each
 * item keeps its category's passed and failed scans.
 */
package `in`.swiggy.shieldSdk.evaluator

import android.util.Log
import `in`.swiggy.shieldSdk.playIntegrity.data.AccountDetails
import `in`.swiggy.shieldSdk.playIntegrity.data.AccountRecognitionTypes
import `in`.swiggy.shieldSdk.playIntegrity.data.AppIntegrity
import `in`.swiggy.shieldSdk.playIntegrity.data.AppRecognitionTypes
import `in`.swiggy.shieldSdk.playIntegrity.data.DeviceIntegrity
import `in`.swiggy.shieldSdk.result.GooglePlayIntegrityResult
import `in`.swiggy.shieldSdk.result.IntegrityResultType
import `in`.swiggy.shieldSdk.result.IntegrityType
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldResult
import `in`.swiggy.shieldSdk.result.ShieldResultItem

class ScanResultsEvaluator {
    
    /**
     * Any failed scan wins first. Otherwise the Play verdict string is compared with the enum
     * constant's name, so only the exact text UNRECOGNIZED_VERSION fails. A null response or
     * verdict leaves the result PASSED.
     */
    private fun evaluateIntegrityStatusForAppBinary(failedResults: List<ScanResult>?, response: AppIntegrity?): IntegrityResultType {
        return when {
            failedResults != null && failedResults.isNotEmpty() -> IntegrityResultType.FAILED
            response?.appRecognitionVerdict != null &&  response.appRecognitionVerdict == AppRecognitionTypes.UNRECOGNIZED_VERSION.name -> IntegrityResultType.FAILED
            else -> IntegrityResultType.PASSED
        }
    }

    /**
     * Same order as the app binary check, but against the licensing verdict: a failed scan or a
     * verdict equal to UNLICENSED gives FAILED.
     */
    private fun evaluateIntegrityStatusForAppInstall(failedResults: List<ScanResult>?, response: AccountDetails?): IntegrityResultType {
        return when {
            failedResults != null && failedResults.isNotEmpty() -> IntegrityResultType.FAILED
            response?.appLicensingVerdict != null &&  response.appLicensingVerdict == AccountRecognitionTypes.UNLICENSED.name -> IntegrityResultType.FAILED
            else -> IntegrityResultType.PASSED
        }
    }

    /**
     * A failed device scan gives FAILED before the Play response is looked at.
     */
    private fun evaluateIntegrityStatusForDevice(failedResults: List<ScanResult>?, response: DeviceIntegrity?): IntegrityResultType {
        return when {
            failedResults != null && failedResults.isNotEmpty() -> IntegrityResultType.FAILED
            response != null -> IntegrityResultType.FAILED
            else -> IntegrityResultType.PASSED
        }
    }

    fun processScanResults(scanResults: List<ScanResult>) : ShieldResult {
        
        // Device Integrity Results
        val deviceIntegrityResults = scanResults.filter { it.shieldScanType.integrityType==IntegrityType.DEVICE }
        

        // App Binary Results
        val appBinaryIntegrityResult = scanResults.filter { it.shieldScanType.integrityType==IntegrityType.APP_BINARY }

        
        // App Install Results
        val appInstallIntegrityResult = scanResults.filter { it.shieldScanType.integrityType==IntegrityType.APP_INSTALL }

        scanResults.forEach{
            Log.d("ShieldSdk 1","("+it.shieldScanType.integrityType+")")
        }

        // Google Play Integrity Service
        val playIntegrityResults = scanResults.filter { it.shieldScanType.integrityType==IntegrityType.PLAY_INTEGRITY }
        // Only the first PLAY_INTEGRITY result is used, and the cast throws if that entry is not a
        // GooglePlayIntegrityResult.
        val playIntegrityResultItem = playIntegrityResults.getOrNull(0) as GooglePlayIntegrityResult?
        Log.d("ShieldSdk ","$playIntegrityResultItem")
        // The !! makes a PLAY_INTEGRITY result a precondition, since without one this throws
        // NullPointerException. Example: DEVICE scans [pass, fail] give a FAILED item with one
        // scan in each list.
        val deviceIntegrity=ShieldResultItem(IntegrityType.DEVICE, evaluateIntegrityStatusForDevice(deviceIntegrityResults.filter { !it.checkPassed },playIntegrityResultItem!!.apiResponse?.deviceIntegrity),deviceIntegrityResults.filter { it.checkPassed }, deviceIntegrityResults.filter { !it.checkPassed })
        val appBinaryInstegrity=ShieldResultItem(IntegrityType.APP_BINARY, evaluateIntegrityStatusForAppBinary(appBinaryIntegrityResult.filter { !it.checkPassed },playIntegrityResultItem.apiResponse?.appIntegrity),appBinaryIntegrityResult.filter { it.checkPassed }, appBinaryIntegrityResult.filter { !it.checkPassed })
        val appInstallInstegrity=ShieldResultItem(IntegrityType.APP_INSTALL, evaluateIntegrityStatusForAppInstall(appInstallIntegrityResult.filter { !it.checkPassed },playIntegrityResultItem.apiResponse?.accountDetails),appInstallIntegrityResult.filter { it.checkPassed }, appInstallIntegrityResult.filter { !it.checkPassed })
        // The items always come in the order device, app binary, app install. Scans of any other
        // type, PLAY_INTEGRITY included, appear in no item.
        val shieldResultItems= listOf(deviceIntegrity,appBinaryInstegrity,appInstallInstegrity)

        scanResults.forEach { it.checkPassed }
     
        val shiledResults= ShieldResult(true, shieldResultItems)
        
        return shiledResults


    }

}
