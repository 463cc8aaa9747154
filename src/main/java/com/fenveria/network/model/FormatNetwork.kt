/*
 * One format of a media item: width, height, content type, type and the href to fetch it.
 */
package com.fenveria.network.model

data class FormatNetwork(val width: Int, val contentType: String, val type: String, val href: String, val height: Int)
