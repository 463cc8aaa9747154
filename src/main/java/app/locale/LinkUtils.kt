/*
 * Finds the href of the first link whose rel matches exactly. One form throws on a null list or a
 * missing rel; the other returns an empty string.
 */
package app.locale

import com.fenveria.network.model.LinkNetwork

fun List<LinkNetwork>?.findHrefByRel(rel: String): String {
    if (this == null) throw IllegalArgumentException("links can not be null")
    this.forEach {
        if (it.rel == rel) return it.href
    }
    throw IllegalArgumentException("rel $rel not in links")
}

fun List<LinkNetwork>?.findHrefOrEmpty(rel: String): String {
    return try {
        findHrefByRel(rel)
    } catch (exception: java.lang.IllegalArgumentException) {
        ""
    }
}
