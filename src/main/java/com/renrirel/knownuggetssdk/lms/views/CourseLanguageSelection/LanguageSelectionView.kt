/*
 * Lets the user pick a content language from a two-column grid, then saves the choice and closes
 * the screen or moves on. On inflation, bindViews reads the host activity's intent. With an
 * "lmsID" extra it loads course or journey state from LMSCourseListView.LMSCourseDataHolder and
 * takes the language map from the course data or from a fetched course detail. With "isFromSurvey"
 * it takes the map, a saved choice and a nugget from LanguageSelectionHolder. showLanguageList
 * builds the sorted list, preselects the stored language and wires the proceed button, which
 * stores the choice, may reset course progress and hands off to finishWithResult.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.map.MapAccessors
import itemdecoration.GridSpacingItemDecoration
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity
import com.renrirel.knownuggetssdk.lms.activities.LMSJourneyListActivity
import com.renrirel.knownuggetssdk.lms.fbUtils.CardFbHelper
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseFBHelper
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.languageSelection.LanguageSelection
import com.renrirel.knownuggetssdk.onboarding.FirebaseOnboardingStore
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity
import com.renrirel.knownuggetssdk.utils.PrefsHelper
import com.renrirel.knownuggetssdk.utils.SecurePrefs

/**
 * Must be hosted in an Activity context: goBack, bindViews and finishWithResult cast context to
 * Activity, so any other context throws ClassCastException.
 */
