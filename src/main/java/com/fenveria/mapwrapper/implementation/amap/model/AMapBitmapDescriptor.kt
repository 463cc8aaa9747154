/*
 * Pairs an AMap BitmapDescriptor with a mutable color, 0 until set, so it can sit behind the
 * wrapper's descriptor type.
 */
package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.BitmapDescriptor
import com.fenveria.mapwrapper.internal.model.ColorHolder

/**
 * bitmap 描述type对象
 *
 */
class AMapBitmapDescriptor(private val aMapBitmapDescriptor: BitmapDescriptor) : ColorHolder {

    override var color: Int = 0

    fun getBitmapDescriptor(): BitmapDescriptor {
        return aMapBitmapDescriptor
    }
}
