package com.ralnoto.tracker.legacy.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds styled text piece by piece: plain parts, and parts covered by one span each.
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanBuilder append(@Nullable CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /**
     * Appends text with the span covering exactly that text.
     */
    public SpanBuilder appendStyled(@Nullable CharSequence text, @Nullable Object span) {
        if (text == null) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        if (span != null) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    @NonNull
    public CharSequence build() {
        return builder;
    }
}
