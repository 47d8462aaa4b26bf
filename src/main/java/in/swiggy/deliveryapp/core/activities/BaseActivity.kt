package `in`.swiggy.deliveryapp.core.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renrirel.knownuggetssdk.utils.SessionHelper
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import javax.inject.Inject

/**
 * Base of the app's learning-SDK screens: its fields come from the application's dependency graph
 * before the activity is created, so subclasses can use session, networkHelper and knowSdkHelper()
 * from onCreate on.
 */
abstract class BaseActivity : AppCompatActivity() {

    @Inject lateinit var profileConfig: ProfileConfig
    @Inject lateinit var networkHelper: ContextUtils
    @Inject lateinit var sdkHelper: KnowSdkHelper

    val session: Session by lazy { Session(profileConfig, applicationContext) }

    fun knowSdkHelper(): KnowSdkHelper = sdkHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as ApplicationDependencyInitializer).daggerComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * The signed-in partner as the learning SDK knows them, read afresh on each access: the
     * partner's id is the SDK token, with the profile's name and tags; the organisation and role
     * are those the SDK stored for its signed-in user.
     */
    class Session(private val profile: ProfileConfig, private val context: Context) {
        val token: String get() = profile.getUserId()
        val name: String get() = profile.getName()
        val tags: ArrayList<String> get() = profile.getTags()
        val orgId: String get() = SessionHelper.getOrganization(context)
        val role: String? get() = SessionHelper.getCurrentUser(context)?.designation
    }
}
