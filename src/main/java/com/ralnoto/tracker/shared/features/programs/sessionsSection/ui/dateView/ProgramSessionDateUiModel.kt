/*
 * Carries preformatted day and month labels plus a theme colour attribute.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView

import androidx.annotation.AttrRes

data class ProgramSessionDateUiModel(
    val day: String,
    val month: String,
    @AttrRes var textColor: Int
)
