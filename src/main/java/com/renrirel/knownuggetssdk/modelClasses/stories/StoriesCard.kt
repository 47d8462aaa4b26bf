/*
 * Describes one card in a story: its key, an order value, a type string, a url and an optional
 * title.
 */
package com.renrirel.knownuggetssdk.modelClasses.stories

data class StoriesCard(
    val key: String,
    val order: Long,
    val type: String,
    val url: String,
    val title: String?,
) {
    /**
     * Although title is nullable, this constructor sets it to an empty string, not null.
     */
    constructor() : this(
        key = "",
        order = 0L,
        type = "",
        url = "",
        title = "",
    )
}
