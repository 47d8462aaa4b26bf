package `in`.swiggy.deliveryapp.commons.rx

import io.reactivex.Scheduler

/**
 * Supplies RxJava schedulers so callers can swap them, for example in tests.
 */
interface SchedulerProvider {

    fun mainThread(): Scheduler

    fun computation(): Scheduler

    fun single(): Scheduler

    fun io(): Scheduler
}
