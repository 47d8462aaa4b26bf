package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity

/**
 * Data for a job leg status updates events.
 */
data class JobLegStatusUpdatedEventData(val jobLegId: Long, val jobLeg: JobEntity?) {
  override fun toString(): String {
    // Labels the jobLeg property as jobLegUpdated in the output.
    return "JobLegStatusUpdatedEventData(jobLegId=$jobLegId, jobLegUpdated=$jobLeg)"
  }
}
