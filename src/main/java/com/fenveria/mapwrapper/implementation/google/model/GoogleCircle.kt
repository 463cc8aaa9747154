/*
 * Wraps a Google Maps Circle as an Overlay, with no members of its own.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.fenveria.mapwrapper.internal.model.Overlay
import com.google.android.gms.maps.model.Circle

class GoogleCircle(private val circle: Circle) : Overlay
