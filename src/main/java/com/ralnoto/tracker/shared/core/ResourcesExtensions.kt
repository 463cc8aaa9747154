package com.ralnoto.tracker.shared.core

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes

/**
 * The resource ids held by a typed array resource, in its order; an item that is no resource
 * reference gives 0.
 */
fun Resources.getResourceIds(@ArrayRes arrayResId: Int): Array<Int> {
	val typedArray = obtainTypedArray(arrayResId)
	try {
		return Array(typedArray.length()) { index -> typedArray.getResourceId(index, 0) }
	} finally {
		typedArray.recycle()
	}
}

/**
 * The drawables of a typed array resource, in its order. Every item must name a drawable.
 */
fun Resources.getDrawables(@ArrayRes arrayResId: Int): Array<Drawable> {
	val typedArray = obtainTypedArray(arrayResId)
	try {
		return Array(typedArray.length()) { index ->
			requireNotNull(typedArray.getDrawable(index)) { "No drawable at index $index" }
		}
	} finally {
		typedArray.recycle()
	}
}
