/*
 * Produces BitmapDescriptor icons either from a bitmap or as a default marker chosen by a hue that
 * is annotated to lie between 0 and 360.
 */
package com.fenveria.mapwrapper.internal.model

import android.graphics.Bitmap
import androidx.annotation.FloatRange
import com.fenveria.mapwrapper.api.model.BitmapDescriptor

interface IconFactory {
    fun fromBitmap(image: Bitmap): BitmapDescriptor

    fun defaultMarker(@FloatRange(from = 0.0, to = 360.0) hue: Float): BitmapDescriptor
}
