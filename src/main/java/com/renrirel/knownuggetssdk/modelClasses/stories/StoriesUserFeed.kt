/*
 * Represents one entry in a user's story feed, with its author, classification, timestamps and
 * flags. It can optionally carry the full StoryNugget it points to.
 */
package com.renrirel.knownuggetssdk.modelClasses.stories

data class StoriesUserFeed(
    var key: String,
    val author: String,
    val classificationType: String,
    val createdAt: Long,
    val isReceived: Boolean,
    val refreshedAt: Long,
    var storyConsumed: Boolean = false,
    var isLiked: Boolean = false,
    var nuggetData: StoryNugget?
) {
    /**
     * nuggetData starts as null here, so callers must null-check it before reading its fields.
     * Both flags start as false.
     */
    constructor() : this(
        key = "",
        author = "",
        classificationType = "",
        createdAt = 0L,
        isReceived = false,
        refreshedAt = 0L,
        storyConsumed = false,
        isLiked = false,
        nuggetData = null
    )
}
