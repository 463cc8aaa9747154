/*
 * Adds or strips the samsunghealth- prefix; stripping leaves strings without the prefix unchanged.
 */
package com.fenveria.connections.samsunghealth.util

fun String.removeShealthOriginId(): String {
    return this.removePrefix("samsunghealth-")
}

fun String.shealthOriginId(): String {
    return "samsunghealth-$this"
}
