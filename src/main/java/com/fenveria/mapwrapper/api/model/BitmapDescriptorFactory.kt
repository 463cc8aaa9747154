/*
 * Creates BitmapDescriptor values through the map provider's icon model; each call returns null
 * when no provider is set.
 */
package com.fenveria.mapwrapper.api.model

import android.graphics.Bitmap
import androidx.annotation.FloatRange
import app.map.MapServiceFactory

object BitmapDescriptorFactory {

    /**
     * The hue range annotation is only a lint check; values outside it are passed on.
     */
    @JvmStatic
    fun fromHue(@FloatRange(from = 0.0, to = 360.0) hue: Float): BitmapDescriptor? =
        MapServiceFactory
            .mapProvider
            ?.let { it.createIconModel()
                .defaultMarker(hue) }

    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor? =
        MapServiceFactory
            .mapProvider
            ?.let {
                it.createIconModel().
                fromBitmap(image)
            }
}
