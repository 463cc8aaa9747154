/*
 * A text comment on the resource named by object_, with its creator, client, subject, sharing and
 * optional time fields.
 */
package com.fenveria.model

import java.util.Date

data class Comment(
    val object_: Entity,
    val creator: Entity,
    val time: Date?,
    override val id: String,
    val sharing: Sharing,
    val kind: String,
    val text: String,
    val client: Entity,
    val subject: Entity,
    val expirationTime: Date?,
    override val links: List<Link>,
    val modificationTime: Date?,
    val valid: Boolean?
) : Identifiable()
