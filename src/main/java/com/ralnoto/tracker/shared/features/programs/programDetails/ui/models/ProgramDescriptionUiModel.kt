/*
 * Immutable data for the header row, read by ProgramDetailsHeaderViewHolder.bind, where null
 * fields become empty or hidden views.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.models

import android.net.Uri
import sections.model.SectionItem

data class ProgramDescriptionUiModel(
    val title: String?,
    val description: String?,
    val image: Uri?,
    val time: String?,
    val sessionsCount: Int?,
    val isTimeFieldVisible: Boolean,
    val isCancelledTimeFieldVisible: Boolean,
    val moreInfoUri: String?,
) : SectionItem
