/*
 * Carries the display data for one program session row. Every field except id and title is
 * nullable, and the row view holder hides, clears or resets the view for most fields that are
 * missing.
 */
package com.ralnoto.tracker.shared.features.sessions.model

import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateUiModel

data class ProgramSessionUiModel(
    val id: String,
    val title: String,
    val dateUiModel: ProgramSessionDateUiModel?,
    val date: String?,
    val participants: String?,
    @DrawableRes val statusIcon: Int?,
    val statusText: String?,
    @AttrRes val stateColorAttr: Int?,
    val image: Uri?
) : SectionItem
