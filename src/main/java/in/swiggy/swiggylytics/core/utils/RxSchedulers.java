package in.swiggy.swiggylytics.core.utils;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.Observable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Helpers that build reactive sources from callables.
 */
public class RxSchedulers {

    /**
     * Creates a source from the callable that subscribes on the given subscribeScheduler.
     */
    public static <T> Observable<? extends T> fromCallableOn(@NonNull Callable<? extends T> func, @NonNull Scheduler subscribeScheduler) {
        Observable<? extends T > o = Observable.fromCallable(func);
        // func is not invoked here; the subscription is moved onto subscribeScheduler.
        return o.subscribeOn(subscribeScheduler);
    }

    /**
     * Creates a source from the callable whose subscription is delayed on the given subscribeScheduler.
     */
    public static <T> Observable<? extends T> fromCallableDelayed(Callable<? extends T> func, long delay, TimeUnit unit, @NonNull Scheduler subscribeScheduler) {
        // delay and unit apply to the subscription, timed on subscribeScheduler, not to emitted
        // values.
        return Observable.fromCallable(func)
                .delaySubscription(delay, unit, subscribeScheduler);
    }
}
