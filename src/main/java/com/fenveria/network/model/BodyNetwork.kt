/*
 * The body profile as read from the API, as it comes in pages from HealthDataService.getBodies.
 * dateOfBirth is kept as a string, while sex, height, sharing, creator, subject and client may
 * each be null.
 */
package com.fenveria.network.model

import java.util.Date

data class BodyNetwork(
    override val id: String,
    val time: Date,
    val dateOfBirth: String,
    val sex: String?,
    val height: Double?,
    val sharing: SharingNetwork?,
    val creator: EntityNetwork?,
    override val links: List<LinkNetwork>,
    val expirationTime: Date?,
    val modificationTime: Date?,
    val subject: EntityNetwork?,
    val valid: Boolean?,
    val client: EntityNetwork?,
    val kind: String,
    override val source: String?,
    override val originId: String? = null
) : BaseSourceNetwork()
