/*
 * Looks for known clone-tool markers in the app's manifest metadata. It returns false at the first
 * metadata string that contains any blacklisted substring, and true otherwise. An error while
 * reading the metadata is logged and yields true with the error attached.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Reads through the Manifest Metadata of the app to identify common applications of cloning
 */
internal class ManifestCloneScan(
    private val contextUtils: IContextUtils,
    private val logger: Logger
) : ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "ManifestCloneScan"
        /**
         * Matched by substring containment, not equality, so any metadata value that embeds this
         * text counts.
         */
        private val blackListedMetadataStrings = arrayListOf(
            "com.applisto.appcloner"
        )
    }


    override suspend fun scan(): BaseResult {
        logger.logd(TAG, "scan started for ManifestCloneScan")
        return try {
            contextUtils.getManifestKeyData().forEach { metaDataString ->
                val foundKeywords = arrayListOf<String>()
                blackListedMetadataStrings.forEach { keyword ->
                    if (metaDataString.contains(keyword)) foundKeywords.add(keyword)
                }
                if (foundKeywords.isNotEmpty())
                    // The non-local return leaves scan from inside forEach at the first hit; later
                    // metadata entries are not read.
                    return BaseResult(false, ShieldScanType.MANIFEST_CLONE_SCAN)
            }
            BaseResult(true, ShieldScanType.MANIFEST_CLONE_SCAN)
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.MANIFEST_CLONE_SCAN, error = e)
        }
    }
}
