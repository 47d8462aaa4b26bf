/*
 * Holds one comment on a story: the author's id and name, the text, and a creation time as a Long.
 */
package com.renrirel.knownuggetssdk.modelClasses.stories

data class Comments(
    val userId : String,
    val createdAt : Long,
    val comment : String,
    val userName : String,
) {
    /**
     * Builds an instance with empty strings and 0L.
     */
    constructor() :
            this(
                userId = "",
                createdAt = 0L,
                comment = "",
                userName = ""
            )
}
