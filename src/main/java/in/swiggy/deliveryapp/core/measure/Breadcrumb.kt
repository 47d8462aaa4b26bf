package `in`.swiggy.deliveryapp.core.measure

/**
 * A key holds either a running entry or a finished one; ending turns one into the other.
 */
sealed class Breadcrumb {

    // The outer class is referenced fully qualified, since the nested Breadcrumb class shadows it here
    data class Breadcrumb

    (
            val name: String,
            val tag: String,
            val blocking: Boolean,
            val timeTakenInMillis: Long
    ) : `in`.swiggy.deliveryapp.core.measure.Breadcrumb()

    /**
     * endTime and timeTakenInMillis stay null; ending replaces this with Breadcrumb instead of
     * filling them.
     */
    data class BreadcrumbInProgress

    (
            val name: String,
            val tag: String,
            val blocking: Boolean,
            val startTime: Long,
            val endTime: Long? = null,
            val timeTakenInMillis: Long? = null
    ) : `in`.swiggy.deliveryapp.core.measure.Breadcrumb()
}
