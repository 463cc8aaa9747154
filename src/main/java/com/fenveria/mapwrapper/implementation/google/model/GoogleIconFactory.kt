/*
 * Builds wrapper BitmapDescriptors around Google descriptors. Each one gets a color, taken either
 * from the bitmap's dominant color or from the marker hue.
 */
package com.fenveria.mapwrapper.implementation.google.model

import android.graphics.Bitmap
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.internal.model.IconFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class GoogleIconFactory : IconFactory {

    override fun fromBitmap(image: Bitmap): BitmapDescriptor {
        val descriptorDelegate = GoogleBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(image))
        val descriptor = BitmapDescriptor(descriptorDelegate)
        // Palette generation runs synchronously here. If no dominant swatch is found, the color is
        // left unset.
        val palette = Palette.from(image).generate()
        palette.dominantSwatch?.let {
            descriptor.color = it.rgb
        }

        return descriptor
    }

    override fun defaultMarker(@FloatRange(from = 0.0, to = 360.0) hue: Float): BitmapDescriptor {
        val descriptorDelegate = GoogleBitmapDescriptor(BitmapDescriptorFactory.defaultMarker(hue))
        val descriptor = BitmapDescriptor(descriptorDelegate)
        // Full saturation and half lightness give the pure hue. For example, hue 0 gives
        // 0xFFFF0000 and hue 240 gives 0xFF0000FF.
        descriptor.color = ColorUtils.HSLToColor(floatArrayOf(hue, 1f, .5f))

        return descriptor
    }

}
