/*
 * A challenge as read from the API. It has its name and optional description, and its start, end,
 * show and expiration times, any of which may be null. It carries participant and team counts, its
 * aggregates, conditions, media, parameters and links, and optional custom settings and sharing.
 */
package com.fenveria.network.model

import java.util.Date

data class ChallengeNetwork(
    override val id: String,
    val aggregates: List<AggregatesNetwork>,
    val conditions: List<ConditionsNetwork>,
    val modificationTime: Date?,
    val collection: String?,
    val valid: Boolean?,
    val client: EntityNetwork,
    val participantCount: Int,
    val teamCount: Int,
    val media: List<MediaNetwork>,
    val hasTeams: Boolean,
    val subject: EntityNetwork,
    val name: String,
    val creator: EntityNetwork,
    val endTime: Date?,
    val description: String?,
    val showTime: Date?,
    val parameters: List<KeyValueNetwork>,
    val expirationTime: Date?,
    val kind: String,
    val links: List<LinkNetwork>,
    val startTime: Date?,
    val custom: ChallengeCustomNetwork?,
    val sharing: SharingNetwork?
) : BaseNetwork()
