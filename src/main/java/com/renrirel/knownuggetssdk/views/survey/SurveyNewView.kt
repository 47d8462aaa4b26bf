/*
 * Runs a survey nugget in a SurveyCardView and hands the result back either to a calling activity
 * or to a NuggetDetailResponseListener. initialize picks the display language and loads either
 * section-based questions or a flat question list. advanceSection then steps through sections
 * until a "submit" or missing next id. In onboarding mode the view finishes the activity with a
 * pattern string instead of submitting. setFromOB must be called before initialize, because
 * initialize already branches on isFromOnboarding.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.map.MapAccessors
import app.nugget.sdk.MapUtils
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity
import com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection.LanguageSelectionView
import com.renrirel.knownuggetssdk.lms.views.coursecards.SurveyCardView
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.NuggetId
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem
import com.renrirel.knownuggetssdk.modelClasses.languageSelection.LanguageSelection
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse
import com.renrirel.knownuggetssdk.onboarding.FirebaseOnboardingStore
import com.renrirel.knownuggetssdk.onboarding.OnboardingFacade
import com.renrirel.knownuggetssdk.utils.Config
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.utils.PrefsHelper
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.views.nugget.NuggetView

class SurveyNewView : SurveyCardView {

    /**
     * Cleared by setResponse after its first report, so the listener hears at most one survey
     * response.
     */
    private var nuggetDetailListener: NuggetView.NuggetDetailResponseListener? = null

    private var nugget: Nugget? = null
    private var hostActivity: Activity? = null

    private var nuggetDetailResponse: NuggetDetailResponse? = null
    /**
     * Entries are appended by setLanguageList each time setSurveyDataInView finds the chosen
     * language in the nugget's language map.
     */
    private var languageSelections:ArrayList<LanguageSelection> = arrayListOf()

    /**
     * Set only through setFromOB; it selects the loading path in initialize and the finishing path
     * in advanceSection.
     */
    private var isFromOnboarding: Boolean = false

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun showSurveyPages() {
        super.showSurveyPages()
        // The back icon and language picker appear only when more than one language entry was
        // collected, for example a nugget whose language map holds two keys.
        if (languageSelections.size > 1){
            ivBackButton?.visibility = View.VISIBLE
            ivBackButton?.setOnClickListener {
                onBackIconClicked(it)
            }

            languageLayout?.visibility = View.VISIBLE
            languageLayout?.setOnClickListener {
                onLanguageLayoutClicked(it)
            }
        }
    }

    override fun advanceSection() {
        // In onboarding mode any call finishes the host with result code 101, whatever
        // nextSectionId holds. Nothing is submitted, and later sections are not shown.
        if (isFromOnboarding) {
            val intent = Intent()
            intent.putExtra("pattern", buildPattern())
            intent.putExtra("lang", nugget?.getUserSelectedLang())
            val activity = context as Activity
            activity.setResult(101, intent)
            activity.finish()
        } else {
            // A null next id or "submit" in any letter case marks the last section, for example
            // "SUBMIT".
            if (nextSectionId != null && !nextSectionId!!.equals("submit", ignoreCase = true)) {
                setRecyclerView(nextSectionId!!)
            } else {
                /*
                check for network availability
                 */
                submitSurveyResponse()
                // Submission and the consumption event happen before the connectivity check, so
                // the check only chooses which dialog text is shown.
                Helper.recordConsumptionEventWithoutSession(context, nugget)
                if (!NetworkUtils.isOnWifiOrMobile(context)) {
                    // Both dialogs are not cancelable, so only the yes button closes them. Its
                    // handler marks the response completed, and the dismiss listener then reports
                    // it and navigates back.
                    AlertDialog.Builder(context)
                        .setTitle("Survey submitted successfully")
                        .setMessage("Your data will be synced automatically when device comes online.")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes) { di, i -> onSyncDialogConfirmed(di, i) }
                        .setOnDismissListener { di -> onSyncDialogDismissed(di) }
                        .show()
                } else {
                    AlertDialog.Builder(context)
                        .setTitle("Survey")
                        .setMessage("You have completed.")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes) { di, i -> onCompletedDialogConfirmed(di, i) }
                        .setOnDismissListener { di -> onCompletedDialogDismissed(di) }
                        .show()
                }
            }
        }
    }

    private fun onCompletedDialogDismissed(dialogInterface: DialogInterface) {
        onBackPress()
    }

    private fun onCompletedDialogConfirmed(dialogInterface: DialogInterface, which: Int) {
        // Only the confirm handlers mark the response completed, before the dismiss listener
        // reports it through onBackPress. The other handlers report it with completed still false.
        nuggetDetailResponse?.completed = true
        // Dismissing fires the dismiss listener, which calls onBackPress and reports the response
        // with completed already true.
        dialogInterface.dismiss()
    }

    private fun onSyncDialogDismissed(dialogInterface: DialogInterface) {
        onBackPress()
    }

    private fun onSyncDialogConfirmed(dialogInterface: DialogInterface, which: Int) {
        nuggetDetailResponse?.completed = true
        dialogInterface.dismiss()
    }

    fun onBackIconClicked(view: View) {
        onBackPress()
    }

    fun onLanguageLayoutClicked(view: View) {
        // The static holder is filled with the nugget, its languages and the current choice before
        // the selection activity starts.
        nugget?.let { LanguageSelectionView.LanguageSelectionHolder.setLanguageListMap(it.getLanguages()) }
        nugget?.let { LanguageSelectionView.LanguageSelectionHolder.setNugget(it) }
        LanguageSelectionView.LanguageSelectionHolder.setSavedSelectedLang(nugget?.getUserSelectedLang())

        val intent = Intent(context, LanguageSelectionActivity::class.java)
        // Request code 101; the chosen id comes back through onActivityResult under
        // "selectedLangId".
        intent.putExtra("isFromSurvey", true)
        (context as Activity).startActivityForResult(intent, 101)
    }

    /**
     * Reports the response without navigating; onBackPress also forwards back to hostActivity.
     */
    override fun onBackPressed() {
        setResponse()
    }

    /**
     * setResponse runs first, so the listener gets the response before the host activity handles
     * the back press.
     */
    override fun onBackPress() {
        setResponse()
        hostActivity?.onBackPressed()
    }

    fun setFromOB(isFromOB: Boolean) {
        isFromOnboarding = isFromOB
    }

    @Suppress("UNCHECKED_CAST")
    fun buildPattern(): String {
        // Starts with "-" and appends one value per response: "value" for rating items and
        // "selectedPosition" for all other types. For example, a rating of 4 and then an MCQ
        // position of 2 give "-42". A missing key appends "null", and a response that is not a
        // HashMap throws ClassCastException.
        var pattern = "-"
        for (item in mSurveyResponse) {
            pattern = if (item.type == "rating") {
                pattern + (item.response as HashMap<String, String>)["value"]
            } else{
                pattern + (item.response as HashMap<String, String>)["selectedPosition"]
            }
        }
        return pattern
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun initialize(
        nugget: Nugget,
        activity: Activity?,
        nuggetDetailResponseListener: NuggetView.NuggetDetailResponseListener
    ) {
        this.nugget = nugget
        hostActivity = activity
        nuggetDetailListener = nuggetDetailResponseListener
        // Throws if activity is null. It locks the host activity to portrait.
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setBackgroundColor(Color.parseColor("#FFFFFF"))

        val defaultLang = nugget.defaultLanguage
        val langFromSharedPref = PrefsHelper.getPrefString(
            context,
            "kn_language",
            "selected_lang+" + nugget.key
        )
        val userPreferredLanguage =        SecurePrefs.getStringPref(context, "KN_OR_PREFS", "userLanguage", "")
        // Priority is the nugget's own selected language, then the "userLanguage" secure pref,
        // then the per-nugget pref "selected_lang+<key>", then defaultLanguage. For example, with
        // no selected language and userLanguage "fra", "fra" is used.
        var finalUserSelectedLanguage = defaultLang
        if (!nugget.getUserSelectedLang().isNullOrEmpty()) {
            finalUserSelectedLanguage = nugget.getUserSelectedLang()
            Log.d("defaultLang", "$finalUserSelectedLanguage from userSelectedLang")
        } else if (!userPreferredLanguage.isNullOrEmpty()) {
            Log.d("defaultLang", "$userPreferredLanguage from userPreferredLanguage")
            finalUserSelectedLanguage = userPreferredLanguage
        } else if (langFromSharedPref.isNullOrEmpty()) {
            //Revert to default lang
        } else {
            Log.d("defaultLang", "$langFromSharedPref from langFromSharedPref")
            finalUserSelectedLanguage = langFromSharedPref
        }

        // Stored on the nugget so that buildPattern results, language selection and
        // setRecyclerView read the same choice.
        nugget.setUserSelectedLang(finalUserSelectedLanguage)

        if (isFromOnboarding) {
            // Throws if every source is empty and defaultLanguage is null. The onboarding path may
            // fetch the payload first, and the survey background is hidden.
            loadLanguage(finalUserSelectedLanguage!!)
            rlSurveyBg?.visibility = View.GONE
        } else {
            setSurveyDataInView(finalUserSelectedLanguage!!)
        }
    }

    fun isFromOB(): Boolean {
        return isFromOnboarding
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Only a non-null id is applied. The response and the nugget are updated before the survey
        // is reloaded in that language.
        if (data.getStringExtra("selectedLangId") != null) {
            val selectedLangId = data.getStringExtra("selectedLangId")
            if (selectedLangId != null) {
                nuggetDetailResponse?.setLanguageSelected(selectedLangId)
                nugget?.setUserSelectedLang(selectedLangId)
                if(isFromOnboarding){
                    loadLanguage(selectedLangId)
                }else{
                    setSurveyDataInView(selectedLangId)
                }
            }
        }
    }

    private fun loadLanguage(translatedLanguage: String) {
        var loadLang = translatedLanguage
        // A language missing from the map falls back to the nugget's default, or "eng" if none.
        // The !! throws when the nugget or its language map is null.
        if (!nugget?.getLanguages()?.containsKey(translatedLanguage)!!) {
            loadLang = nugget?.getDefaultLanguage()?:"eng"
        }

        // If the language entry already holds "sections", it renders at once. Otherwise the
        // payload is fetched and merged into that same entry so setSurveyDataInView can find the
        // sections.
        val languageMap = nugget?.getLanguages()?.let { MapAccessors.reader.getMap(it, loadLang) }
        if (languageMap != null && languageMap.containsKey("sections")) {
            setSurveyDataInView(loadLang)
        } else {
            nugget?.let {
                val nuggetId = NuggetId(it.key, it.type)
                val nuggetFirebaseImpl = FirebaseOnboardingStore()
                nuggetFirebaseImpl.fetchNuggetPayload(nuggetId,
                    loadLang,
                    context,
                    object : OnboardingFacade.NuggetPayloadListener {
                        @Suppress("UNCHECKED_CAST")
                        override fun onNuggetPayloadSuccess(nuggetSection: HashMap<*, *>) {
                            languageMap?.putAll(nuggetSection as Map<out String, Any>)
                            setSurveyDataInView(loadLang)
                        }

                        override fun onNuggetFetchFailure() {
                            // A failed fetch reports the response and leaves the survey.
                            onBackPress()
                        }
                    })
            }
        }
    }

    private fun setSurveyDataInView(langCode: String) {
        nugget?.let {
            // Name and sections are replaced only when langCode is a key whose entry holds a
            // "sections" HashMap. Otherwise the nugget's existing sections are kept.
            if (langCode.isNotEmpty() && it.getLanguages().isNotEmpty() && it.getLanguages().containsKey(langCode)) {
                val o = it.getLanguages()[langCode]
                val langObjMap = o as? HashMap<String, Any?>

                setLanguageList(it.getLanguages())

                if (langObjMap != null && langObjMap.isNotEmpty()) {
                    if (langObjMap["sections"] is HashMap<*, *>) {
                        it.setName(MapAccessors.reader.getString(langObjMap, "title"))
                        it.setSections(langObjMap["sections"] as? HashMap<String, Any?>)
                    }
                }
            }

            val initSection = it.getInitSection()
            // A missing or non-Boolean showStart value counts as false.
            val showStart = it.getShowStart() as? Boolean ?: false

            if (showStart) {
                showStartSurveyView()
                setSurveyName(it.getName())
            } else {
                hideStartSuveyView()
            }

            // Section data with an init section starts the section flow. Otherwise payload
            // questions fill a single pager. With neither, the view reports and backs out.
            if (it.getSections() != null && !initSection.isNullOrEmpty()) {
                sectionsMap = SurveyHelper.getSectionsMap(it.getSections())
                setRecyclerView(initSection)
            } else if (it.payload?.questions != null) {
                questionItems = ArrayList(it.payload!!.questions)
                setPagerAdapter()
            } else {
                onBackPress()
            }
        }

    }

    private fun setLanguageList(langMap: HashMap<String, Any>?) {
        langMap?.let { map ->
            for ((key, value) in map) {
                val ls = LanguageSelection()
                // Entries that are not maps are skipped and add no LanguageSelection.
                if (value is HashMap<*, *>) {
                    ls.locale = MapAccessors.reader.getString(value as HashMap<String, Any?>?, "locale")
                    ls.name = MapAccessors.reader.getString(value as HashMap<String, Any?>?, "name")
                    ls.order = MapAccessors.reader.getLong(value as HashMap<String, Any?>?, "order")
                    languageSelections.add(ls)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setRecyclerView(sectionId: String) {
        // Each section starts with a fresh condition flag and a new NuggetDetailResponse marked
        // not completed, carrying the nugget key and current language.
        isConditionSelected = false
        // Hiding the keyboard is best effort; any exception, such as a context that is not an
        // Activity, is ignored.
        try {
            val activity = context as Activity
            Config.dismissKeyboard(activity)
        } catch (ignored: Exception) {
        }
        // Requires sectionsMap to be set. An unknown id gives a null section map, and
        // questionItems then keeps its previous value.
        currentSectionMap = sectionsMap!![sectionId]
        currentSectionId = MapUtils.getStringFromMap(currentSectionMap, "sectionId")
        nextSectionId = MapUtils.getStringFromMap(currentSectionMap, "nextSectionID")
        sectionName = MapUtils.getStringFromMap(currentSectionMap, "sectionName")
        nextSection = MapUtils.getStringFromMap(currentSectionMap, "nextSection")
        nuggetDetailResponse = NuggetDetailResponse()
        nuggetDetailResponse?.setNuggetId(nugget!!.getKey())
        nuggetDetailResponse?.setCompleted(false)
        nuggetDetailResponse?.setLanguageSelected(nugget!!.getUserSelectedLang())
        setDefaultSectionId()
        if (currentSectionMap != null) {
            questionItems = currentSectionMap!!["questions"] as ArrayList<QuestionItem>?
        }
        setPagerAdapter()
    }

    fun setResponse() {
        // Copies the collected answers onto the current section's response, then clears the
        // listener so later back presses report nothing.
        nuggetDetailResponse?.surveyResponses = mSurveyResponse
        nuggetDetailListener?.let { detailListener ->
            detailListener.onSurveyResponse(nuggetDetailResponse)
            nuggetDetailListener = null
        }
    }

    private fun submitSurveyResponse() {
        // Sends answerMapList under the "general" type; nothing is sent when no nugget was set.
        nugget?.let {
            Helper.respondToQuiz(
                context,
                it,
                answerMapList
                , "general",
                null
            )
        }
    }
}
