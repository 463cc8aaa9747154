/*
 * Wraps a Google Maps Polyline as a Feature, with no members of its own.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.internal.model.Feature
import com.google.android.gms.maps.model.Polyline

class GooglePolyline(private val polyline: Polyline) : Feature
