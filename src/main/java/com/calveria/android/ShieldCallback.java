package com.calveria.android;

/**
 * The app's callback for a scan result: onSuccess with the result, onFailure(error) when the scan fails.
 */
public interface ShieldCallback<T> {
    void onSuccess(T result);

    void onFailure(ShieldException error);
}
