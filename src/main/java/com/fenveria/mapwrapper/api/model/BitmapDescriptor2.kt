package com.fenveria.mapwrapper.api.model

import com.fenveria.mapwrapper.internal.model.ColorHolder

/**
 * The color getter and setter pass straight through to the wrapped ColorHolder.
 */
class BitmapDescriptor2(internal val bitmapDescriptor: ColorHolder) {

    var color: Int
        set(value) {
            bitmapDescriptor.color = value
        }
        get() = bitmapDescriptor.color
}
