/*
 * A challenge resource: name, timing, participant and team counts, media and parameters, with
 * optional custom settings such as hiding participant ranks.
 */
package com.fenveria.model

import java.util.Date

/**
 * startTime, endTime and showTime are nullable Dates, while participantCount, teamCount and
 * hasTeams are always present.
 */
data class Challenge(
    override val id: String,
    val aggregates: List<Aggregates>,
    val conditions: List<Conditions>,
    val modificationTime: Date?,
    val collection: String?,
    val valid: Boolean?,
    val client: Entity,
    val participantCount: Int,
    val teamCount: Int,
    val media: List<Media>,
    val hasTeams: Boolean,
    val subject: Entity,
    val name: String,
    val creator: Entity,
    val endTime: Date?,
    val description: String?,
    val showTime: Date?,
    val parameters: List<KeyValue>,
    val expirationTime: Date?,
    val kind: String,
    override val links: List<Link>,
    val startTime: Date?,
    val custom: ChallengeCustom?,
    val sharing: Sharing?
) : Identifiable()
