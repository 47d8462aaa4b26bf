/*
 * Lets JS drive the KNOW nuggets SDK through KnowSdkHelper: it authenticates the user, opens the
 * SDK screens by intent and hands back data the helper holds through callbacks. It also turns the
 * pinned-nugget stream from KnowNuggetsEmitter on and off. Several calls read latestNugget,
 * topPinnedNugget or courseAnalytics from the shared helper at call time. Every screen starts from
 * the application context with FLAG_ACTIVITY_NEW_TASK.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.gson.Gson
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KnowHotlineFormView
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity
import `in`.swiggy.deliveryapp.core.knowSDK.ui.KnowNuggetsActivity
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter
import org.json.JSONObject

/**
 * nativeAnalyticsTracker is public so each AuthCallback can record its events through this module.
 */
@Instrumented
class SwiggyRNKnowNuggetsModule(reactContext: ReactApplicationContext,
                                 private val knowSDKHelper: KnowSdkHelper,
                                 private val knowNuggetsEmitter: KnowNuggetsEmitter,
                                 val nativeAnalyticsTracker: AnalyticsManager) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun authenticateKNOWSDKCandidateflow(mobileNumber: String,  deName:String, cityId: String, zoneId: String, sn: String) {
        // The group list holds exactly cityId then zoneId, in that order.
        var deGroup: ArrayList<String> = arrayListOf(cityId,zoneId)
       // Without a foreground activity the call does nothing: authentication never starts, so no
       // listener callback fires and no analytics event is recorded.
       reactApplicationContext.currentActivity?.apply {
            knowSDKHelper.authenticateWithListener(this,mobileNumber,deName,deGroup,AuthCallback(sn,this@SwiggyRNKnowNuggetsModule))
        }
    }

    @ReactMethod
    fun getIndividualCourseFromKNOW(courseId:String, isIndividualCourse:Boolean, screenName:String){
        val intent = Intent(reactApplicationContext, KnowMainActivity::class.java)
        intent.apply {
            flags=Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("isIndividualCourse", isIndividualCourse)
            putExtra("screenName", screenName)
            putExtra("courseId", courseId)
            // canDismiss is always false from this entry point, while launchKnowNuggets sets no
            // such extra.
            putExtra("canDismiss", false)
        }
        reactApplicationContext.startActivity(intent)
    }

    @ReactMethod
    fun getKNOWCourseDataOnExit(callBack:Callback){
        // When courseAnalytics is null the callback is never invoked, so a JS caller waiting on it
        // gets no answer.
        knowSDKHelper.courseAnalytics?.apply {
            // The analytics object is serialized with Gson, reparsed as a JSONObject and converted
            // to a WritableMap, because a Callback can carry only bridge types.
            callBack.invoke(ReactJsonConverter.toWritableMap(JSONObject(GsonInstrumentation.toJson(Gson(),this))))
        }
    }

    @ReactMethod
    fun getLatestNugget(mobileNumber: String,  deName:String, tags: ReadableArray, callBack: Callback) {
        // With no foreground activity the callback is never invoked.
        reactApplicationContext.currentActivity?.apply {
            knowSDKHelper.fetchRecentTopNugget(this,mobileNumber, deName, tags, callBack)
        }
    }

    @ReactMethod
    fun getMessageCenter(){
        val popUpDialogIntent = Intent(reactApplicationContext, KnowNuggetsActivity::class.java)
        popUpDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactApplicationContext.startActivity(popUpDialogIntent)
    }

    override fun getName(): String {
        return SwiggyRNKnowNuggetsModule::class.java.simpleName
    }

    @ReactMethod
    fun launchFormView(formId: String) {
        val bundle = Bundle()
        val intent = Intent(reactApplicationContext, KnowHotlineFormView::class.java)
        // formId goes in as a Serializable String under the key formId, which the receiving screen
        // must read back with the same key.
        bundle.putSerializable("formId", formId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(bundle)
        reactApplicationContext.startActivity(intent)
    }

    @ReactMethod
    fun launchKnowNuggets(language:String? = null) {
        val popUpDialogIntent = Intent(reactApplicationContext, KnowMainActivity::class.java)
        popUpDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        popUpDialogIntent.putExtra("Language_Selected",language)
        reactApplicationContext.startActivity(popUpDialogIntent)
    }

    @ReactMethod
    fun launchNuggetDetails() {
        // The nugget is whatever the helper holds as latestNugget at this moment. It goes to
        // KNNuggetActivity as a Serializable extra under nugget.
        val nugget: Nugget? = knowSDKHelper.latestNugget
        val popUpDialogIntent = Intent(reactApplicationContext, KNNuggetActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("nugget", nugget)
        popUpDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        popUpDialogIntent.putExtras(bundle)
        reactApplicationContext.startActivity(popUpDialogIntent)
    }

    @ReactMethod
    fun launchTopPinnedNuggetDetails() {
        val nugget = knowSDKHelper.topPinnedNugget
        // With no pinned nugget held the call is a no-op and no screen opens.
        if(nugget != null){
            val popUpDialogIntent = Intent(reactApplicationContext, KNNuggetActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("nugget", nugget)
            popUpDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            popUpDialogIntent.putExtras(bundle)
            reactApplicationContext.startActivity(popUpDialogIntent)
        }
    }

    @ReactMethod
    fun listenToPinnedNuggets() {
        // Starts the emitter's pinned-nugget subscription; stopSendingPinnedNuggetUpdates undoes
        // it.
        knowNuggetsEmitter.subscribeToNuggets()
    }

    @ReactMethod
    fun openKnowDeepLinkNuggets() {
        // Opens the same KnowNuggetsActivity as getMessageCenter.
        val popUpDialogIntent = Intent(reactApplicationContext, KnowNuggetsActivity::class.java)
        popUpDialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactApplicationContext.startActivity(popUpDialogIntent)
    }

    @ReactMethod
    fun setUserLanguage(languageSelected: String) {
        // The SDK call is skipped unless the helper reports the user as authenticated, so calling
        // before authentication has no effect; signOutKNOWSDK follows the same rule.
        if(knowSDKHelper.isUserAuthenticated(reactApplicationContext))
        // The same ISO-3 conversion of the chosen language is passed for both language arguments.
        KnowNuggetsSDK.getInstance().setUserLanguage(reactApplicationContext, knowSDKHelper.toIso3Language(languageSelected), knowSDKHelper.toIso3Language(languageSelected))
    }

    @ReactMethod
    fun signOutKNOWSDK(){
        if(knowSDKHelper.isUserAuthenticated(reactApplicationContext))
        KnowNuggetsSDK.getInstance().signOut(reactApplicationContext)
    }

    @ReactMethod
    fun stopSendingPinnedNuggetUpdates() {
        knowNuggetsEmitter.unsubscribe()
    }
}
