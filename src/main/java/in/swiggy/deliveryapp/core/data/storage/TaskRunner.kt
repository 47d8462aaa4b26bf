/*
 * Runs work and reports to an optional ResultCallback, with Runnables reported as Void and
 * Callables reported with their result.
 */
package `in`.swiggy.deliveryapp.core.data.storage

import java.util.concurrent.Callable

interface TaskRunner {
    fun execute(runnable: Runnable, callback: ResultCallback<Void?>?)
    fun <R> submit(callable: Callable<R>, callback: ResultCallback<R>?)
}
