/*
 * Declares no members, so any class can implement it with no extra code.
 */
package com.fenveria.mapwrapper.internal.model

interface Overlay {
}
