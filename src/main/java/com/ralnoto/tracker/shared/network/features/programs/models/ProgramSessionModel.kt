package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * One session of a programme; object names the programme it belongs to, status is "ready" or
 * "dismissed" and icon one of "image", "video", "audio".
 */
data class ProgramSessionModel(
    val id: String,
    val name: String,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val status: String? = null,
    val icon: String? = null,
    val uri: String? = null,
    val media: List<MediumModel?>? = null,
    val `object`: ObjectModel = ObjectModel(),
    val links: List<LinkModel>? = null
)
