/*
 * Contract for per-job-leg auto-rejection status streams, started through init.
 */
package `in`.swiggy.deliveryapp.core.services.autoReject

import io.reactivex.Flowable

interface AutoRejectService {
    fun observeRejections(jobLegId: Long): Flowable<AutoRejectionData>
    fun init()
}
