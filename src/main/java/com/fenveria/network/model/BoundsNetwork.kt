/*
 * A bounding box given by its min and max corner locations.
 */
package com.fenveria.network.model

data class BoundsNetwork(val min: LocationNetwork, val max: LocationNetwork)
