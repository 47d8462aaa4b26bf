package `in`.swiggy.deliveryapp.commons.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Maps each SchedulerProvider method to its standard RxJava or RxAndroid scheduler.
 */
class SchedulerProviderImpl : SchedulerProvider {

    override fun mainThread(): Scheduler {
        // Runs work on the Android main (UI) thread.
        return AndroidSchedulers.mainThread()
    }

    override fun computation(): Scheduler {
        return Schedulers.computation()
    }

    override fun single(): Scheduler {
        // Backed by one shared thread, so tasks scheduled on it run one at a time.
        return Schedulers.single()
    }

    override fun io(): Scheduler {
        return Schedulers.io()
    }
}
