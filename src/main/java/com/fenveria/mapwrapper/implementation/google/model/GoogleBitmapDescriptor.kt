/*
 * Pairs a Google BitmapDescriptor with a mutable color that starts at 0.
 */
package com.fenveria.mapwrapper.implementation.google.model

import com.google.android.gms.maps.model.BitmapDescriptor
import com.fenveria.mapwrapper.internal.model.ColorHolder

class GoogleBitmapDescriptor(val descriptor: BitmapDescriptor) : ColorHolder {

    override var color: Int = 0

}
