package com.fenveria.mapwrapper.implementation.amap.model

import com.amap.api.maps2d.model.Circle
import com.fenveria.mapwrapper.internal.model.Overlay

/**
 * Holds an AMap Circle as a wrapper Overlay; it exposes no members.
 */
class AMapCircle(private val aMapCircle: Circle) : Overlay
