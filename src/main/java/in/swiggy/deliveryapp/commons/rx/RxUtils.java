package in.swiggy.deliveryapp.commons.rx;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;

import timber.log.Timber;

import java.util.concurrent.Callable;

/**
 * Static helpers only; no instance state.
 */
public class RxUtils {

    /**
     * Same as fromCallableOn with the scheduler from Schedulers.io(); the result type is widened to
     * Subscriber<? extends T>.
     */
    public static <T> Subscriber<? extends T> fromCallableOnIo(Callable<? extends T> callable) {
        return fromCallableOn(callable, Schedulers.io());
    }

    // Wraps the callable in a Flowable on the given scheduler; results are ignored and errors are logged
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static <T> Subscriber<T> fromCallableOn(Callable<? extends T> callable, Scheduler scheduler) {
        return Flowable.fromCallable(callable)
                .subscribeOn(scheduler)
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<T>() {
                    @Override public void onNext(T t) {
                    }

                    @Override public void onError(Throwable e) {
                        // The error stops here and is never rethrown to the caller.
                        Timber.e(e);
                    }

                    @Override public void onComplete() {
                    }
                });
    }
}
