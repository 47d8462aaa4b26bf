package `in`.swiggy.deliveryapp.commons.rx

import io.reactivex.Scheduler

/**
 * Callers get schedulers through this interface instead of the static factories.
 */
interface SchedulerProvider {

    fun mainThread2(): Scheduler

    fun computation2(): Scheduler

    fun single2(): Scheduler

    fun io2(): Scheduler
}
