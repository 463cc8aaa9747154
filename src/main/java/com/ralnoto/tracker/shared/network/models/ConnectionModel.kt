package com.ralnoto.tracker.shared.network.models

/**
 * A connection of the user to an outside service; transmissionTime is the last data transfer.
 */
data class ConnectionModel(
    val id: String? = null,
    val serviceKey: String? = null,
    val transmissionTime: String? = null,
    val links: List<LinkModel>? = null
)
