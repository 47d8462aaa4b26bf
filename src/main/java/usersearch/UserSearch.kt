/*
 * Runs a user search by writing a request record to the database, then listens on the matching
 * response record and forwards the results to the caller's listener. The request's generated push
 * key serves as the search id that names the response path. Only one response listener is kept per
 * instance: each new search detaches the previous one before attaching its own. A companion helper
 * separately stamps a chosen contact with the server time under the current user's recent share
 * contacts.
 */
package usersearch

import android.content.Context
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.modelClasses.User
import com.renrirel.knownuggetssdk.modelClasses.UserSearchResponse
import com.renrirel.knownuggetssdk.utils.SessionHelper

class UserSearch {

    /**
     * Both fields are set together by search and are checked with isInitialized before they are
     * first used.
     */
    lateinit var mUserSearchResponseRef: DatabaseReference
    lateinit var mUserSearchListener: ValueEventListener

    /**
     * This saves the recently used contact.
     * This is part of saving list of recently shared contacts
     */
    companion object {

        fun saveRecentShareContact(selectedUserID: String, context: Context) {
            val organization = SessionHelper.getOrganization(context)
            val recentShareContactsRef = CourseDBRefHelper.getSecDbRef(context)
                    .child("clientOrganizations")
                    .child(organization)
                    .child("recentShareContacts")
                    .child(Helper.getUser(context).uid)
            // The server fills in ServerValue.TIMESTAMP, so sharing the same contact again just
            // overwrites its time.
            val recentContactMap = mapOf(selectedUserID to ServerValue.TIMESTAMP)
            recentShareContactsRef.updateChildren(recentContactMap)
        }
    }

    fun search(context: Context, isSupervisor: Boolean, searchQuery: String, userSearchDbListener: UserSearchResultListener) {
        val user = SessionHelper.getCurrentUser(context)
        val db: DatabaseReference = CourseDBRefHelper.getSecDbRef(context).child("RPC").child("search").child("request")
        val requestRef = db.push()
        val searchId = requestRef.key as String
        // False becomes null so the isSupervisor key is left out of the request instead of being
        // stored as false.
        val superVisor: Boolean? = if (isSupervisor) true else null
        Log.d("searchId", "" + searchId)
        requestRef.setValue(mapOf("query" to searchQuery,
                "organization" to user.organization,
                "type" to "users",
                "authUUID" to user.key,
                "createdAt" to ServerValue.TIMESTAMP,
                "isMobile" to true,
                "isSupervisor" to superVisor,
                "include" to listOf("avatar", "hasPhone")
        ))

        // Without this step, an earlier search's listener would keep delivering results to its
        // callback.
        if (::mUserSearchListener.isInitialized && ::mUserSearchResponseRef.isInitialized) {
            mUserSearchResponseRef.removeEventListener(mUserSearchListener)
        }
        mUserSearchResponseRef = CourseDBRefHelper.getSecDbRef(context).child("RPC").child("search").child("response").child(searchId)
        mUserSearchListener = UserSearchListener(userSearchDbListener)
        mUserSearchResponseRef.addValueEventListener(mUserSearchListener)

    }

    /**
     * Wraps the caller's listener. A value listener can fire again each time the response record
     * changes.
     */
    class UserSearchListener(private val userSearchResultListener: UserSearchResultListener) : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            Log.e("UserSearch", "Search response read cancelled: " + error.message)
            userSearchResultListener.onUserSearchResult()
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Every missing-data path, including a response with no results and a cancelled read,
            // calls the callback with its default empty list.
            if (dataSnapshot.getValue() != null) {
                val userSearchResponse = dataSnapshot.getValue(UserSearchResponse::class.java)
                userSearchResponse?.results?.let { users: ArrayList<User> ->
                    userSearchResultListener.onUserSearchResult(users)
                } ?: kotlin.run {
                    userSearchResultListener.onUserSearchResult()
                }
            } else {
                userSearchResultListener.onUserSearchResult()
            }
        }

    }
}
