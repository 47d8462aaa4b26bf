package `in`.swiggy.deliveryapp.core.auth

import android.content.SharedPreferences
import com.valderix.ozonesdk.OzoneSdk
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import org.json.JSONObject
import timber.log.Timber

/**
 * OzoneAuthManager handles Ozone authentication related work.
 */
class OzoneAuthManager
constructor(
  contextUtils: ContextUtils,
  private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
  private val deProfileManager: ProfileConfig,
  private val analyticsManager: AnalyticsManager
) {

  companion object {
    private val TAG = OzoneAuthManager::class.java.simpleName
  }

  private val ozonePrefs: SharedPreferences = contextUtils.getPreferences("ozoneConfig")

  // Removes the same "id" and "authorization" keys that storeCredentials writes. Ozone SDK storage
  // is wiped only when clearOzoneConfig is true, and that happens before the profile keys go.
  fun clearCredentials(clearOzoneConfig: Boolean = true) {
    if (clearOzoneConfig) OzoneSdk.wipe()
    // Clear profile-level stored credentials
    deProfileManager.setConfigList(
      arrayListOf("authorization", "id")
    )
  }

  /** Tracks the login state only when the de profile is logged in. */
  fun trackLoginStateIfLoggedIn() {
    // Event tracking is skipped entirely for a logged-out profile, so only the "already logged in"
    // event can come from this path.
    if (deProfileManager.isLoggedIn()) trackLoginState()
  }

  /**
   * Store Login details.
   *
   * @param userId Id of the user
   * @param basicAuthorization Basic authorization of the user.
   */
  fun storeCredentials(userId: String, basicAuthorization: String) {
    postToMainThread {
      // Both keys go in one setConfig call so id and authorization are merged into the profile
      // together.
      val profileJson =
        JSONObject().apply {
          put("id", userId)
          put("authorization", basicAuthorization)
        }
      deProfileManager.setConfig(profileJson)
    }
  }

  /**
   * Track the Login State of the user.
   *
   * This method is used to track the login state of the user. If the user is logged in,
   * "user_already_loggedIn_via_ozone" event is tracked. Otherwise, "user_will_login_via_ozone"
   * event is tracked.
   */
  fun trackLoginState() {
    // The event name is recorded as a screen name, not as a custom event.
    val loginStatus =
      if (deProfileManager.isLoggedIn()) "user_already_loggedIn_via_ozone"
      else "user_will_login_via_ozone"
    analyticsManager.trackOzoneAuthEnabled(loginStatus)
  }

  fun updateBasicAuthorization(newBasicAuthorization: String) {

    postToMainThread {
      analyticsManager.trackOzoneAuthTokenRefreshed()
      deProfileManager.setAuthorization(newBasicAuthorization)
    }
  }

  /**
   * The method clears the credentials but doesn't remove ozone
   * SDK storage.
   */
  fun logout() {
    // Ozone SDK storage is kept, so OzoneSdk.isLoggedIn() can still be true after this call while
    // the profile-level credentials are gone.
    clearCredentials(clearOzoneConfig = false)
  }

  /**
   * Handles the case where the de profile is in an incomplete
   * state while Ozone is still logged in.
   *
   * @return true if the de profile is logged out but the
   * Ozone profile is still logged in
   */

  fun shouldForceLogout(): Boolean {
    // Only the case "profile logged out, Ozone logged in" returns true. A logged-in profile
    // returns false whatever Ozone reports, and so does a state where both are logged out.
    if (
      !deProfileManager.isLoggedIn() &&
        OzoneSdk.isLoggedIn()
    ) {
      Timber.tag(TAG).d("Force logout as de profile has incomplete state")
      return true
    }
    return false
  }
}
