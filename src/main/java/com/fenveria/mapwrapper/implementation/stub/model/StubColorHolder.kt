/*
 * A color holder whose color starts at 0 and is freely writable.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import com.fenveria.mapwrapper.internal.model.ColorHolder

class StubColorHolder : ColorHolder {
    override var color: Int = 0
}
