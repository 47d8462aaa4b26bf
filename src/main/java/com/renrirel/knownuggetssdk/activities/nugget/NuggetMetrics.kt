/*
 * Holds process-wide like and comment counts, keyed by nugget key, that last beyond any single
 * nugget object. cache and saveComments write the counts, and likesOf and commentsOf read them;
 * the readers return 0.0 for a null nugget or an unknown key.
 */
package com.renrirel.knownuggetssdk.activities.nugget

import com.renrirel.knownuggetssdk.modelClasses.Nugget

object NuggetMetrics {
    var likes: HashMap<String, Double> = HashMap()
    var comments: HashMap<String, Double> = HashMap()

    fun commentsOf(nugget: Nugget?): Double {

        var totalComments: Double = 0.0
        if (nugget != null) {
            totalComments = comments[nugget.key] ?: 0.0
        }
        return totalComments
    }

    fun likesOf(nugget: Nugget?): Double {

        var totalLikes: Double = 0.0
        if (nugget != null) {
            totalLikes = likes[nugget.key] ?: 0.0
        }
        return totalLikes
    }

    fun saveComments(nugget: Nugget?) {
        // A non-null nugget with a null key throws here, and so does the same case in cache.
        if (nugget != null) comments[nugget.key!!] = nugget.comments
    }

    fun cache(nugget: Nugget?) {
        if (nugget != null) {
            likes[nugget.key!!] = nugget.likes
            comments[nugget.key!!] = nugget.comments
        }
    }
}
