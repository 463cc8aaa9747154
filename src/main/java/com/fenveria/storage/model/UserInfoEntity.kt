package com.fenveria.storage.model

/**
 * The logged-in user's cached details; joinTime is epoch milliseconds.
 */
data class UserInfoEntity(
    val id: String,
    val email: String?,
    val name: NameEntity?,
    val joinTime: Long?
)
