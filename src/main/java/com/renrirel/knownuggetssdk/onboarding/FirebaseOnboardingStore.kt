/*
 * Reads and writes onboarding data for the current organization in two Firebase Realtime Database
 * instances. It covers nugget details, alias lookups, localized payloads, and each user's progress
 * record under progressOB/<nuggetID>/<uid>. Both database handles are created on first use and
 * then reused by every method. Reads answer through the OnboardingFacade listener interfaces:
 * details, alias and progress reads are registered with the shared Debouncer, while payload reads
 * use a one-time listener. savePattern creates or replaces the progress record, and updateStatus
 * and updateLanguage patch single fields of it.
 */
package com.renrirel.knownuggetssdk.onboarding

import android.content.Context
import app.nugget.sdk.Debouncer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.NuggetId
import com.renrirel.knownuggetssdk.onboarding.OnboardingFacade.NuggetPayloadListener
import com.renrirel.knownuggetssdk.onboarding.OnboardingFacade.OnboardingListener

class FirebaseOnboardingStore {
    /**
     * The details, alias and progress reads register their references here; fetchNuggetPayload
     * does not use it.
     */
    val fetcher = Debouncer()

    private val detailsKey = "details"
    private val payloadKey = "payload"
    private val patternKey = "pattern"
    private val typeKey = "type"
    /**
     * Key for ServerValue.TIMESTAMP, which the server replaces with its own epoch milliseconds at
     * write time. dateKey instead stores the device clock as a string, so the two can differ.
     */
    private val timestampKey = "st"
    private val dateKey = "dt"
    private val langKey = "lang"
    private val statusKey = "status"


    /**
     * Public and lateinit, so if it is assigned before the first call, getSecondaryDatabase keeps
     * that instance instead of building one.
     */
    lateinit var firebaseSecondaryDataBase: FirebaseDatabase

    /**
     * Builds the instance only once, from the SDK's app instance and the secondary URL given by
     * Helper; later calls return the cached handle.
     */
    private fun getSecondaryDatabase(context: Context): FirebaseDatabase {
        if (!this::firebaseSecondaryDataBase.isInitialized) {
            firebaseSecondaryDataBase =
                FirebaseDatabase.getInstance(
                    KnowNuggetsSDK.getInstance().getAppInstance(context),
                    Helper.getSecondaryDBurl(context)
                )
        }
        return firebaseSecondaryDataBase
    }
    // Courses live in the secondary database, every other nugget type in the nugget database.
    private fun selectDatabase(context: Context, type: String): FirebaseDatabase {
        return if (type == "courses") {
            getSecondaryDatabase(context)
        } else {
            getNuggetDatabase(context)
        }
    }

    lateinit var firebaseNuggetDataBase: FirebaseDatabase

/**
 * Same lazy pattern as getSecondaryDatabase, but it uses the nugget database URL.
 */
private fun getNuggetDatabase(context: Context): FirebaseDatabase {
    if (!this::firebaseNuggetDataBase.isInitialized) {
        firebaseNuggetDataBase =
            FirebaseDatabase.getInstance(
                KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getNuggetDBurl(context)
            )
    }
    return firebaseNuggetDataBase
}

