/*
 * Helpers for the map UI: delayed work through an RxJava timer, null-tolerant String and List
 * checks, and guards that call a block only when every argument is non-null. runDelayed pins its
 * block to the Android main thread, and the returned Disposable is the only way to cancel it.
 */
@file:Instrumented

package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import com.newrelic.agent.android.instrumentation.Instrumented
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun runDelayed(block: () -> Unit, delay: Long, timeUnit: TimeUnit) : Disposable =
   delayCompletable({
       block()
       // Returning true only satisfies delayCompletable's Boolean block type; the value is never
       // read.
       true
   }, delay, timeUnit, AndroidSchedulers.mainThread())

/**
 * Runs block on scheduler once delay has passed; disposing the result cancels it.
 */
fun delayCompletable(block: () -> Boolean, delay: Long, timeUnit: TimeUnit, scheduler: Scheduler): Disposable =
   Completable.timer(delay, timeUnit, scheduler).subscribe { block() }

fun String?.isNotEmpty() : Boolean {
    // A null receiver counts as empty, so null gives false.
    return this?.let { it.length>0 } ?: false
}

fun <T> List<T>.last() : T? {
    return this[lastIndex]
}

fun <T> List<T>.getOrNull(index: Int) : T? {
    // Out-of-range indices give null instead of throwing; for example size 3 and index 3 give
    // null.
    return if(index<0 || index>size-1 ) null  else this[index]
}

fun <T1 : Any, T2 : Any, R : Any> ifAllNotNull2(p1: T1?, p2: T2?, block: (T1, T2) -> R?) : R? {
    // A null result means either some argument was null or block itself returned null; callers
    // cannot tell which.
    if(p1!= null && p2!= null)
        return  block(p1, p2)
    return null
}

inline fun <T1 : Any?, T2 : Any?, T3 : Any?, T4 : Any?, T5 : Any?, R : Any?> ifAllNotNull5(p1: T1?, p2: T2?, p3: T3?, p4: T4?, p5: T5?, block: (T1, T2, T3, T4, T5) -> R?) : R? {
    if(p1!= null && p2!= null && p3 != null && p4 != null && p5 != null)
        return  block.invoke(p1, p2, p3, p4, p5)
    return null
}

inline fun <T1 : Any?, T2 : Any?, T3 : Any?, T4 : Any?, T5 : Any?, T6 : Any?, R : Any?> ifAllNotNull6(p1: T1?, p2: T2?, p3: T3?, p4: T4?, p5: T5?,p6: T6?, block: (T1, T2, T3, T4, T5, T6) -> R?) : R? {
    if(p1!= null && p2!= null && p3 != null && p4 != null && p5 != null && p6 != null)
        return  block.invoke(p1, p2, p3, p4, p5, p6)
    return null
}
