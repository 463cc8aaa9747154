package com.ralnoto.tracker.shared.network.models

/**
 * A count of a collection's entities.
 */
data class CountsModel(
    val counts: NumberOfEntities? = null
)
