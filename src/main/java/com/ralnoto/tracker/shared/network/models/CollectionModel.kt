package com.ralnoto.tracker.shared.network.models

/**
 * One page of a collection resource; the "next" link leads to the following page.
 */
data class CollectionModel<T>(
    val data: List<T> = emptyList(),
    val links: List<LinkModel> = emptyList()
) {
    companion object {
        /** A collection with no items and no links. */
        @JvmStatic
        fun <T> empty(): CollectionModel<T> = CollectionModel()
    }
}