    fun fetchNuggetDetails(
        nuggetId: NuggetId,
        context: Context,
        onBoardingListener: OnboardingListener
    ) {
        // Path is clientOrganizations/<org>/nuggets/<type>/<nuggetID>/details, in the database
        // chosen by type, so a nugget of type "courses" is read from the secondary database.
        val detailsReference = selectDatabase(context, nuggetId.type).reference
            .child("clientOrganizations")
            .child(Helper.getOrganization(context))
            .child("nuggets")
            .child(nuggetId.type)
            .child(nuggetId.nuggetID)
            .child(detailsKey)

        fetcher.addDebouncedReference(detailsReference, object : Debouncer.DebounceListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing node and a node that maps to null both report onNuggetFetchFailure, so
                // the listener cannot tell them apart.
                if (snapshot.value != null) {
                    val nugget = snapshot.getValue(Nugget::class.java)
                    if (nugget != null) {
                        // Stamps the nugget with the requested id before handing it on.
                        nugget.setKey(nuggetId.nuggetID)

                        onBoardingListener.onNuggetLoaded(nugget)
                    } else {
                        onBoardingListener.onNuggetFetchFailure()
                    }
                } else {
                    onBoardingListener.onNuggetFetchFailure()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onBoardingListener.onNuggetFetchFailure()
            }

        })
    }


    fun savePattern(
        nuggetID: NuggetId,
        context: Context,
        pattern: String,
        lang: String?,
        onBoardingListener: OnboardingListener
    ) {
        // Progress is always written to the secondary database, whatever the nugget type.
        val rootRef = getSecondaryDatabase(context).reference
        val handlingDB = rootRef.child("clientOrganizations")

        val newHandlingDB = handlingDB.child(Helper.getOrganization(context))
        val newHandlingDB2 = newHandlingDB.child("progressOB")
        // The record is keyed by nugget id and then by the current user's uid, giving each user
        // one progress entry per nugget.
        val newHandlingDB3 = newHandlingDB2.child(nuggetID.nuggetID).child(Helper.getUser(context).uid)
        val payload = HashMap<String, Any>()
        payload[patternKey] = pattern
        payload[typeKey] = nuggetID.type
        payload[timestampKey] = ServerValue.TIMESTAMP
        payload[dateKey] = System.currentTimeMillis().toString()
        // A null language is stored as an empty string, so the lang key is always written.
        payload[langKey] = lang ?: ""

        //add the above payload
        newHandlingDB3.setValue(payload).addOnSuccessListener {
            onBoardingListener.onTypeFetched(payload[typeKey] as String)
        }
    }

    fun fetchNuggetPayload(
        nuggetId: NuggetId,
        language: String,
        context: Context,
        onBoardingListener: NuggetPayloadListener
    ) {
        // Payloads are always read from the nugget database, even for courses, while
        // fetchNuggetDetails chooses the database by type.
        val rootRef = getNuggetDatabase(context).reference
        val handlingDB = rootRef.child("clientOrganizations")

        val newHandlingDB = handlingDB.child(Helper.getOrganization(context))
        val newHandlingDB2 = newHandlingDB.child("nuggets")
        val newHandlingDB3 = newHandlingDB2.child(nuggetId.type).child(nuggetId.nuggetID).child(payloadKey)
        // Each language has its own child under payload; for example, language "en" reads
        // payload/en.
        val payloadReference = newHandlingDB3.child(language)

        // A single-value read delivers one result and then detaches, so later edits to the payload
        // are not pushed to the listener.
        payloadReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    // The node's children become the map handed to the listener.
                    val map = snapshot.value as HashMap<*, *>
                    onBoardingListener.onNuggetPayloadSuccess(map)
                } else {
                    onBoardingListener.onNuggetFetchFailure()

                }
            }

            override fun onCancelled(error: DatabaseError) {
                onBoardingListener.onNuggetFetchFailure()
            }

        })
    }

    fun fetchNuggetByAlias(
        aliasID: String,
        context: Context,
        onBoardingListener: OnboardingListener
    ) {
        val rootRef = getSecondaryDatabase(context).reference
        val handlingDB = rootRef.child("clientOrganizations")

        val newHandlingDB = handlingDB.child(Helper.getOrganization(context))
        val newHandlingDB2 = newHandlingDB.child("onboardingAlias")
        //we need aliasID here.
        val aliasReference = newHandlingDB2.child(aliasID)

        fetcher.addDebouncedReference(aliasReference, object : Debouncer.DebounceListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    // The alias node is mapped to a NuggetId, which carries the type and id needed
                    // by fetchNuggetDetails.
                    val nugget = snapshot.getValue(NuggetId::class.java)
                    if (nugget != null) {


                        onBoardingListener.onNuggetIdLoaded(nugget)
                    } else {
                        onBoardingListener.onNuggetFetchFailure()
                    }
                } else {
                    onBoardingListener.onNuggetFetchFailure()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onBoardingListener.onNuggetFetchFailure()
            }

        })
    }

    /**
     * Takes the raw nugget id string and patches only the status child with updateChildren, so
     * pattern, type, timestamps and lang stay intact. It reports no result to the caller.
     */
    fun updateStatus(
        nuggetID: String,
        context: Context,
        status: String
    ) {
        val rootRef = getSecondaryDatabase(context).reference
        val handlingDB = rootRef.child("clientOrganizations")

        val newHandlingDB = handlingDB.child(Helper.getOrganization(context))
        val newHandlingDB2 = newHandlingDB.child("progressOB")
        val newHandlingDB3 = newHandlingDB2.child(nuggetID).child(Helper.getUser(context).uid)
        val payload = HashMap<String, Any>()
        payload[statusKey] = status


        //add the above payload
        newHandlingDB3.updateChildren(payload).addOnSuccessListener { }
    }

    fun fetchProgress(nuggetID: String, context: Context, onBoardingListener: OnboardingListener) {


        val detailsReference = getSecondaryDatabase(context).reference
            .child("clientOrganizations")
            .child(Helper.getOrganization(context))
            .child("progressOB")
            .child(nuggetID)
            .child(Helper.getUser(context).uid)
        fetcher.addDebouncedReference(detailsReference, object : Debouncer.DebounceListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Only pattern, dt, lang and status are read, and st is ignored; any key that is
                // absent arrives as null.
                if (snapshot.value != null) {
                    val map = snapshot.value as HashMap<String, String>
                    onBoardingListener.onProgressLoaded(map.get(patternKey),map.get(dateKey),map.get(langKey),map.get(statusKey))
                } else {
                    // A missing record and a cancelled read both produce four nulls, so the
                    // listener sees the two cases in the same way.
                    onBoardingListener.onProgressLoaded(null,null,null,null)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onBoardingListener.onProgressLoaded(null,null,null,null)
            }

        })
    }

    /**
     * Works like updateStatus but patches lang; a null language becomes an empty string, as in
     * savePattern.
     */
    fun updateLanguage(nuggetID: String, context: Context, lang: String?) {
        val rootRef = getSecondaryDatabase(context).reference
        val handlingDB = rootRef.child("clientOrganizations")

        val newHandlingDB = handlingDB.child(Helper.getOrganization(context))
        val newHandlingDB2 = newHandlingDB.child("progressOB")
        val newHandlingDB3 = newHandlingDB2.child(nuggetID).child(Helper.getUser(context).uid)
        val payload = HashMap<String, Any>()
        payload[langKey] = lang ?: ""


        //add the above payload
        newHandlingDB3.updateChildren(payload).addOnSuccessListener { }
    }


}
