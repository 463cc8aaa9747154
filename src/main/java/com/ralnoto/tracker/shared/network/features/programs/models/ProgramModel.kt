package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.MediumModel

/**
 * A programme (an event series or partner content) with its media; its sessions are behind the
 * "programsessions" link and its catalog entry is found by uri.
 */
data class ProgramModel(
    val id: String,
    val name: String? = null,
    val lead: String? = null,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val sessionCount: Int? = null,
    val status: String? = null,
    val type: String? = null,
    val uri: String? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null
)
