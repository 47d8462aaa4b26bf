package com.calveria.android;

/**
 * The app's callback for a scan result: onSuccess with the result, a(error) when the scan fails.
 */
public interface q_2<T> {
    void onSuccess(T result);

    void a(ShieldException error);
}
