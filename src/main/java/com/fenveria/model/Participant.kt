/*
 * One participant of a challenge, with join time, optional team, rank and values; object_ avoids
 * the Kotlin keyword object.
 */
package com.fenveria.model

import java.util.Date

data class Participant(
    override val id: String,
    val kind: String,
    val subject: Entity,
    val valid: Boolean?,
    val sharing: Sharing?,
    val modificationTime: Date?,
    val object_: Entity,
    val joinTime: Date?,
    val team: Entity?,
    val rank: Int?,
    val values: List<Double>?,
    override val links: List<Link>
) : Identifiable()
