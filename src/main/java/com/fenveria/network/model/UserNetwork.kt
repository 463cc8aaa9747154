/*
 * A user as read from the API. Every field except id, links and kind may be null, including name,
 * which holds the display, first and last names.
 */
package com.fenveria.network.model

import java.util.Date

data class UserNetwork(
    override val id: String,
    val links: List<LinkNetwork>,
    val email: String?,
    val name: NameNetwork?,
    val about: String?,
    val language: String?,
    val kind: String,
    val joinTime: Date?,
    val expirationTime: Date?,
    val modificationTime: Date?,
    val timezone: String?,
    val termsOfUse: Boolean?,
    val valid: Boolean?,
    val emailConfirmed: Boolean?
) : BaseNetwork() {
    data class NameNetwork(val displayName: String, val lastName: String, val firstName: String)
}
