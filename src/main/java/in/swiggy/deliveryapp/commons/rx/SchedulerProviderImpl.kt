package `in`.swiggy.deliveryapp.commons.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProviderImpl : SchedulerProvider {

    override fun mainThread2(): Scheduler {
        // The main-thread scheduler comes from RxAndroid; the others are RxJava's shared
        // computation, single and io schedulers.
        return AndroidSchedulers.mainThread()
    }

    override fun computation2(): Scheduler {
        return Schedulers.computation()
    }

    override fun single2(): Scheduler {
        return Schedulers.single()
    }

    override fun io2(): Scheduler {
        return Schedulers.io()
    }
}
