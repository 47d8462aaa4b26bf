/*
 * Static facade whose eleven methods each pass their arguments unchanged to another class and
 * return its result. Ten forward to e2, and g forwards to d2. The letters do not line up: h calls
 * e2.g, i calls e2.h, j calls e2.i and k calls e2.j. The class keeps no state and adds no checks,
 * so any null handling or exceptions come from the target methods.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class c2 {
    public static final b0_2 a(z1_2 job) {
        return e2.a(job);
    }

    /**
     * The extra int and Object arguments go straight to e2.b, as they do for d and f.
     */
    public static b0_2 b(z1_2 job, int i, Object obj) {
        return e2.b(job, i, obj);
    }

    public static final void c(CoroutineContext coroutineContext, CancellationException cancellationException) {
        e2.c(coroutineContext, cancellationException);
    }

    public static void d(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        e2.d(coroutineContext, cancellationException, i, obj);
    }

    public static final void e(CoroutineContext coroutineContext, CancellationException cancellationException) {
        e2.e(coroutineContext, cancellationException);
    }

    public static void f(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        e2.f(coroutineContext, cancellationException, i, obj);
    }

    public static final void g(p_2<?> continuation, Future<?> future) {
        d2.a(continuation, future);
    }

    public static final f1_2 h(z1_2 job, f1_2 handle) {
        return e2.g(job, handle);
    }

    public static final void i(CoroutineContext coroutineContext) {
        e2.h(coroutineContext);
    }

    public static final void j(z1_2 job) {
        e2.i(job);
    }

    public static final z1_2 k(CoroutineContext coroutineContext) {
        return e2.j(coroutineContext);
    }
}
