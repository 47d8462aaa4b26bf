/*
 * Robolectric tests of ShieldSdk built from fixed ShieldConfigs, with a callback that keeps the
 * delivered results in delivered. The tests cover a full scan, single checks, the grouping of
 * results into integrity verdicts, and a Play Integrity check that ends without Play services. The
 * installer source and the developer setting are set on Robolectric's shadows before each scan.
 * integrityChecks is read through the configs, so a test must set it before it calls buildSdk.
 */
package `in`.swiggy.shieldSdk

import android.app.Application
import android.content.SharedPreferences
import android.provider.Settings
import com.google.gson.Gson
import `in`.swiggy.shieldSdk.playIntegrity.data.AccountDetails
import `in`.swiggy.shieldSdk.playIntegrity.data.GooglePlayIntegrityAPIResponse
import `in`.swiggy.shieldSdk.playIntegrity.data.RequestDetails
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.GooglePlayIntegrityResult
import `in`.swiggy.shieldSdk.result.IntegrityResultType
import `in`.swiggy.shieldSdk.result.IntegrityType
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShieldSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set by the scan callback, and read right after scan() returns.
     */
    private var delivered: List<ScanResult>? = null

    private var integrityChecks = false

    /**
     * Fixed test values, except shouldRunGoogleIntegrityChecks, which reads integrityChecks on
     * every call.
     */
    private val configs = object : ShieldConfigs {
        override fun provideCertificateSigningBase64Key() = "AAAAAAAAAAAAAAAAAAAAAAAAAAA="
        override fun isDebug() = false
        override fun shouldRunGoogleIntegrityChecks() = integrityChecks
        override fun provideIntegrityNounce() = "bm9uY2Vub25jZW5vbmNlbm9uY2U"
        override fun provideIntegrityDecryptKey() = "a2V5"
        override fun provideIntegrityVerifyKey() = "a2V5"
        override fun provideGson() = Gson()
        override fun provideSharedPreference(): SharedPreferences = app.getSharedPreferences("shield_sdk", 0)
        // Only the Play Store counts as an allowed installer.
        override fun provideAllowedInstallers() = listOf("com.android.vending")
        override fun provideWorkProfileBlackList() = "[]"
    }

    private fun buildSdk() = ShieldSdk.Builder().context(app).shieldConfigs(configs)
        .scanResultCallback(object : ScanResultCallback {
            override fun subscribe(scanResults: List<ScanResult>) {
                delivered = scanResults
            }
        }).build()

    /**
     * Sets the same package as both the initiating and the installing source. Null is passed
     * through as it is.
     */
    private fun setInstaller(installer: String?) {
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, installer, installer)
    }

    @Test
    fun scanRunsEveryCheckAndDeliversResults() = runBlocking {
        setInstaller("com.android.vending")
        // With developer settings on, DEV_MODE_ON_SCAN is expected to fail.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1)

        buildSdk().scan()

        val byType = delivered!!.associateBy { it.shieldScanType }
        // Ten results, keyed by scan type above for the single checks.
        assertEquals(10, delivered!!.size)
        assertTrue(byType.getValue(ShieldScanType.INSTALLER_SOURCE_SCAN).checkPassed)
        assertFalse(byType.getValue(ShieldScanType.DEV_MODE_ON_SCAN).checkPassed)
        assertTrue(byType.getValue(ShieldScanType.DEVICE_MODEL_VMOS_CHECK).checkPassed)
        assertTrue(byType.getValue(ShieldScanType.MOCK_LOCATION_SCAN).checkPassed)
    }

    @Test
    fun installerCheckFailsForUnknownStore() = runBlocking {
        setInstaller("com.example.otherstore")
        // A store outside the allowed list fails the installer check.
        assertFalse(buildSdk().executeSingleCheck(ShieldScanType.INSTALLER_SOURCE_SCAN)!!.checkPassed)
        // Without integrity checks the scan is not registered.
        assertEquals(null, buildSdk().executeSingleCheck(ShieldScanType.PLAY_INTEGRITY_SCAN))
    }

    @Test
    fun verdictsFailTheGroupOfAFailedCheckAndAnUnlicensedInstall() = runBlocking {
        // The license verdict UNLICENSED is the only detail the verdict test relies on.
        val response = GooglePlayIntegrityAPIResponse(RequestDetails("n"), null, null,
            AccountDetails("UNLICENSED"))
        // By the assertions below: one failed DEV_ROOTED check fails DEVICE with one failed check,
        // a passing MANIFEST_CLONE leaves APP_BINARY passed, and a passing installer check still
        // leaves APP_INSTALL failed because of the UNLICENSED response.
        val results = listOf(
            BaseResult(false, ShieldScanType.DEV_ROOTED_SCAN),
            BaseResult(true, ShieldScanType.MANIFEST_CLONE_SCAN),
            BaseResult(true, ShieldScanType.INSTALLER_SOURCE_SCAN),
            GooglePlayIntegrityResult(true, ShieldScanType.PLAY_INTEGRITY_SCAN, response))

        // Keys the verdicts by integrity group so each one can be looked up.
        val verdicts = buildSdk().evaluate(results).results.associateBy { it.integrityType }

        assertEquals(IntegrityResultType.FAILED, verdicts.getValue(IntegrityType.DEVICE).integrityResultType)
        assertEquals(1, verdicts.getValue(IntegrityType.DEVICE).failedChecks.size)
        assertEquals(IntegrityResultType.PASSED, verdicts.getValue(IntegrityType.APP_BINARY).integrityResultType)
        assertEquals(IntegrityResultType.FAILED, verdicts.getValue(IntegrityType.APP_INSTALL).integrityResultType)
    }

    /**
     * With the timeout, a check that never returns fails the test instead of hanging it.
     */
    @Test(timeout = 60_000)
    fun integrityCheckWithoutPlayStoreEndsWithNoVerdictInsteadOfWaiting() = runBlocking {
        // Set before buildSdk, so the SDK registers PLAY_INTEGRITY_SCAN.
        integrityChecks = true

        // Off the main thread, as ShieldHelper runs it.
        val result = withContext(Dispatchers.IO) {
            buildSdk().executeSingleCheck(ShieldScanType.PLAY_INTEGRITY_SCAN)
        } as GooglePlayIntegrityResult

        // Without Play services the result carries no API response.
        assertEquals(null, result.apiResponse)
    }
}
