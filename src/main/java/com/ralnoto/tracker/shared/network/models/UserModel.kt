/*
 * Every field is nullable, so a partial user answer still parses; blocked users nest the same
 * model.
 */
package com.ralnoto.tracker.shared.network.models

/**
 * The user resource as the app reads it.
 */
data class UserModel(
    val id: String? = null,
    val kind: String? = null,
    val name: NameModel? = null,
    val joinTime: String? = null,
    val media: List<MediumModel?>? = null,
    val blocked: List<UserModel>? = null,
    val custom: Custom? = null,
    val links: List<LinkModel>? = null,
    val valid: Boolean? = null
) {
    /**
     * App-kept flags of the user; lockedHealthscore is null when the answer omits it.
     */
    data class Custom(val lockedHealthscore: Boolean? = null)
}
