/*
 * Hosts a NuggetView that shows the Nugget passed in the launching intent's extras, and turns its
 * callbacks and lifecycle into analytics events. onCreate injects dependencies, checks the
 * "nugget" extra and initializes the view with the "isFav" and "isLiked" flags. Any failure goes
 * through showErrorAndExit, which reports the error and leaves via onBackPressed. The activity
 * registers itself as the view's detail-response listener, so survey results arrive in
 * onSurveyResponse. Destroy, activity-result and back-press calls are passed on to the view, which
 * is held in a nullable field.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse
import com.renrirel.knownuggetssdk.views.nugget.NuggetView
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.R
import `in`.swiggy.deliveryapp.core.activities.BaseActivity
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.knowSDK.data.SurveyQuestionResponse
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import javax.inject.Inject

class KNNuggetActivity : BaseActivity(), NuggetView.NuggetDetailResponseListener {

    /**
     * Stays null until onCreate finds it, so every forwarding call uses a safe call and does
     * nothing if the activity exits before the view is set.
     */
    private var nuggetView: NuggetView? = null
    @Inject
    internal lateinit var nativeAnalyticsTracker: AnalyticsManager

    /**
     * Leaves through onBackPressed rather than finish, so the back-press click event is also
     * recorded after the error event.
     */
    private fun showErrorAndExit() {
        Toast.makeText(applicationContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
        sendErrorAnalytics()
        onBackPressed()
    }

    private fun sendErrorAnalytics() {

        // The "nugget" extra is attached as it is, which is null when the error comes from a
        // missing extra.
        val data: MutableMap<String, Any?> = hashMapOf(
                Pair("sn", "KnowNuggests"),
                Pair("on", "onError"),
                Pair("ov", intent?.extras?.getSerializable("nugget")),
                Pair("f1", "Error occured")
        )

        nativeAnalyticsTracker.recordCustomEvent(
                "knowMCFailImpression",
                "super_de_general_events",
                data
        )

    }

    override fun onSurveyResponse(nuggetDetailResponse: NuggetDetailResponse?) {
        this@KNNuggetActivity.letSafely {
            val surveyId = nuggetDetailResponse?.nuggetId
            // One "impression" event is sent per survey response, then one survey_status event;
            // for example, two answered questions give two impressions plus the status event,
            // while an empty or null list gives only the status event, with null ids.
            if (!nuggetDetailResponse?.surveyResponses.isNullOrEmpty())
                nuggetDetailResponse?.surveyResponses?.forEach {
                    val data: MutableMap<String, Any?> = hashMapOf(
                        Pair("sn", "survey"),
                        Pair("on", "poll_question"),
                        Pair("ov", surveyId),
                        Pair("f1", it.questionId),
                        Pair("f2", it.questionText),
                        Pair("f3", it.type)
                    )
                    // Only these answer types get f4 and f5; any other type is recorded with just
                    // the question fields.
                    when (it.type) {
                        "rating",
                        "mcq-image",
                        "mcq-multi",
                        "mcq",
                        "nps",
                        "text" -> {
                            // Round-trip the raw answer through JSON to read it as a typed response
                            val selectedRating = JsonUtils.gson.fromJson(
                                JsonUtils.gson.toJson(it.response),
                                SurveyQuestionResponse::class.java
                            )
                            // Gson returns null when the serialized answer is JSON null, in which
                            // case the event is still sent without answer fields.
                            if (selectedRating != null) {
                                data["f4"] = selectedRating.selectedPosition
                                data["f5"] = selectedRating.value.toString()
                            }
                        }

                    }
                    nativeAnalyticsTracker.recordEvent(
                        "impression",
                        data
                    )
                }

            // Sent even when there are no responses, so each callback reports the completion
            // status exactly once.
            val data: MutableMap<String, Any?> = hashMapOf(
                Pair("sn", "survey"),
                Pair("on", "survey_status"),
                Pair("ov", surveyId),
                Pair("f1", nuggetDetailResponse?.isCompleted)
            )

            nativeAnalyticsTracker.recordCustomEvent(
                "knowMCSurveyResponse",
                "super_de_general_events",
                data
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)

        setContentView(R.layout.activity_kn_nugget)

        if (intent?.extras?.getSerializable("nugget") == null) {
            showErrorAndExit()
            return
        }

        // Read again after the null check; the cast throws if the extra holds a different type.
        val nugget = intent?.extras?.getSerializable("nugget") as Nugget

        nuggetView = findViewById(R.id.nuggetView)

        // getBoolean returns false when the key is missing, and extras are known to be non-null
        // here, so the !! below does not fail on these values.
        val isFav = intent?.extras?.getBoolean("isFav")
        val isLiked = intent?.extras?.getBoolean("isLiked")

        nuggetView?.setNuggetDetailResponseListener(this)

        // initialize signals failure by returning false, which leads to the same error exit as a
        // missing extra.
        if (!nuggetView!!.initialize(nugget, isFav!!, isLiked!!, this)) {
            showErrorAndExit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        nuggetView?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        nuggetView?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The view is told first, and the click event is recorded on every back press, error exits
     * included.
     */
    override fun onBackPressed() {
        nuggetView?.onBackPressed()
        super.onBackPressed()
        val map = mapOf(
                Pair("sn", "Know Nugget Activity"),
                Pair("on", "onBackPress")
        )
        nativeAnalyticsTracker.recordEvent("click", map)
    }
}