class LanguageSelectionView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }


    /**
     * View references found in bindViews; they stay null if the layout lacks those ids, and every
     * use goes through a safe call.
     */
    var closeIv: ImageView? = null
    var proceedBtn: Button? = null
    var languagesRv: RecyclerView? = null
    /**
     * Course or journey data read from LMSCourseDataHolder. Its "retainProgress" flag controls
     * progress resets, and its "subType" string picks the next screen in finishWithResult. On the
     * survey path it stays null.
     */
    var lmsCourseData: HashMap<String, Any>? = null

    /**
     * Ids read from the holder. courseId can be overwritten with the first unfinished course of a
     * journey before a progress reset. A non-empty journeyId takes precedence over courseId as the
     * data key (xDataType).
     */
    var courseId: String? = null
    var journeyId: String? = null
    var sessionId: String? = null
    var shareId: String? = null
    /**
     * When true, saving a language skips the progress reset, and the flag is passed on to
     * LangSelectionFbHelper.saveLanguageId.
     */
    var isCompletedCourse: Boolean = false
    /**
     * Ordered course entries of the journey; each is a map read for "key" and, optionally,
     * "courseCompleted".
     */
    var journeyList: ArrayList<HashMap<String, Any>>? = null
    /**
     * Set from the "isJourney" intent extra. It decides whether languages come from a fetched
     * course detail and whether the first unfinished journey course is looked up before a reset.
     */
    var isJourney = false
    /**
     * The launching intent of the host activity, kept so finishWithResult can check
     * "isFromSurvey", return it as result data and forward "lockBackButton".
     */
    var mIntent: Intent? = null

    /**
     * Inflates the layout with this view as parent, so the layout's views become children of this
     * RelativeLayout, then binds them; attrs is not read.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        val rootView = LayoutInflater.from(context).inflate(
            LayoutIds.view_course_language_selection,
            this
        )
        bindViews(rootView)
    }

    /**
     * The close icon is routed through the activity's back handling, so closing behaves like
     * pressing back.
     */
    private fun goBack() {
        val activity = context as Activity
        activity.onBackPressed()
    }

    private fun bindViews(view: View) {

        closeIv = view.findViewById(ViewIds.closeIv)
        proceedBtn = view.findViewById(ViewIds.proceedBtn)
        languagesRv = view.findViewById(ViewIds.languageRv)

        // Everything below runs during construction, so the activity's intent must already carry
        // its extras when the view is inflated.
        val activity = context as Activity
        mIntent = activity.intent
        val lmsId = activity.intent?.getStringExtra("lmsID")

        // An "lmsID" extra selects the course path, and only its presence matters here. Without
        // it, only an "isFromSurvey" extra shows anything; with neither, the grid stays empty.
        if (lmsId != null) {

            val langCode = activity.intent?.getStringExtra("lmsID")

            //Are we starting an existing journey or course?
            isJourney = activity.intent.getBooleanExtra("isJourney", false)

            //get the course open from LMSCourseDataHolder
            lmsCourseData = LMSCourseListView.LMSCourseDataHolder.getLMSCourseData()
            // Snapshot of the current course context, kept in fields so later clicks use the
            // values from the time the view was built.
            courseId = LMSCourseListView.LMSCourseDataHolder.getCourseId()
            journeyId = LMSCourseListView.LMSCourseDataHolder.getJourneyId()
            sessionId = LMSCourseListView.LMSCourseDataHolder.getSessionId()
            shareId = LMSCourseListView.LMSCourseDataHolder.getShareId()
            journeyList = LMSCourseListView.LMSCourseDataHolder.getJourneyList()
            isCompletedCourse = LMSCourseListView.LMSCourseDataHolder.isCompletedCourse()
            // Each value read above is written straight back, so the holder keeps the same course
            // context after this view has read it. The course data is written back only when it is
            // non-null.
            if (lmsCourseData != null) LMSCourseListView.LMSCourseDataHolder.setLMSCourseData(
                lmsCourseData!!
            )
            LMSCourseListView.LMSCourseDataHolder.setCourseId(courseId)
            LMSCourseListView.LMSCourseDataHolder.setJourneyId(journeyId)
            LMSCourseListView.LMSCourseDataHolder.setSessionId(sessionId)
            LMSCourseListView.LMSCourseDataHolder.setShareId(shareId)
            LMSCourseListView.LMSCourseDataHolder.setIsCompletedCourse(isCompletedCourse)

            // For a journey, the language list comes from the course whose "seq" is 0 in the
            // "courses" map. Entries whose value is not a map, or whose seq is not 0, are dropped.
            // Example: courses {c1: {seq: 1}, c2: {seq: 0}} leaves only c2.
            if (isJourney) {
                val selectableMap = lmsCourseData?.let { MapAccessors.getMap(it, "courses") }?.filter {
                    (it.value as? HashMap<String, Any>)?.let { map ->
                        MapAccessors.getLong(map, "seq") == 0L
                    } ?: false
                }

                // If several courses have seq 0, whichever key the filtered map yields first is
                // used. With none, null is passed to getCourseDetails.
                val firstCourseCode = selectableMap?.keys?.firstOrNull()


                Log.d("langCode", "" + firstCourseCode)
                LMSCourseFBHelper.getCourseDetails(
                    context,
                    firstCourseCode
                    ,
                    object : CourseDetailListener {
                        override fun onCourseDetailMap(courseDetail: HashMap<String, Any>) {
                            val langMap = MapAccessors.getMap(courseDetail, "languages")
                            // The save key is the journey id when it is non-empty, otherwise the
                            // course id; the non-journey branch below applies the same rule.
                            val xDataType = if (!journeyId.isNullOrEmpty()) {
                                journeyId
                            } else {
                                courseId
                            }

                            if (langMap != null) {
                                showLanguageList(langMap, xDataType)
                            }
                        }

                        // A failed lookup leaves the grid empty; the close icon still works.
                        override fun onCourseError() {
                        }
                    })

            } else {
                // A single course carries its languages in its own data, so no fetch is needed. A
                // "languages" value that is not a map shows nothing.
                if (lmsCourseData?.containsKey("languages") == true) {
                    val langMap = lmsCourseData?.get("languages") as? HashMap<String, Any>

                    val xDataType = if (journeyId != null && journeyId!!.isNotEmpty()) {
                        journeyId
                    } else {
                        courseId
                    }

                    if (langMap != null) {
                        showLanguageList(langMap, xDataType)
                    }
                }
            }

        } else if (activity.intent.getBooleanExtra("isFromSurvey", false)) {

            // The holder getters clear each value as they return it. The survey values must
            // therefore be set before this view is inflated, and each is used only once.
            val languagesMap = LanguageSelectionHolder.getLanguageListMap()

            val savedSelectedLang = LanguageSelectionHolder.getSavedSelectedLang()
            val nugget = LanguageSelectionHolder.getNugget()

            if (languagesMap != null) {
                showLanguageList(languagesMap, null, savedSelectedLang, true, nugget)
            }

        }

    }

    /**
     * Stores a survey's language in the "kn_language" prefs under "selected_lang+" plus the nugget
     * key, which showLanguageList reads back as the previous choice. A null nugget makes the key
     * end in "null", and the Firebase copy is written only when the nugget has a key.
     */
    private fun saveSurveyLanguage(selectedLangId: String?, nugget: Nugget?) {
        PrefsHelper.putPrefString(
            context,
            "kn_language",
            "selected_lang+" + nugget?.key,
            selectedLangId
        )
        nugget?.key?.let {
            LangSelectionFbHelper.saveSurveyLanguageId(
                context,
                selectedLangId,
                it
            )
        }
    }

    /**
     * Called only after the user confirms a change from an earlier language. With a non-null
     * xDataType it may reset progress. It then stores the id in Firebase, in encrypted prefs under
     * "shareId||xDataType", and in the onboarding store when transitions are enabled. A null
     * xDataType does nothing.
     */
    private fun saveLanguageSelection(xDataType: String?, selectedLanguage: LanguageSelection?) {
        if (xDataType != null) {

            //retain progress
            val retainProgressInJourney: Boolean =
                lmsCourseData?.let { MapAccessors.getBooleanOrDefault(it, "retainProgress", false) }
                    ?: false
            // Progress is reset only when the course data does not set "retainProgress" and the
            // course is not already completed.
            if (!retainProgressInJourney) {

                if (!isCompletedCourse) {
                    //find the first course that is not completed
                    if (isJourney) {
                        journeyList?.let {
                            // Takes the key of the first entry not flagged courseCompleted true.
                            // Example: [{key: a, courseCompleted: true}, {key: b}] sets courseId
                            // to b. If every entry is completed, courseId keeps its value.
                            for (j in it.indices) {
                                if (it[j].containsKey("courseCompleted") &&
                                    MapAccessors.getBooleanOrDefault(it[j], "courseCompleted", false)
                                ) continue
                                else {
                                    Log.d("lmsData", "" + it[j])
                                    courseId = MapAccessors.getString(it[j], "key")
                                    break
                                }
                            }
                        }
                    }

                    // Path of the progress to reset. Example: journeyId "j1", shareId "s1" and
                    // courseId "c2" give "j1/s1/c2". Without a journey id, courseId "c2" gives
                    // "c2/s1", and a null courseId throws here.
                    val xId =
                        if (journeyId != null && journeyId!!.isNotEmpty()) {
                            "${journeyId}/${shareId}/${courseId}"
                        } else {
                            "${courseId!!}/${shareId}"
                        }

                    //Reset the course progress
                    CardFbHelper.resetProgress(
                        context,
                        xDataType,
                        xId,
                        !isJourney
                    )

                }

            }


            //Save Lang id in FireBase
            LangSelectionFbHelper.saveLanguageId(
                context,
                selectedLanguage!!.langId,
                xDataType,
                isCompletedCourse
            )


            //Save locally
            var sharePrefRef = "$shareId||$xDataType"

            // The key "shareId||xDataType" matches the lookup in showLanguageList, so the next
            // opening preselects this language.
            SecurePrefs.putEncryptedString(
                context,
                "KN_PREF",
                sharePrefRef,
                selectedLanguage.langId
            )
            //onBoarding transition save the language
            if (OnBoardingTransitionActivity.isTransitionEnabled()) {
                // The onboarding store is updated only here, on a confirmed change; the
                // unchanged-language path in the click handler does not call it.
                val onBStore = FirebaseOnboardingStore()
                onBStore.updateLanguage(xDataType, context, selectedLanguage.langId)

            }
        }
    }

    /**
     * Builds and shows the grid, then wires the buttons. selectedLanguage and
     * previouslySelectedLangId are captured by the adapter and click callbacks, so they hold the
     * live state for the rest of the screen. savedSelectedLang, isFromSurvey and nugget are passed
     * only on the survey path, where xDataType is null.
     */
    private fun showLanguageList(
        languagesMap: HashMap<String, Any>,
        xDataType: String?,
        savedSelectedLang: String? = null,
        isFromSurvey: Boolean = false,
        nugget: Nugget? = null
    ) {

        val adapter = LanguageSelectionAdapter()
        val languageList: ArrayList<LanguageSelection> = ArrayList()
        val availableLangSize = languagesMap.size
        var previouslySelectedLangId: String
        var selectedLanguage = LanguageSelection()
        // Only entries whose value is a map are considered, and a missing "isActive" counts as
        // active. name, locale and order are copied only when they have the expected type;
        // otherwise the LanguageSelection defaults stay.
        if (availableLangSize > 0) {
            for (langKey in languagesMap.keys) {
                val language = LanguageSelection()
                val languageDet =
                    languagesMap[langKey] as? HashMap<String, Any>
                languageDet?.let {
                    val langActive = MapAccessors.getBooleanOrDefault(it, "isActive", true)
                    if (langActive) {
                        language.langId = langKey

                        if (languageDet.containsKey("name") && languageDet["name"] is String) {
                            language.name = languageDet["name"] as String
                        }

                        if (languageDet.containsKey("locale") && languageDet["locale"] is String) {
                            language.locale = languageDet["locale"] as String
                        }

                        if (languageDet.containsKey("order") && languageDet["order"] is Long) {
                            language.order = languageDet["order"] as Long
                        }


                        languageList.add(language)
                    }
                }
            }

            //Skip language selection if no active language
            if (languageList.size == 0) {
                // If languages are present but none is active, the screen is finished with no
                // language, and building continues with an empty list. An empty map never reaches
                // this check.
                finishWithResult(mIntent, null)

            }
        }

        // Sort the languageList based on the 'order' field in ascending order
        if (languageList.size > 1) {
            // A descending sort followed by the reverse yields ascending order. Example: orders 3,
            // 1, 2 sort to 3, 2, 1 and reverse to 1, 2, 3. Equal orders end up in reverse of the
            // map's iteration order.
            languageList.sortByDescending { it.order }
        }
        languageList.reverse()

        previouslySelectedLangId = ""

        // The previous choice comes from, in order of priority: an explicit saved value, the
        // survey pref for this nugget, or the encrypted pref for "shareId||xDataType". An empty
        // string means there is none.
        if (savedSelectedLang != null && savedSelectedLang.isNotEmpty()) {
            previouslySelectedLangId = savedSelectedLang

        } else {
            if (isFromSurvey) {
                val langCode = PrefsHelper.getPrefStringOrDefault(
                    context,
                    "kn_language",
                    "selected_lang+" + nugget?.key,
                    ""
                )


                previouslySelectedLangId = langCode

            } else {
                var sharePrefRef = "$shareId||$xDataType"
                previouslySelectedLangId =
                    SecurePrefs.getStringPref(context, "KN_PREF", sharePrefRef, "")
            }
        }

        // With no previous choice, the proceed button is dimmed to half opacity until a language
        // is tapped. The dimming is only visual; clicks still reach the handler below.
        if (previouslySelectedLangId == "") {
            proceedBtn?.alpha = 0.5F
        } else {
            //get that language object and set selected to true
            for (language in languageList) {
                if (previouslySelectedLangId == language.langId) {
                    // selectedLanguage gets a copy, while the list item itself is flagged selected
                    // for the adapter. A stored id that matches no active language leaves
                    // selectedLanguage unset even though previouslySelectedLangId is not empty.
                    selectedLanguage = LanguageSelection(
                        language.langId,
                        language.name,
                        language.locale,
                        language.order,
                        language.selected
                    )
                    language.selected = true
                }
            }
        }
        // Set up the adapter for the RecyclerView
        adapter.setLanguageList(languageList, object : LanguageSelectionAdapter.OnLanguageSelectedListener {
            // Refreshes the whole grid and replaces selectedLanguage with a copy of the tapped
            // item, which the proceed handler then compares with the previous choice.
            override fun onLanguageSelected(selectedLang: LanguageSelection?) {
                adapter.notifyDataSetChanged()

                selectedLanguage = LanguageSelection(
                    selectedLang!!.langId,
                    selectedLang.name,
                    selectedLang.locale,
                    selectedLang.order,
                    selectedLang.selected
                )

                //make proceed button opaque
                proceedBtn?.alpha = 1F
                Log.d("selectedLang", "" + selectedLang.langId)

            }
        })

        // Set up the layout manager for the RecyclerView
        val layoutManager = GridLayoutManager(context, 2)
        // Two columns, matching the span count passed to the spacing decoration.
        languagesRv?.layoutManager = layoutManager
        languagesRv?.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
        languagesRv?.adapter = adapter


        // Handle close click
        closeIv?.setOnClickListener {
            goBack()
        }

        // Handle proceed button click
        proceedBtn?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // A non-empty id means a language has been chosen.
                if (selectedLanguage.langId?.length!! > 0) {
                    // The confirmation sheet appears only when an earlier language existed and the
                    // user picked a different one. A first choice, or the same language again, is
                    // saved directly in the else branch.
                    if (previouslySelectedLangId != selectedLanguage.langId && previouslySelectedLangId != "") {
                        //Show a confirmation Dialog
                        val ctx = context
                        val bottomSheet = CustomBottomSheet(ctx)

                        val title = ctx.getString(StringResources.change_language)
                        val description = if (isFromSurvey) {
                            ctx.getString(StringResources.change_lang_des_survey)
                        } else {
                            ctx.getString(StringResources.change_lang_des)
                        }
                        val submit = ctx.getString(StringResources.proceed)
                        val cancel = ctx.getString(StringResources.cancel)
                        bottomSheet.showBottomSheetWithCallback(
                            title,
                            description,
                            submit,
                            cancel,
                            object :
                                CustomBottomSheet.ButtonCallBack {
                                override fun onButtonSubmit() {
                                    if (isFromSurvey) {
                                        saveSurveyLanguage(selectedLanguage.langId, nugget)
                                    } else {
                                        saveLanguageSelection(xDataType, selectedLanguage)
                                    }
                                    // Survey and course changes both finish through
                                    // finishWithResult with the new id.
                                    finishWithResult(mIntent, selectedLanguage.langId)
                                }

                                // Cancelling also closes the screen, with no language passed and
                                // nothing saved.
                                override fun onCancelClicked() {
                                    // User clicked the cancel button
                                    finishWithResult(mIntent, null)
                                }
                            })

                    } else {
                        //no lang change..
                        if (xDataType != null) {

                            //retain progress
                            val retainProgressInJourney: Boolean =
                                lmsCourseData?.let {
                                    MapAccessors.getBooleanOrDefault(
                                        it,
                                        "retainProgress",
                                        false
                                    )
                                }
                                    ?: false
                            if (!retainProgressInJourney) {

                                // Unlike saveLanguageSelection, this path resets progress only on
                                // a first choice (no previous id); confirming the same language
                                // again keeps progress.
                                if (!isCompletedCourse && (previouslySelectedLangId == "")) {
                                    //find the first course that is not completed
                                    if (isJourney) {
                                        journeyList?.let {
                                            for (j in it.indices) {
                                                if (it[j].containsKey("courseCompleted") &&
                                                    MapAccessors.getBooleanOrDefault(it[j], "courseCompleted", false)
                                                ) continue
                                                else {
                                                    Log.d("lmsData", "" + it[j])
                                                    courseId = MapAccessors.getString(it[j], "key")
                                                    break
                                                }
                                            }
                                        }
                                    }

                                    val xId =
                                        if (journeyId != null && journeyId!!.isNotEmpty()) {
                                            "${journeyId}/${shareId}/${courseId}"
                                        } else {
                                            "${courseId!!}/$shareId"
                                        }

                                    //Reset the course progress
                                    CardFbHelper.resetProgress(
                                        context,
                                        xDataType,
                                        xId,
                                        !isJourney
                                    )

                                }

                            }

                            //Save Lang id in FireBase
                            LangSelectionFbHelper.saveLanguageId(
                                context,
                                selectedLanguage.langId,
                                xDataType,
                                isCompletedCourse
                            )


                            //Save locally
                            var sharePrefRef = "$shareId||$xDataType"

                            // Same key as in saveLanguageSelection and showLanguageList, so the
                            // choice is remembered for this share and course or journey.
                            SecurePrefs.putEncryptedString(
                                context,
                                "KN_PREF",
                                sharePrefRef,
                                selectedLanguage.langId
                            )


                        }
                        // On the survey path xDataType is null, so only this per-nugget save runs.
                        if (isFromSurvey) {
                            saveSurveyLanguage(selectedLanguage.langId, nugget)
                        }

                        finishWithResult(mIntent, selectedLanguage.langId)
                    }

                } else {
                    //Show a please select language toast
                    if (selectedLanguage.langId?.length!! == 0) {
                        Toast.makeText(
                            context,
                            context.getString(StringResources.please_select_language),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    //Navigate to the selected journey after updating the selected language
    private fun navigateAfterLanguageSelect(selectedLevel: String, languageSelectionView: LanguageSelectionView) {
        // Only "level-3" and "level-4" open a screen; any other subType opens nothing. The
        // "lockBackButton" flag from the launching intent is forwarded. This runs after the host
        // activity has finished and uses this view's context to start the next activity.
        if (selectedLevel == "level-3") {
            val courseModulesActivity = Intent(
                languageSelectionView.context,
                LMSCourseModulesActivity::class.java
            )
            if (languageSelectionView.mIntent != null) {
                courseModulesActivity.putExtra(
                    "lockBackButton",
                    languageSelectionView.mIntent!!.getBooleanExtra("lockBackButton", false)
                )
            }
            languageSelectionView.context.startActivity(courseModulesActivity)
        } else if (selectedLevel == "level-4") {
            val JourneyListActivity = Intent(
                languageSelectionView.context,
                LMSJourneyListActivity::class.java
            )
            if (languageSelectionView.mIntent != null) {
                JourneyListActivity.putExtra(
                    "lockBackButton",
                    languageSelectionView.mIntent!!.getBooleanExtra("lockBackButton", false)
                )
            }
            languageSelectionView.context.startActivity(JourneyListActivity)
        }
    }

    // Function to finish the activity with a result
    private fun finishWithResult(
        intent: Intent?,
        langCode: String? = null
    ) {
        // If there is an intent and it is from a survey, pass the result with the selected language ID
        if (intent != null && intent.getBooleanExtra("isFromSurvey", false)) {
            // The activity's own launching intent is reused as the result data. The caller gets
            // back its extras plus "selectedLangId", which is null when the user cancelled or no
            // language was active.
            intent.putExtra("selectedLangId", langCode)
            val activity = context as Activity
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            // If it's not from a survey, navigate based on the selected level
            var selectedLevel = ""
            // Navigation needs a String "subType" in the course data. Without one, nothing is
            // finished and the screen stays open.
            val canOpenLevel = if (lmsCourseData != null && lmsCourseData?.containsKey("subType") == true) {
                // Get the subType of the lmsCourseData
                if (lmsCourseData?.get("subType") is String) {
                    selectedLevel = lmsCourseData?.get("subType") as String
                    true
                } else {
                    false
                }
            } else {
                false
            }

            if (canOpenLevel) {
                val activity = context as Activity
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                // Navigate to the selected level after a delay
                Handler(Looper.getMainLooper()).postDelayed({
                    navigateAfterLanguageSelect(selectedLevel, this)
                }, 1000)
            }
        }
    }

    //Holds the language selection map and related params
    enum class LanguageSelectionHolder {
        /**
         * Single instance used to pass survey values to this view. Each getter clears its value,
         * so only one read sees it, and the setters must run before the view is inflated.
         */
        INSTANCE;

        private var languageListMap: HashMap<String, Any>? = null
        private var savedSelectedLang: String? = null
        private var nugget: Nugget? = null

        companion object {

            // Getter for languageListMap
            fun getLanguageListMap(): HashMap<String, Any>? {
                val value = INSTANCE.languageListMap
                INSTANCE.languageListMap = null // Reset to null after retrieval
                return value
            }

            fun getNugget(): Nugget? {
                val value = INSTANCE.nugget
                INSTANCE.nugget = null // Reset to null after retrieval
                return value
            }

            fun getSavedSelectedLang(): String? {
                val value = INSTANCE.savedSelectedLang
                INSTANCE.savedSelectedLang = null // Reset to null after retrieval
                return value
            }

            // Setter for languageListMap
            fun setLanguageListMap(languagesMap: HashMap<String, Any>) {
                INSTANCE.languageListMap = languagesMap
            }

            fun setNugget(nugget: Nugget) {
                INSTANCE.nugget = nugget
            }

            fun setSavedSelectedLang(savedLangCode: String?) {
                INSTANCE.savedSelectedLang = savedLangCode
            }
        }
    }


    /**
     * Callback for LMSCourseFBHelper.getCourseDetails. This view shows the "languages" map from
     * the delivered detail and does nothing on error.
     */
    interface CourseDetailListener {
        fun onCourseDetailMap(courseDetail: HashMap<String, Any>)
        fun onCourseError()
    }


}
