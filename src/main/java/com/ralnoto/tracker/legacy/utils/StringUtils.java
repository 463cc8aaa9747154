/*
 * Null-tolerant helpers shared by the other utilities. They cover emptiness checks for text,
 * collections and maps, value-or-default getters for boxed numbers, and number parsing that falls
 * back instead of throwing. Wrappers run a callback or transform and turn its exceptions into a
 * default. Several of them log the caught failure through ErrorReporter, while parseIntOrZero and
 * parseCategoryOrDefault fall back without logging.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.model.beans.Sharing;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StringUtils {

    /**
     * Only null or zero length counts as empty; whitespace is text.
     */
    public static boolean isEmptyText(CharSequence str) {
        return str == null || str.length() == 0;
    }
    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }

    private static boolean isNotEmptyText(String text) {
        return !isEmptyText(text);
    }

    public static boolean hasItems(@Nullable Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True when at least one element is non-null; null or empty collections give false.
     */
    public static <T> boolean hasNonNull(@Nullable Collection<T> collection) {
        if (!isNullOrEmpty(collection)) {
            for (T item : collection) {
                if (item != null) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean booleanOr(@Nullable Boolean value, @NonNull Boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Null and empty input both give the shared immutable empty list, so adding to the result
     * fails. A non-empty collection comes back as the same instance.
     */
    @NonNull
    public static <E> Collection<E> emptyIfNull(Collection<E> collection) {
        return (isNullOrEmpty(collection)) ? Collections.<E>emptyList() : collection;
    }

    public static double doubleOr(Double value, double defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Empty text returns 0 without logging; unparsable text is logged and returns 0.
     */
    public static double parseDoubleOrZero(String text) {
        if (isNotEmptyText(text)) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                ErrorReporter.logException(e);
                return 0D;
            }
        } else {
            return 0D;
        }

    }

    /**
     * Tries Float.parseFloat first, then the default locale's NumberFormat. That accepts grouping
     * and local decimal marks and stops at the first character it cannot parse: in a US locale
     * "1,500" gives 1500 and "12abc" gives 12. If both fail, the default is returned.
     */
    public static float parseFloatOr(String text, double defaultValue) {
        float result = (float) defaultValue;
        try {
            result = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            try {
                result = numberFormat.parse(text).floatValue();
            } catch (ParseException e1) {
                ErrorReporter.logException(e1);
            }
        }
        return result;
    }

    public static int intOr(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Unlike parseDoubleOrZero, bad text is not logged; "2.5" or an out-of-range value gives 0.
     */
    public static int parseIntOrZero(String text) {
        if (isNotEmptyText(text)) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }

    }

    /**
     * A null view returns false without calling t. An exception from t is logged and reported as
     * false.
     */
    public static <T extends View> boolean tryAcceptView(T view, Consumer<T> t) {
        if (view == null) {
            return false;
        } else {
            try {
                t.accept(view);
                return true;
            } catch (Exception e) {
                ErrorReporter.logException(e);
                return false;
            }
        }
    }

    /**
     * The same guard as tryAcceptView, for any value type.
     */
    public static <T> boolean tryAccept(T value, Consumer<T> t) {
        if (value == null) {
            return false;
        } else {
            try {
                t.accept(value);
                return true;
            } catch (Exception e) {
                ErrorReporter.logException(e);
                return false;
            }
        }
    }

    /**
     * Null or empty input gives a new mutable list. A non-empty list is returned as the same
     * instance, unlike emptyIfNull's immutable empty result.
     */
    @NonNull
    public static <E> List<E> nonNullList(List<E> list) {
        return (isNullOrEmpty(list)) ? new ArrayList<E>() : list;
    }

    public static long longOr(Long value, long defaultValue) {
        return value != null ? value.longValue() : defaultValue;
    }

    /**
     * Always returns a new HashMap, a shallow copy, so changes to it never reach source.
     */
    @NonNull
    public static <K, V> Map<K, V> copyMap(@Nullable Map<K, V> source) {
        if(isNullOrEmptyMap(source)) {
            return new HashMap<>();
        } else {
            return new HashMap<>(source);
        }
    }

    /**
     * The default comes back when t is null, when transform returns null, or when it throws; a
     * throw is logged.
     */
    public static <T, R> R mapOrDefault(@Nullable T t, Function<T, R> transform, R defaultValue) {
        if (t == null) {
            return defaultValue;
        } else {
            try {
                return firstNonNull(transform.apply(t), defaultValue);
            } catch (Exception e) {
                ErrorReporter.logException(e);
                return defaultValue;
            }
        }
    }

    /**
     * Returns the first element in the collection's iteration order, or the default for null or
     * empty input.
     */
    public static <R> R firstOrDefault(@Nullable Collection<R> iterable, @Nullable R defaultValue) {
        R result;
        if (!hasItems(iterable)) {
            result = defaultValue;
        } else {
            if (iterable.iterator().hasNext()) {
                result = iterable.iterator().next();
            } else {
                result = defaultValue;
            }
        }
        return result;
    }

    public static <T> T firstNonNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Any exception from AppPreferences.buildCategory gives a Sharing with group, public and user
     * all false, and the failure is not logged.
     */
    @NonNull
    public static Sharing parseCategoryOrDefault(@NonNull String value) {
        try {
            return AppPreferences.buildCategory(value);
        } catch (Exception e) {
            Sharing.Builder builder = new Sharing.Builder();
            builder.group(Boolean.FALSE);
            builder.thePublic(Boolean.FALSE);
            builder.user(Boolean.FALSE);
            return builder.build();
        }
    }

    public static String getFormattedString(Context context, @StringRes int id, Object... formatArgs) {
        return getFormattedStringOr(context, "", id, formatArgs);
    }

    /**
     * A missing resource or a format error is logged, and defaultValue is returned.
     */
    public static String getFormattedStringOr(Context context, String defaultValue, @StringRes int id, Object... formatArgs) {
        String result = defaultValue;
        try {
            result = context.getString(id, formatArgs);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return result;
    }

    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    /**
     * An ISO time as the API's query form; text that doesn't parse is passed on unchanged.
     */
    public static String formatQueryTime(@NonNull String time) {
        java.util.Date date = DateUtil.parseIsoOrNull(time);

        return date != null ? DateUtil.formatUtc(date) : time;
    }

    /**
     * Null, or empty text, collection or map.
     */
    public static boolean isEmpty(@Nullable Object value) {
        if (value instanceof CharSequence) {
            return isEmptyText((CharSequence) value);
        }
        if (value instanceof Collection) {
            return isNullOrEmpty((Collection) value);
        }
        if (value instanceof Map) {
            return isNullOrEmptyMap((Map) value);
        }
        // Any other non-null object, such as the number 0 or an empty array, counts as not empty.
        return value == null;
    }
}
