package com.ralnoto.tracker.shared.network.models

/**
 * Who may see a resource.
 */
data class SharingModel(
    val `public`: Boolean? = null,
    val group: Boolean? = null,
    val user: Boolean? = null,
    val subjects: List<SubjectModel>? = null
)
