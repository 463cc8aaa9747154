package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

/**
 * A connection of the user to an outside service; transmissionTime is the last data transfer.
 */
data class ConnectionModel(
    val id: String? = null,
    @SerializedName("service") val serviceKey: String? = null,
    val transmissionTime: String? = null,
    val links: List<LinkModel>? = null,
    val status: String? = null
) {
    // "connected" once the user finished connecting the service (see ConnectionStatus).
    val isConnected: Boolean
        get() = status == "connected"
}
