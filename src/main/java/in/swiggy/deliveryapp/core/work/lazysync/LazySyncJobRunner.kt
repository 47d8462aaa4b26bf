/*
 * Runs one stored lazy-sync job by its id and reports the outcome.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync

import `in`.swiggy.deliveryapp.core.work.WorkOutcome

interface LazySyncJobRunner {
    fun executeJob(jobId: Long): WorkOutcome
}
