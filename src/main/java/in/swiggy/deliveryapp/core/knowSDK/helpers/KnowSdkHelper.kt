package `in`.swiggy.deliveryapp.core.knowSDK.helpers

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.google.gson.Gson
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.modelClasses.KNError
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import `in`.swiggy.deliveryapp.R
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

/**
 * The app's side of the learning SDK: signs the partner in (the SDK instance id comes from remote
 * config), keeps the latest and the top pinned nugget for JS, and the analytics of the last course.
 */
class KnowSdkHelper(private val context: Context, private val remoteConfig: FirebaseRemoteConfigApi) {

    interface AuthListener {
        fun onAuthSuccess()
        fun onError()
    }

    var latestNugget: Nugget? = null
        private set
    var topPinnedNugget: Nugget? = null
        private set

    /**
     * Analytics of the last course the partner finished; the course screens clear it.
     */
    var analytics: LMSCourseAnalytics? = null
    val courseAnalytics: LMSCourseAnalytics?
        get() = analytics

    private val sdk: KnowNuggetsSDK
        get() = KnowNuggetsSDK.getInstance()

    /** Starts the SDK with the app's own instance credentials (string resources), then its cold start. */
    fun initSdk(context: Context) {
        sdk.initKNSDK(context, KNInstanceCredentials(true, context.getString(R.string.know_sdk_api_key),
            context.getString(R.string.know_sdk_app_id), context.getString(R.string.know_sdk_database_url),
            context.getString(R.string.know_sdk_storage_bucket), context.getString(R.string.know_sdk_sender_id)))
        sdk.initKNApp(object : KnowNuggetsSDK.KNAppInit {
            override fun onSuccess() {
                Timber.tag(TAG).d("learning SDK ready")
            }

            override fun onFailure(error: KNError) {
                Timber.tag(TAG).e("learning SDK init failed: %s", error.message)
            }
        }, context)
    }

    /** False while the SDK has no instance yet (its credentials not fetched): nobody is signed in. */
    fun isUserAuthenticated(context: Context): Boolean {
        val credentials = sdk.getCredentials(context)
        return (sdk.firebaseApp != null || credentials != null) && sdk.isUserAuthenticated(context, credentials)
    }

    fun authenticate(activity: Activity, token: String, name: String?, tags: List<String>?, listener: AuthListener) {
        sdk.authenticateUser(activity, remoteConfig.getString(INSTANCE_ID_KEY), token, ArrayList(tags.orEmpty()),
            object : KnowNuggetsSDK.SdkAuthCallBacks {
                override fun onSdkAuthSuccess() {
                    // The SDK takes a first and a family name, each non-empty: "Ravi Kumar" gives both.
                    name?.trim()?.split(" ", limit = 2)?.takeIf { it.size == 2 }?.let { sdk.updateName(activity, it[0], it[1].trim()) }
                    listener.onAuthSuccess()
                }

                override fun onSdkAuthFailure(knError: KNError) {
                    Timber.tag(TAG).e("learning SDK sign-in failed: %s", knError.message)
                    listener.onError()
                }
            })
    }

    fun authenticateWithListener(activity: Activity, token: String, name: String?, tags: List<String>?, listener: AuthListener) =
        authenticate(activity, token, name, tags, listener)

    /**
     * Signs in, then hands JS the newest nugget as a map; the nugget is kept as latestNugget.
     */
    fun fetchRecentTopNugget(activity: Activity, token: String, name: String?, tags: ReadableArray, callback: Callback) {
        val tagList = (0 until tags.size()).mapNotNull { tags.getString(it) }
        authenticate(activity, token, name, tagList, object : AuthListener {
            override fun onAuthSuccess() {
                sdk.fetchRecentTopNugget(activity, object : KnowNuggetsSDK.KNResult<Nugget> {
                    override fun onSuccess(result: Nugget) {
                        latestNugget = result
                        callback.invoke(ReactJsonConverter.toWritableMap(JSONObject(Gson().toJson(result))))
                    }

                    override fun onFailure(error: KNError) {
                        Timber.tag(TAG).e("no recent nugget: %s", error.message)
                    }
                })
            }

            override fun onError() {}
        })
    }

    fun setTopPinnedNuggetListener(listener: (Nugget) -> Unit) {
        sdk.setListenerForTopPinnedNugget(context, object : KnowNuggetsSDK.KNResult<Nugget> {
            override fun onSuccess(result: Nugget) {
                topPinnedNugget = result
                listener(result)
            }

            override fun onFailure(error: KNError) {
                Timber.tag(TAG).e("pinned nugget listener failed: %s", error.message)
            }
        })
    }

    fun removeTopPinnedListener() {
        sdk.removeTopPinnedNuggetListener()
    }

    /**
     * "en" gives "eng", "hi" gives "hin"; the SDK takes ISO 639-2 codes.
     */
    fun toIso3Language(language: String): String = Locale(language).isO3Language

    companion object {
        private const val TAG = "KnowSdkHelper"
        private const val INSTANCE_ID_KEY = "know_sdk_instance_id"
    }
}
