package `in`.swiggy.deliveryapp.core.measure

import timber.log.Timber

/**
 * Breadcrumb: 4 properties
 * name: Name of the flow that needs to be tracked, say, clickOfSubmitButton
 * tag: tag to identify a group of flows, say, tracking all flows in checkout screen
 * timeTaken: how much time does it take for the flow to complete?
 * blocking: In case of concurrently running breadcrumbs, we want to know if this flow
 *           contributed towards button being disabled (blocking)
 *
 * Examples:
 *
 * Submit Button click:
 * Tag: Checkout Click
 * Name: Checkout Flow Submit
 *
 * Next button click:
 * Tag: Checkout Initiate Click
 * Name: Checkout Initiate Flow Next Button
 *
 */

object BreadcrumbMeasure {

    /**
     * Keyed by "tag#name"; this is a plain map with no locking.
     */
    private val breadcrumbs = mutableMapOf<String, Breadcrumb>()

    /**
     * Start tracking a breadcrumb for the given name and tag
     */
    fun startBreadcrumb(name: String, tag: String, blocking: Boolean) {
        val key = buildKey(name, tag)
        // Starting the same name and tag again overwrites the earlier entry, finished or not.
        // buildKey can throw here, since this call is not wrapped in runSafely.
        breadcrumbs[key] = Breadcrumb.BreadcrumbInProgress(name, tag, blocking, System.currentTimeMillis())
    }

    fun removeByTag(tag: String) {
        // The tag can match anywhere in the key, so tag "Check" also removes "Checkout#x" and any
        // key whose name contains "Check".
        val keys = breadcrumbs.keys.filter { key-> key.contains(tag) }
        keys.forEach { key-> breadcrumbs.remove(key) }
    }

    /**
     * End a breadcrumb
     *
     * If name and tag pair not found, nothing happens.
     * If the breadcrumb is not in progress, we just remove it
     */
    fun endBreadcrumb(name: String, tag: String) {
        runSafely {
            val key = buildKey(name, tag)
            if (!breadcrumbs.containsKey(key)) {
                return@runSafely
            }
            if (breadcrumbs[key] is Breadcrumb.BreadcrumbInProgress) {
                val inProgressBreadcrumb = breadcrumbs[key] as Breadcrumb.BreadcrumbInProgress
                val startTime = inProgressBreadcrumb.startTime
                val endTime = System.currentTimeMillis()

                // A clock moved backwards would give a negative duration, so the entry is dropped
                // instead.
                if(startTime > endTime) {
                    breadcrumbs.remove(key)
                    return@runSafely
                }

                breadcrumbs[key] = Breadcrumb.Breadcrumb(
                        inProgressBreadcrumb.name,
                        inProgressBreadcrumb.tag,
                        inProgressBreadcrumb.blocking,
                        endTime - startTime)
            } else {
                // Ending an already finished breadcrumb discards it.
                breadcrumbs.remove(key)
            }
        }
    }

    /**
     * Return only those flows that have ended
     */
    fun getCompletedBreadcrumbs(tag: String): List<Breadcrumb.Breadcrumb> {
        // Uses the same substring match as removeByTag, so results can include other tags.
        return breadcrumbs.filter { item -> item.key.contains(tag) }
                .values
                .filterIsInstance<Breadcrumb.Breadcrumb>()
    }

    fun buildKey(name: String, tag: String): String {
        // '#' separates tag from name. Allowing it would let pairs collide: tag "c" with name
        // "a#b" and tag "c#a" with name "b" both give "c#a#b".
        if (name.contains("#") || tag.contains("#")) {
            throw IllegalStateException("name or tag cannot contain character #")
        }
        return "$tag#$name"
    }

    /**
     * Logs and swallows any Exception, including the '#' check, so endBreadcrumb never throws.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (exception: Exception) {
            Timber.tag("AppBreadcrumbMeasure").e(exception)
        }
    }
}
