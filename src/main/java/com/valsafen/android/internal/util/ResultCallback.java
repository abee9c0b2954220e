package com.valsafen.android.internal.util;

/**
 * Reports the result of an asynchronous call; a Java interface so that a callback for Void may be
 * given null.
 */
public interface ResultCallback<T> {
    /**
     * For a Void callback the result is null.
     */
    void onResult(T result);
}
