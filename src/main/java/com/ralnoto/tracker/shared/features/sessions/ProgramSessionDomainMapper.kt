/*
 * Converts a network session model into the domain session. Its status comes from the raw status
 * text, the caller's participation flag and whether the end time has passed. The image link is
 * taken from the media in the preferred image format, and the icon type is matched by value,
 * giving null when no value matches.
 */
package com.ralnoto.tracker.shared.features.sessions

import app.catalog.repository.AssetRepository
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDomainModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import java.util.Date

object ProgramSessionDomainMapper {

    fun map(programSessionModel: ProgramSessionModel, isParticipant: Boolean): ProgramSessionDomainModel =
        ProgramSessionDomainModel(
            id = programSessionModel.id,
            name = programSessionModel.name,
            description = programSessionModel.description,
            startTime = programSessionModel.startTime,
            endTime = programSessionModel.endTime,
            status = resolveStatus(programSessionModel, isParticipant),
            imageUri = programSessionModel.media?.let { AssetRepository.selectMediaInPreferredFormat(it, FormatType.IMAGE_TYPE) }?.href,
            null,
            iconType = ProgramSessionDomainModel.ProgramSessionIconType.values()
                .firstOrNull { iconType -> iconType.value == programSessionModel.icon }
        )

    private fun resolveStatus(
        model: ProgramSessionModel,
        isParticipant: Boolean
    ): ProgramSessionDomainModel.ProgramSessionStatus? {
        // An end time that is missing or fails to parse counts as not overdue, so such a session
        // can be GOING but never ATTENDED.
        val isOverdue =
            model.endTime?.let(DateUtil::parseIsoOrNull)?.before(Date()) ?: false
        // The overdue branch must come before the plain participant branch: a ready, joined
        // session that ended yesterday yields ATTENDED, and one ending tomorrow yields GOING. Any
        // other status, or a ready session without participation, gives null.
        return when {
            model.status == "ready" && isParticipant && isOverdue ->
                ProgramSessionDomainModel.ProgramSessionStatus.ATTENDED
            model.status == "ready" && isParticipant ->
                ProgramSessionDomainModel.ProgramSessionStatus.GOING
            model.status == "dismissed" ->
                ProgramSessionDomainModel.ProgramSessionStatus.CANCELLED
            else -> null
        }
    }
}
