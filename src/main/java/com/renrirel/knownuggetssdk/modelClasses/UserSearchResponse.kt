/*
 * Holds a user search reply of count, success flag and User list; the empty constructor and
 * IgnoreExtraProperties let Firebase map data onto it, skipping unknown fields.
 */
package com.renrirel.knownuggetssdk.modelClasses

import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable
import java.util.ArrayList

@IgnoreExtraProperties
class UserSearchResponse : Serializable {
    var count: Long? = 0
    var success: Boolean? = false
    var results: ArrayList<User>? = null

    constructor()
    constructor(count: Long?, results: ArrayList<User>?, success: Boolean?) {
        this.count = count
        this.results = results
        this.success = success
    }
}
