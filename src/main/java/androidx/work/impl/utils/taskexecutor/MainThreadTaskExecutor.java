/*
 * Sends work to one of two places. Runnables given to the main-thread executor are posted to a
 * Handler bound to the main Looper. Background runnables go through a SerialExecutor that wraps
 * the executor passed to the constructor. Callers pick the target by using getMainThreadExecutor
 * or executeOnBackground.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class MainThreadTaskExecutor implements TaskExecutor {
    public final SerialExecutor serialExecutor;
    public final Handler mainHandler;
    public final Executor mainThreadExecutor;

    public MainThreadTaskExecutor(@NonNull Executor executor) {
        mainHandler = new Handler(Looper.getMainLooper());
        // The executor forwards to postToMainThread, so it never runs a command inline. Each
        // command is queued on the main looper, even when execute is called from the main thread.
        mainThreadExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                postToMainThread(command);
            }
        };
        serialExecutor = new SerialExecutor(executor);
    }

    public void postToMainThread(Runnable r) {
        this.mainHandler.post(r);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public void executeOnBackground(Runnable r) {
        this.serialExecutor.execute(r);
    }

    @Override
    @NonNull
    public SerialExecutor getSerialExecutor() {
        return this.serialExecutor;
    }
}
