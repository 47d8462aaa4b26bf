/*
 * Contract for the signed-in profile. It reads identity, city, zone, locale and tags, manages the
 * authorization value and a webview flag, and streams status changes.
 */
package `in`.swiggy.deliveryapp.core.configs.profile

import `in`.swiggy.deliveryapp.core.configs.ConfigStore
import io.reactivex.Flowable

interface ProfileConfig : ConfigStore {
  fun observeStatus(): Flowable<ProfileStatus>

  fun getStatus(): ProfileStatus

  fun getCityName(): String?

  fun getCityId(): Int

  fun getUserId(): String

  fun getSavedUserId() : String

  fun isCandidate(): Boolean

  fun getAuthorization(): String

  fun setAuthorization(newAuthorization: String)


  fun getName(): String

  fun getTags(): ArrayList<String>

  fun setDeAssistanceWebview(newsetValue : Boolean)

  fun isDeAssistanceWebviewEnabled() : Boolean

  fun getZoneId(): String

  fun getLocale(): String

  fun isLoggedIn(): Boolean

}
