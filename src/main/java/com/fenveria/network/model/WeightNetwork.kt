/*
 * A weight as read from the API. Unlike WeightToUploadNetwork, mass is nullable here, and the
 * record also carries subject, creator, client, sharing and expiration time.
 */
package com.fenveria.network.model

import java.util.Date

data class WeightNetwork(
    override val id: String,
    val time: Date,
    val modificationTime: Date?,
    val subject: EntityNetwork,
    val kind: String,
    override val links: List<LinkNetwork>,
    val creator: EntityNetwork,
    val mass: Double?,
    val fatMass: Double?,
    val client: EntityNetwork,
    val valid: Boolean?,
    val expirationTime: Date?,
    val sharing: SharingNetwork,
    override val source: String?,
    override val originId: String? = null
) : BaseSourceNetwork()
