package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Play services' Task: the stand-in clients finish their work at once, so a task is
 * already complete, with a result or an exception, and tells each listener added as it is added.
 */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
