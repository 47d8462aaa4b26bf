/*
 * Fetches a per-user database configuration from Firebase and keeps its string entries in
 * encrypted preferences, where resolveDbUrl later looks up a database URL by module name. connect
 * builds the reference, and ConfigListener receives the single snapshot and hands the map to
 * storeConfig. The dbRef field is the shared state that stops repeated connects. Until that read
 * has stored values, resolveDbUrl uses its fallbacks.
 */
package app.database

import android.content.Context
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.utils.SessionHelper

object DatabaseConnector {
    /** The shared connector under the name its Java callers use. */
    @JvmField
    val instance: DatabaseConnector = this

    /**
     * Set by the first connect that has a user; connect returns early while it is non-null, so
     * repeat calls attach no further read.
     */
    var dbRef: DatabaseReference? = null
    var listener: ValueEventListener? = null

    fun connect(context: Context) {
        val orgId = SessionHelper.getOrganization(context)
        val user = SessionHelper.getCurrentUser(context)
        val uid = user?.identifier

        // Without a user identifier there is no path to read, so nothing is fetched and dbRef
        // stays null.
        uid ?: return

        if (uid !is String) return

        if (dbRef != null) return

        // The path is clientOrganizations/<orgId>/userConfig/<uid>/db on the database at the SDK's
        // token DB URL.
        dbRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getTokenDBurl(context)).reference.child("clientOrganizations").child(orgId).child("userConfig").child(uid).child("db")
        // The listener keeps the application context, which outlives any Activity passed in.
        listener = ConfigListener(context.applicationContext)
        // A single-value read delivers one snapshot and then detaches, so later changes to the
        // node are not picked up.
        dbRef?.addListenerForSingleValueEvent(listener!!)
    }

    fun storeConfig(context: Context, dbConfig: HashMap<String, Any>) {
        // Only String values are stored, each under its own key; for {"analyticsEvents": "u",
        // "retries": 3}, only analyticsEvents is written.
        for (key in dbConfig.keys) {
            val value = dbConfig[key]

            if (value is String) {
                Log.d("dbConfig", "$key: $value")
                SecurePrefs.putEncryptedString(context, "kn_db_wrapper_pref", key.toString(), value)
            }
        }
    }

    /**
     * Uses the cached URL for moduleName first. Without one, names starting with "analytics"
     * (case-sensitive, so "Analytics" does not match) get an analytics URL picked by whether the
     * default URL contains "dev". Other names get the app's default URL, or a fixed URL if that is
     * empty.
     */
    fun resolveDbUrl(context: Context, moduleName: String): String {

        val app = KnowNuggetsSDK.getInstance().getAppInstance(context)
        val defaultDbUrl = FirebaseDatabase.getInstance(app).reference.toString()

        val urlFromCache = SecurePrefs.getStringPref(context, "kn_db_wrapper_pref", moduleName, "")

        // Without a cached URL, analytics modules use the analytics database and others the default one
        val dbUrl = if(urlFromCache.isNullOrEmpty() && moduleName.startsWith("analytics", false)){
            if (defaultDbUrl.contains("dev")) {
                "https://sample-app-dev-analytics.example"
            } else {
                "https://sample-app-analytics.example"
            }
        }else if(urlFromCache.isNullOrEmpty()){
            if(defaultDbUrl.isEmpty()){
                "https://sample-app.example"
            }else{
                defaultDbUrl
            }
        }else {
            urlFromCache
        }
        Log.d("dbURl", dbUrl)
        return dbUrl
    }

    class ConfigListener(private val context: Context) : ValueEventListener {

        override fun onDataChange(snapshot: DataSnapshot) {
            // A null or non-map value at the node leaves the stored preferences unchanged.
            if (snapshot.value != null && snapshot.value is HashMap<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val map = snapshot.value as HashMap<String, Any>
                storeConfig(context, map)
            }
        }

        /**
         * Errors are dropped; earlier preferences stay, and because dbRef stays set, connect will
         * not retry.
         */
        override fun onCancelled(error: DatabaseError) {

        }
    }
}
