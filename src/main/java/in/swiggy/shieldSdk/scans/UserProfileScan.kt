/*
 * Checks whether the app runs under a device-admin profile owner, and whether that owner's name
 * appears in a JSON array blacklist. With no owner, the result is acceptable, not cloned, and
 * named "Normal mode". With an owner, clonedApp is true, and acceptable turns false only on a
 * blacklist match. Any failure yields an unacceptable, cloned result with an empty name and the
 * error.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.result.UserProfileResult
import `in`.swiggy.shieldSdk.utils.IContextUtils
import org.json.JSONArray

internal class UserProfileScan(
    private val context: IContextUtils,
    private val workProfileBlacklist: String,
    private val logger: Logger,
) : ShieldScan<UserProfileResult> {

    companion object {
        private const val TAG = "UserProfileScan"
    }

    override suspend fun scan(): UserProfileResult {

        return try {
            logger.logd(TAG, "scan started for UserProfileScan")
            val profileOwner = context.getAdminProfileOwner()

            var profileOwnerName = "Normal mode"
            var workProfilePresent = false
            var acceptable = true

            profileOwner?.let {
                // Parsed only when an owner exists, so malformed JSON goes unnoticed in normal
                // mode but lands in the catch branch otherwise.
                val blacklistPackageNames = JSONArray(workProfileBlacklist)
                profileOwnerName = profileOwner
                workProfilePresent = true
                logger.logd(TAG, "admin managing profile is $profileOwnerName")

                for (index in 0 until blacklistPackageNames.length())
                    // get returns Any, so an entry that is not a string, such as a number, never
                    // equals the owner name.
                    if (blacklistPackageNames.get(index) == profileOwnerName) {
                        acceptable = false
                        break
                    }
            }
            UserProfileResult(
                acceptable,
                clonedApp = workProfilePresent,
                profileOwnerName,
                ShieldScanType.USER_PROFILE_SCAN
            )
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            UserProfileResult(
                false,
                true,
                profileName = "",
                ShieldScanType.USER_PROFILE_SCAN,
                error = e
            )
        }
    }
}
