package com.ralnoto.tracker.legacy.content.text.format;

import androidx.annotation.Nullable;

/**
 * Text helpers for labels shown to the user: capitalising words, telling blank text from text,
 * replacing every occurrence of a part. Null text gives null back.
 */
public final class ChallengeTextFormatter {

    /** The characters after which format(text, separator) starts a new word. */
    public static final char[] separator = {' '};

    private ChallengeTextFormatter() {
    }

    /** Upper-cases the first letter of every whitespace-separated word: "male" gives "Male". */
    @Nullable
    public static String format(@Nullable String text) {
        return format(text, null);
    }

    /**
     * Upper-cases the first letter of every word, words being parted by the given characters (by
     * whitespace when delimiters is null).
     */
    @Nullable
    public static String format(@Nullable String text, @Nullable char[] delimiters) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isDelimiter(c, delimiters)) {
                wordStart = true;
                builder.append(c);
            } else {
                builder.append(wordStart ? Character.toTitleCase(c) : c);
                wordStart = false;
            }
        }
        return builder.toString();
    }

    /** True when text holds at least one character that is not whitespace. */
    public static boolean hasText(@Nullable CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Replaces every occurrence of search in text; an empty search leaves text as it is. */
    @Nullable
    public static String replace(@Nullable String text, @Nullable String search, @Nullable String replacement) {
        if (text == null || search == null || search.isEmpty() || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }

    private static boolean isDelimiter(char c, @Nullable char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(c);
        }
        for (char delimiter : delimiters) {
            if (delimiter == c) {
                return true;
            }
        }
        return false;
    }
}
