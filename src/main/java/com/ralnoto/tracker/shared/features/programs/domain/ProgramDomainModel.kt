/*
 * A program is either AvailableProgram, whose nullable string fields ProgramUiMapper formats for
 * display, or Unavailable, which the mapper turns into a list footer.
 */
package com.ralnoto.tracker.shared.features.programs.domain

import app.domain.model.DomainModel

sealed class ProgramDomainModel : DomainModel {

    data class AvailableProgram(
        val id: String,
        val imageUri: String?,
        val name: String?,
        val lead: String?,
        val description: String?,
        val startTime: String?,
        val endTime: String?,
        val sessionsCount: Int?,
        val status: String?,
        val uri: String? = null,
        val type: ProgramType? = null
    ) : ProgramDomainModel() {

        companion object
    }

    object Unavailable : ProgramDomainModel()
}
