/*
 * A user account with email, name, language, timezone and flags for terms of use and confirmed
 * email; only id, links and kind are non-null.
 */
package com.fenveria.model

import java.util.Date

data class User(
    override val id: String,
    override val links: List<Link>,
    val email: String?,
    val name: Name?,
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
) : Identifiable()
