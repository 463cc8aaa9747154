/*
 * An icon factory that ignores its input: both methods wrap a new StubColorHolder, whose color is
 * 0, in a BitmapDescriptor.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import android.graphics.Bitmap
import com.fenveria.mapwrapper.api.model.BitmapDescriptor
import com.fenveria.mapwrapper.internal.model.IconFactory

class StubIconFactory : IconFactory {
    override fun fromBitmap(image: Bitmap): BitmapDescriptor {
        return BitmapDescriptor(StubColorHolder())
    }

    /**
     * The hue is never read.
     */
    override fun defaultMarker(hue: Float): BitmapDescriptor {
        return BitmapDescriptor(StubColorHolder())
    }
}
