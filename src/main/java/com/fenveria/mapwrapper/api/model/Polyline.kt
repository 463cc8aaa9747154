/*
 * Holds a Feature privately and exposes nothing else.
 */
package com.fenveria.mapwrapper.api.model

import com.fenveria.mapwrapper.internal.model.Feature

class Polyline(private val polyline: Feature)
