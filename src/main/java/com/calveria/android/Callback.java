package com.calveria.android;

/**
 * Result of one SDK operation: a value, or the error that stopped it.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(ShieldException error);
}
