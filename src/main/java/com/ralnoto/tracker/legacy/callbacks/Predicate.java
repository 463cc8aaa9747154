package com.ralnoto.tracker.legacy.callbacks;

/**
 * A simple generic predicate used for filtering an object.
 * You can use an implementation of this class to filter each value in a {@link java.util.List}.
 *
 * @param <T> The type of object to apply this Predicate to.
 */
public interface Predicate<T> {
    /**
     * The test to be applied to this object.
     *
     * @param item The item to apply the test to.
     * @return True if the test passes otherwise false.
     */
    boolean apply(T item);
}
