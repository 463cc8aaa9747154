/*
 * A media item as read from the API. object_ is the referenced entity, taken from the JSON key
 * "object" because that is a Kotlin keyword. formats lists its available versions, or is null.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MediaNetwork(
    override val id: String,
    val expirationTime: Date?,
    val modificationTime: Date?,
    @SerializedName("object") val object_: EntityNetwork,
    val type: String,
    val time: Date?,
    val creator: EntityNetwork,
    val links: List<LinkNetwork>,
    val valid: Boolean?,
    val client: EntityNetwork,
    val sharing: SharingNetwork,
    val kind: String,
    val formats: List<FormatNetwork>?,
    val subject: EntityNetwork
) : BaseNetwork()
