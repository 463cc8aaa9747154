package com.ralnoto.tracker.legacy.callbacks;

/**
 * An interface that will notify you when the callback is complete or when there is a result.
 *
 * @param <T> The result which can be anything depending on the implementation.
 */
public interface ResultCallback<T> {

    /**
     * May be called with a partial result before onComplete.
     */
    void onResult(T result);

    /**
     * Signals that no further results follow.
     */
    void onComplete();
}
