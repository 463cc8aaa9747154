/*
 * A weight measurement with nullable mass and fat mass, plus time, source and the creator, client,
 * subject and sharing other resources carry.
 */
package com.fenveria.model

import java.util.Date

data class Weight(
    val time: Date,
    val modificationTime: Date?,
    val subject: Entity,
    val kind: String,
    override val id: String,
    override val links: List<Link>,
    val creator: Entity,
    val mass: Double?,
    val fatMass: Double?,
    val client: Entity,
    val valid: Boolean?,
    val expirationTime: Date?,
    val sharing: Sharing,
    val source: String?
) : Identifiable()
