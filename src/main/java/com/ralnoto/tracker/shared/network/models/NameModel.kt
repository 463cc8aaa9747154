package com.ralnoto.tracker.shared.network.models

/**
 * Every field defaults to null, which also yields a no-argument JVM constructor.
 */
data class NameModel(
    val displayName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val tenantName: String? = null
)
