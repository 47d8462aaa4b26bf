/*
 * Gives callers one entry point to onboarding data by forwarding each call to a single private
 * FirebaseOnboardingStore. The store does all the database work and answers through the listener
 * interfaces declared here. fetchProgress passes only the id string from the NuggetId, so the type
 * is not used for progress lookups.
 */
package com.renrirel.knownuggetssdk.onboarding

import android.content.Context
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.NuggetId

class OnboardingFacade {
    private val store = FirebaseOnboardingStore()

    fun fetchNuggetDetails(
        nuggetID: NuggetId,
        context: Context,
        onBoardingListener: OnboardingListener
    ) {
        store.fetchNuggetDetails(nuggetID, context, onBoardingListener)
    }

    fun savePattern(
        nuggetID: NuggetId,
        context: Context,
        pattern: String,
        lang: String?,
        onBoardingListener: OnboardingListener
    ) {
        store.savePattern(nuggetID, context, pattern, lang, onBoardingListener)
    }

    fun fetchNuggetByAlias(
        aliasID: String,
        context: Context,
        onBoardingListener: OnboardingListener
    ) {
        store.fetchNuggetByAlias(aliasID, context, onBoardingListener)
    }

    fun fetchProgress(
        nuggetID: NuggetId,
        context: Context,
        onBoardingListener: OnboardingListener
    ) {
        store.fetchProgress(nuggetID.nuggetID, context, onBoardingListener)


    }





    /**
     * Callbacks from the store: onNuggetLoaded for details, onNuggetIdLoaded for alias lookups,
     * onTypeFetched after a pattern is saved, and onProgressLoaded for progress reads.
     * onNuggetFetchFailure covers failed details or alias reads.
     */
    interface OnboardingListener {
        fun onNuggetLoaded(nugget: Nugget)
        fun onNuggetFetchFailure()
        fun onNuggetIdLoaded(nuggetId: NuggetId)
        fun onTypeFetched(type: String)
        fun onProgressLoaded(
            pattern: String?,
            date: String?,
            lang: String?,
            status: String?
        )

    }

    /**
     * Answers fetchNuggetPayload with the raw map from the language's payload node, or with
     * onNuggetFetchFailure when that node is missing or the read is cancelled.
     */
    interface NuggetPayloadListener {
        fun onNuggetPayloadSuccess(map: HashMap<*, *>)
        fun onNuggetFetchFailure()
    }
}
