/*
 * Holds one integer color that implementers must let callers both read and write.
 */
package com.fenveria.mapwrapper.internal.model

interface ColorHolder {
    var color: Int
}
