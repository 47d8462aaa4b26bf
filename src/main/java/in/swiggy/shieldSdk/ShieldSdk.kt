/*
 * Runs a fixed set of device and app integrity scans and hands their results to a callback. The
 * Builder collects a Context, an optional Logger, ShieldConfigs and the callback, and checks them
 * in build(). It then creates one scan object per ShieldScanType, adding the Play Integrity scan
 * only when the configs ask for it. A built instance can run all registered scans through scan(),
 * run one scan by type, or pass a result list to a fresh evaluator to get a ShieldResult.
 */
package `in`.swiggy.shieldSdk

import android.content.Context

import `in`.swiggy.shieldSdk.evaluator.ScanResultsEvaluator
import `in`.swiggy.shieldSdk.logger.DefaultLogger
import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.playIntegrity.AppIntegrityApiHelper
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.scans.AppFilePathScan
import `in`.swiggy.shieldSdk.scans.AppPackageNameScan
import `in`.swiggy.shieldSdk.scans.CertificateSigningScan
import `in`.swiggy.shieldSdk.scans.DevModeONScan
import `in`.swiggy.shieldSdk.scans.DevRootedScan
import `in`.swiggy.shieldSdk.scans.DeviceModelVMOSONScan
import `in`.swiggy.shieldSdk.scans.InstallerSourceScan
import `in`.swiggy.shieldSdk.scans.ManifestCloneScan
import `in`.swiggy.shieldSdk.scans.MockLocationScan
import `in`.swiggy.shieldSdk.scans.PlayIntegrityScan
import `in`.swiggy.shieldSdk.scans.ShieldScan
import `in`.swiggy.shieldSdk.scans.UserProfileScan
import `in`.swiggy.shieldSdk.utils.ContextUtilsImpl

/**
 * The constructor is private, so instances come only from Builder.build(), after its checks have
 * passed.
 */
