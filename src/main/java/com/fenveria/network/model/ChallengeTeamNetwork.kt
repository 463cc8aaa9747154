/*
 * A team as read from the API. object_ holds the referenced entity and is mapped from the JSON key
 * "object", because object is a Kotlin keyword. rank and values may be null.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ChallengeTeamNetwork(
    override val id: String,
    val kind: String,
    val subject: EntityNetwork,
    val valid: Boolean?,
    val sharing: SharingNetwork,
    val modificationTime: Date?,
    @SerializedName("object") val object_: EntityNetwork,
    val name: String,
    val participantCount: Int,
    val rank: Int?,
    val values: List<Double>?,
    val links: List<LinkNetwork>
) : BaseNetwork()
