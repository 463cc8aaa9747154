/*
 * A subject's body record: time, date of birth, optional sex and height, with the sharing and
 * ownership fields other resources share.
 */
package com.fenveria.model

import java.util.Date

data class Body(
    val time: Date,
    val dateOfBirth: Date,
    val sex: String?,
    val height: Double?,
    val sharing: Sharing?,
    val creator: Entity?,
    override val links: List<Link>,
    override val id: String,
    val expirationTime: Date?,
    val modificationTime: Date?,
    val subject: Entity?,
    val valid: Boolean?,
    val client: Entity?,
    val kind: String,
    val source: String?
) : Identifiable()
