/*
 * Mutable holder for one nullable value; the public field may be read or replaced directly, and
 * null means empty.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.Nullable;

public class NullableBox<T> {
    @Nullable public T value;

    public NullableBox() {
        value = null;
    }
    public boolean isEmpty() {
        return this.value == null;
    }

    public NullableBox(@Nullable T value) {
        this.value = value;
    }
}
