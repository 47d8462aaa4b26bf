/*
 * User identity with optional roles; containsRole returns false when roles is null.
 */
package com.valderix.ozonesdk.models

data class UserDetails(val id: String, val name: String?, val roles: List<String>?) {
    fun containsRole(role: String, ignoreCase: Boolean) =
        roles?.find { it.equals(role, ignoreCase) } != null
}
