/*
 * Runs storage work off the caller's thread with RxJava and reports the outcome through a
 * ResultCallback. execute wraps a Runnable in a Completable and submit wraps a Callable in a
 * Single. Both subscribe on the io scheduler, observe on mainThread, and map success or failure
 * onto onResult(value, error). The Disposable from each subscribe is not kept, so started work
 * cannot be cancelled.
 */
package `in`.swiggy.deliveryapp.core.data.storage.engine.room

import android.annotation.SuppressLint
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.storage.ResultCallback
import `in`.swiggy.deliveryapp.core.data.storage.TaskRunner
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.concurrent.Callable

/**
 * Runs storage work on the io scheduler and delivers every callback on mainThread.
 */
internal class RoomAsyncStorage(private val rxSchedulers: SchedulerProvider) : TaskRunner {

    /**
     * Execute the runnable on perisistence thread
     * @param runnable to execute
     * @param callback to be called on completion of runnable
     */
    @SuppressLint("CheckResult")
    override fun execute(runnable: Runnable, callback: ResultCallback<Void?>?) {
        // An exception thrown by the runnable reaches the error branch, so the callback sees
        // (null, err). On success it sees (null, null).
        Completable.create { emitter -> runAndComplete(runnable, emitter) }
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.mainThread())
                .subscribe(
                        { notifyCompleted(callback) },
                        { err -> invokeOnError({ callback?.onResult(null, it) }, err) }
                )
    }

    /**
     * Submits the callable to perisistence thread and delivers result in callback
     */
    @SuppressLint("CheckResult")
    override fun <R> submit(callable: Callable<R>, callback: ResultCallback<R>?) {
        // A null callback still lets the callable run, and its result or error is then dropped.
        Single.create<R> { emitter -> emitCallableResult(callable, emitter) }
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.mainThread())
                .subscribe(
                        { t -> invokeOnSuccess({ callback?.onResult(it, null) }, t) },
                        { err -> invokeOnError({ callback?.onResult(null, it) }, err) }
                )
    }

    private fun <R> emitCallableResult(callable: Callable<R>, emitter: SingleEmitter<R>) {
        val result = callable.call()
        // RxJava Singles cannot emit null, so a null result becomes an error and the callback
        // receives (null, NullPointerException).
        if (result == null) {
            emitter.onError(NullPointerException("Callable result is null"))
        } else {
            emitter.onSuccess(result)
        }
    }

    /**
     * Completion is signalled only after run() returns normally.
     */
    private fun runAndComplete(runnable: Runnable, emitter: CompletableEmitter) {
        runnable.run()
        emitter.onComplete()
    }

    private fun notifyCompleted(callback: ResultCallback<Void?>?) = callback?.onResult(null, null)

    private fun invokeOnError(error: (Throwable) -> Unit, err: Throwable) {
        error(err)
    }

    private fun <R> invokeOnSuccess(success: (R) -> Unit, result: R) {
        success(result)
    }
}
