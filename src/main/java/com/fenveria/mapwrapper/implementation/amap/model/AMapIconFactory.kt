/*
 * Builds wrapper BitmapDescriptors backed by AMap descriptors wrapped in AMapBitmapDescriptor, and
 * gives each a representative color. For a bitmap this is the dominant Palette swatch; for a
 * default marker it comes from the hue.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import android.graphics.Bitmap

import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette

import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.internal.model.IconFactory

class AMapIconFactory : IconFactory {

    override fun fromBitmap(image: Bitmap): BitmapDescriptor {
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(image)
        val customColorHolder = AMapBitmapDescriptor(bitmapDescriptor)
        val descriptor = BitmapDescriptor(customColorHolder)
        // Palette reads the bitmap synchronously; when it finds no dominant swatch, the color is
        // left as it was.
        val palette = Palette.from(image).generate()
        val swatch = palette!!.dominantSwatch
        if (swatch != null) {
            descriptor!!.color = swatch!!.rgb
        }
        return descriptor
    }

    override fun defaultMarker(@FloatRange(from = 0.0, to = 360.0) hue: Float): BitmapDescriptor {
        val bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(hue)
        val customColorHolder = AMapBitmapDescriptor(bitmapDescriptor)
        val descriptor = BitmapDescriptor(customColorHolder)
        // Full saturation and 50% lightness give the purest color of the hue; for example, hue 0
        // gives opaque red 0xFFFF0000.
        descriptor!!.color = ColorUtils.HSLToColor(floatArrayOf(hue, 1.0f, 0.5f));
        return descriptor
    }
}
