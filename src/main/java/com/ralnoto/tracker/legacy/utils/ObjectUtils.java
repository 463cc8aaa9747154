package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe checks and defaults for collections, text and boxed values.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return StringUtils.isNullOrEmpty(collection);
    }

    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return StringUtils.hasItems(collection);
    }

    /**
     * Whitespace-only text counts as blank.
     */
    public static boolean isBlank(@Nullable String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /**
     * Null gives an immutable empty list; anything else the same list.
     */
    @NonNull
    public static <E> List<E> emptyIfNull(@Nullable List<E> list) {
        return list == null ? Collections.<E>emptyList() : list;
    }

    @NonNull
    public static <E> List<E> nonNullList(@Nullable List<E> list) {
        return StringUtils.nonNullList(list);
    }
}
