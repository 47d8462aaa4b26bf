package in.swiggy.swiggylytics.core.utils;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.o_2;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Helpers that build reactive sources from callables.
 */
public class RxSchedulers {

    /**
     * Creates a source from the callable that subscribes on the given subscribeScheduler.
     */
    public static <T> o_2<? extends T> fromCallableOn(@NonNull Callable<? extends T> func, @NonNull Scheduler subscribeScheduler) {
        o_2<? extends T > o = o_2.fromCallable(func);
        // func is not invoked here; the subscription is moved onto subscribeScheduler.
        return o.subscribeOn(subscribeScheduler);
    }

    /**
     * Creates a source from the callable whose subscription is delayed on the given subscribeScheduler.
     */
    public static <T> o_2<? extends T> fromCallableDelayed(Callable<? extends T> func, long delay, TimeUnit unit, @NonNull Scheduler subscribeScheduler) {
        // delay and unit apply to the subscription, timed on subscribeScheduler, not to emitted
        // values.
        return o_2.fromCallable(func)
                .delaySubscription(delay, unit, subscribeScheduler);
    }
}
