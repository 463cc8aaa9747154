/*
 * One comment's text and the object, by kind and id, it refers to.
 */
package com.ralnoto.tracker.shared.network.models

data class CommentModel(
    val id: String? = null,
    val text: String? = null,
    val `object`: ObjectModel? = null,
    val links: List<LinkModel>? = null
)
