/*
 * Program section items have exactly two kinds, which lets the adapter's when expressions be
 * exhaustive. An available program carries nullable display fields and visibility flags.
 */
package com.ralnoto.tracker.shared.features.browse.model

import android.graphics.drawable.Drawable
import android.net.Uri
import sections.model.SectionItem

sealed class ProgramUiModel : SectionItem {

    data class AvailableProgram(
        val programId: String,
        val title: String?,
        val description: String?,
        val image: Uri?,
        val time: String?,
        val sessionsCountText: String?,
        val sessionsCountIcon: Drawable?,
        val isTimeFieldVisible: Boolean,
        val isCancelledTimeFieldVisible: Boolean
    ) : ProgramUiModel()

    /**
     * A singleton, so every list shares one footer instance.
     */
    object Footer : ProgramUiModel()
}
