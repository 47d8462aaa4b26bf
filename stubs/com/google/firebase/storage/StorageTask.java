// Stand-in for com.google.firebase.storage.StorageTask (Firebase Storage, not served by the
// registry): a Task with progress listeners and cancel(); the task itself is the served
// play-services Task of a TaskCompletionSource, to which every Task method hands on.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class StorageTask<ResultT> extends Task<ResultT> {
    final Handler main = new Handler(Looper.getMainLooper());

    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>(cancellation.getToken());
    private final Task<ResultT> task = source.getTask();
    private final List<OnProgressListener<? super ResultT>> progressListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Listeners added here are stored but never called, since this stub has no pause or resume;
     * Firebase calls them when a task is paused.
     */
    private final List<OnPausedListener<? super ResultT>> pausedListeners =
            new CopyOnWriteArrayList<>();
    volatile boolean canceled;

    abstract ResultT getSnapshot();

    void notifyProgress() {
        ResultT snapshot = getSnapshot();
        for (OnProgressListener<? super ResultT> l : progressListeners) {
            l.onProgress(snapshot);
        }
    }

    public boolean cancel() {
        if (task.isComplete()) {
            return false;
        }
        canceled = true;
        cancellation.cancel();
        return true;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> l) {
        progressListeners.add(l);
        return this;
    }

    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> l) {
        pausedListeners.add(l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> l) {
        task.addOnSuccessListener(l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity a,
            OnSuccessListener<? super ResultT> l) {
        task.addOnSuccessListener(a, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor e,
            OnSuccessListener<? super ResultT> l) {
        task.addOnSuccessListener(e, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener l) {
        task.addOnFailureListener(l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity a, OnFailureListener l) {
        task.addOnFailureListener(a, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor e, OnFailureListener l) {
        task.addOnFailureListener(e, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> l) {
        task.addOnCompleteListener(l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Activity a, OnCompleteListener<ResultT> l) {
        task.addOnCompleteListener(a, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Executor e, OnCompleteListener<ResultT> l) {
        task.addOnCompleteListener(e, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(OnCanceledListener l) {
        task.addOnCanceledListener(l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Activity a, OnCanceledListener l) {
        task.addOnCanceledListener(a, l);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Executor e, OnCanceledListener l) {
        task.addOnCanceledListener(e, l);
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Continuation<ResultT, R> c) {
        return task.continueWith(c);
    }

    @Override
    public <R> Task<R> continueWith(Executor e, Continuation<ResultT, R> c) {
        return task.continueWith(e, c);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<ResultT, Task<R>> c) {
        return task.continueWithTask(c);
    }

    @Override
    public <R> Task<R> continueWithTask(Executor e, Continuation<ResultT, Task<R>> c) {
        return task.continueWithTask(e, c);
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<ResultT, R> c) {
        return task.onSuccessTask(c);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor e, SuccessContinuation<ResultT, R> c) {
        return task.onSuccessTask(e, c);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
