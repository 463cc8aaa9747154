/*
 * Adds or removes the "huaweihealthkit-" prefix on origin ids; removing leaves unprefixed ids
 * unchanged.
 */
package com.fenveria.connections.huaweihealthkit.origin

object HuaweiOriginIds {
fun toOriginId(id: String) = "huaweihealthkit-$id"
fun fromOriginId(id: String): String {
    return id.removePrefix("huaweihealthkit-")
}
}