class ShieldSdk private constructor(
    private val context: Context,
    private val logger: Logger,
    private val checkList: Map<ShieldScanType, ShieldScan<out ScanResult>>,
    private val scanResultCallback: ScanResultCallback,
    private val shieldConfigs: ShieldConfigs
) {

    companion object {
        private const val TAG = "ShieldSDK"
    }

    /**
     * Runs the scan registered for this type, or returns null when no scan was registered, such as
     * PLAY_INTEGRITY_SCAN when shouldRunGoogleIntegrityChecks() returned false at build time.
     */
    suspend fun executeSingleCheck(checkType: ShieldScanType): ScanResult? {
        return checkList[checkType]?.scan()
    }

    /**
     * Runs the scans one after another in the order getCheckList inserted them, since mutableMapOf
     * keeps insertion order, and delivers all results in one callback. If a scan throws, the
     * exception leaves this method and the callback is not called.
     */
    suspend fun scan() {
        val scanResults = mutableListOf<ScanResult>()
        checkList.values.forEach { scanResult ->
            scanResults.add(scanResult.scan())
        }
        scanResultCallback.subscribe(scanResults)
    }

    /**
     * Creates a new evaluator on each call and uses only the list passed in, so results from
     * scan() or executeSingleCheck() can both be given.
     */
    suspend fun evaluate(scanResult: List<ScanResult>): ShieldResult {
        return ScanResultsEvaluator().processScanResults(scanResult)
    }

    /**
     * The fields are lateinit, so build() probes each one with runCatching: reading an unset
     * lateinit property throws, which marks it as missing.
     */
    class Builder {
        lateinit var context: Context
            private set
        lateinit var logger: Logger
            private set
        lateinit var shieldConfigs: ShieldConfigs
            private set
        private lateinit var scanResultCallback: ScanResultCallback
        private lateinit var checkList: Map<ShieldScanType, ShieldScan<out ScanResult>>

        fun context(context: Context) = apply { this.context = context }

        fun logger(logger: Logger) = apply { this.logger = logger }

        fun shieldConfigs(shieldConfigs: ShieldConfigs) = apply { this.shieldConfigs = shieldConfigs }

        fun scanResultCallback(scanResultCallback: ScanResultCallback) = apply {
            this.scanResultCallback = scanResultCallback
        }

        fun build(): ShieldSdk {
            // A missing context fails through require with IllegalArgumentException, while a
            // missing callback below fails with UninitializedPropertyAccessException.
            require(runCatching { context }.isSuccess) { "Please provide context" }
            if (runCatching { scanResultCallback }.isFailure) {
                throw UninitializedPropertyAccessException(
                    "lateinit property scanResultCallback has not been initialized"
                )
            }
            // The logger is the only optional input: when it is unset, a DefaultLogger is put in
            // and used to log that fact. This must happen before getCheckList, which passes
            // builder.logger to every scan.
            if (runCatching { logger }.isFailure) {
                logger = DefaultLogger()
                logger.logd(
                    TAG,
                    "logger is not providing, please consider providing logger"
                )
            }
            require(runCatching { shieldConfigs }.isSuccess) { "Please provide Shield Configs" }
            // This runs only after all checks have passed, because getCheckList reads context,
            // logger and shieldConfigs from this builder.
            checkList = getCheckList(this)
            return ShieldSdk(context, logger, checkList, scanResultCallback, shieldConfigs)
        }

        companion object {
            /**
             * Builds each scan with one shared ContextUtilsImpl and the builder's logger, and
             * reads the scan-specific values from shieldConfigs once, here at build time.
             */
            private fun getCheckList(builder: Builder): MutableMap<ShieldScanType, ShieldScan<out ScanResult>> {
                val scans = mutableMapOf<ShieldScanType, ShieldScan<out ScanResult>>()

                val contextUtils = ContextUtilsImpl(builder.context)

                scans[ShieldScanType.APP_FILE_PATH_CHECK] =
                    AppFilePathScan(contextUtils, builder.logger)
                scans[ShieldScanType.APP_PACKAGE_NAME_CHECK] = AppPackageNameScan(
                    contextUtils,
                    builder.shieldConfigs.isDebug(),
                    builder.logger
                )
                scans[ShieldScanType.CERTIFICATE_SIGNING_CHECK] = CertificateSigningScan(
                    contextUtils,
                    builder.logger,
                    builder.shieldConfigs.provideCertificateSigningBase64Key()
                )
                scans[ShieldScanType.DEVICE_MODEL_VMOS_CHECK] =
                    DeviceModelVMOSONScan(contextUtils, builder.logger)
                scans[ShieldScanType.DEV_MODE_ON_SCAN] = DevModeONScan(contextUtils, builder.logger)
                scans[ShieldScanType.DEV_ROOTED_SCAN] = DevRootedScan(contextUtils, builder.logger)
                scans[ShieldScanType.INSTALLER_SOURCE_SCAN] = InstallerSourceScan(
                    contextUtils,
                    builder.logger,
                    builder.shieldConfigs.provideAllowedInstallers()
                )
                scans[ShieldScanType.MANIFEST_CLONE_SCAN] = ManifestCloneScan(contextUtils, builder.logger)
                scans[ShieldScanType.MOCK_LOCATION_SCAN] = MockLocationScan(contextUtils, builder.logger)
                scans[ShieldScanType.USER_PROFILE_SCAN] = UserProfileScan(
                    contextUtils,
                    builder.shieldConfigs.provideWorkProfileBlackList(),
                    builder.logger
                )
                // The Play Integrity scan and its AppIntegrityApiHelper are created only when
                // enabled; otherwise that type stays absent from the map.
                if (builder.shieldConfigs.shouldRunGoogleIntegrityChecks()) {
                    scans[ShieldScanType.PLAY_INTEGRITY_SCAN] = PlayIntegrityScan(
                        AppIntegrityApiHelper(
                            builder.shieldConfigs.provideGson(),
                            builder.logger,
                            builder.shieldConfigs.provideSharedPreference()
                        ),
                        contextUtils,
                        builder.shieldConfigs.provideIntegrityDecryptKey(),
                        builder.shieldConfigs.provideIntegrityVerifyKey(),
                        builder.shieldConfigs.provideIntegrityNounce(),
                        builder.logger
                    )
                }

                return scans
            }
        }
    }
}
