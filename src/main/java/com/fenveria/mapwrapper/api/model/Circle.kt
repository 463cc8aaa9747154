/*
 * Holds an Overlay privately and exposes nothing else.
 */
package com.fenveria.mapwrapper.api.model

import com.fenveria.mapwrapper.internal.model.Overlay

class Circle(private val circle: Overlay)
