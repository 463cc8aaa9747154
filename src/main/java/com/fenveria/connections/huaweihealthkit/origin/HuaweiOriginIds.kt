package com.fenveria.connections.huaweihealthkit.origin

/**
 * Round-trips with fromOriginId: "abc" becomes "huaweihealthkit-abc" and back again.
 */
fun String.toOriginId() = "huaweihealthkit-$this"
fun String.fromOriginId(): String {
    // removePrefix returns strings without the prefix unchanged.
    return this.removePrefix("huaweihealthkit-")
}
