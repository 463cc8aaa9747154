/*
 * A marker interface with no members; implementing it adds only the type.
 */
package com.fenveria.mapwrapper.internal.model

interface Feature {
}
