/*
 * One rendition of a media item: its size, content type and href.
 */
package com.fenveria.model

data class Format(val width: Int, val contentType: String, val type: String, val href: String, val height: Int)
