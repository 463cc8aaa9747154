package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.Polyline
import com.fenveria.mapwrapper.internal.model.Feature

/**
 * Holds the AMap Polyline and adds no behaviour of its own.
 */
class AMapPolyline(private val aMapPolyline: Polyline) : Feature
