/*
 * A media resource attached to another resource through object_, of a given type, with an optional
 * list of formats giving its renditions.
 */
package com.fenveria.model

import java.util.Date

data class Media(
    override val id: String,
    val expirationTime: Date?,
    val modificationTime: Date?,
    val object_: Entity,
    val type: String,
    val time: Date?,
    val creator: Entity,
    override val links: List<Link>,
    val valid: Boolean?,
    val client: Entity,
    val sharing: Sharing,
    val kind: String,
    val formats: List<Format>?,
    val subject: Entity
) : Identifiable()
