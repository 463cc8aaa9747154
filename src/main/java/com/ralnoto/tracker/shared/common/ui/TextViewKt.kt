/*
 * Extension helpers that tint a text view's compound drawables and set its text with a colored
 * icon span.
 */
package com.ralnoto.tracker.shared.common.ui

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.ColorInt

fun TextView.tintCompoundDrawables(@ColorInt color: Int) {
    // mutate() gives each drawable its own state, so the tint does not spread to other users of
    // the same resource. Null slots are skipped.
    compoundDrawablesRelative.forEach { it?.mutate()?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)) }
}

fun TextView.setIconText(
    text: String,
    drawable: Drawable,
    position: SnackbarEdge,
    @ColorInt color: Int = this.currentTextColor
) {
    setText(text.createIconSpan(this, drawable, position, color), TextView.BufferType.SPANNABLE)
}
