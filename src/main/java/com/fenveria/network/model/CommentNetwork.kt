/*
 * A comment as read from the API: its text, creator and the referenced entity object_. object_ is
 * read from the JSON key "object" because that word is a Kotlin keyword. time may be null.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CommentNetwork(
    @SerializedName("object") val object_: EntityNetwork,
    val creator: EntityNetwork,
    val time: Date?,
    override val id: String,
    val sharing: SharingNetwork,
    val kind: String,
    val text: String,
    val client: EntityNetwork,
    val subject: EntityNetwork,
    val expirationTime: Date?,
    val links: List<LinkNetwork>,
    val modificationTime: Date?,
    val valid: Boolean?
) : BaseNetwork()
