/*
 * Exposes a ColorHolder's color as a property; reads and writes go straight to the delegate.
 */
package com.fenveria.mapwrapper.api.model

import com.fenveria.mapwrapper.internal.model.ColorHolder

class BitmapDescriptor(internal val delegate: ColorHolder) {

    var color: Int
        set(value) {
            delegate.color = value
        }
        get() = delegate.color
}
