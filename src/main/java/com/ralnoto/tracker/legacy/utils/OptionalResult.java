package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.Nullable;

/**
 * A result that may hold no value, so a stream can emit "nothing found" (RxJava 2 streams can't
 * carry null).
 */
public class OptionalResult<T> {

    @Nullable
    public final T value;

    public OptionalResult() {
        this(null);
    }

    public OptionalResult(@Nullable T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
