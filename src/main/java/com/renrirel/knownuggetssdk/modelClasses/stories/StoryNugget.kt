/*
 * Holds one story item: author, classification, type, name, a thumbnail map, counts of comments
 * and likes, free-form payload and preferences maps, a consumedCard Int, and its list of
 * StoriesCard entries.
 */
package com.renrirel.knownuggetssdk.modelClasses.stories

/**
 * The comments count and commentsList are separate fields, and nothing here keeps the count equal
 * to the list size.
 */
data class StoryNugget(
    var key: String,
    val authorName: String,
    val classificationType: String,
    val type: String,
    val name: String,
    val thumbnail: HashMap<String, String>,
    val comments: Long,
    var commentsList: ArrayList<Comments>,
    var likes: Long,
    val payload: HashMap<String, Any>,
    val preferences: HashMap<String, Any>,
    var consumedCard: Int = 0,
    var storiesCardList: List<StoriesCard>?
) {
    /**
     * Each map and list gets a fresh empty instance. storiesCardList starts as an empty list
     * rather than null, even though its type allows null.
     */
    constructor() : this(
        key = "",
        authorName = "",
        classificationType = "",
        type = "",
        name = "",
        thumbnail = hashMapOf<String, String>(),
        comments = 0L,
        commentsList = ArrayList<Comments>(),
        likes = 0L,
        payload = hashMapOf(),
        preferences = hashMapOf(),
        consumedCard = 0,
        storiesCardList = ArrayList<StoriesCard>()
    )
}
