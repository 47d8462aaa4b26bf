/*
 * Receives search results; calling it with no arguments reports an empty list.
 */
package usersearch

import com.renrirel.knownuggetssdk.modelClasses.User

interface UserSearchResultListener {
    fun onUserSearchResult(availableUsers: ArrayList<User> = ArrayList())
}
