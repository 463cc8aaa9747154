/*
 * One format of a medium: type, url, content type, width and height.
 */
package com.ralnoto.tracker.shared.network.models

data class FormatModel(
    val type: String? = null,
    val href: String? = null,
    val contentType: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
