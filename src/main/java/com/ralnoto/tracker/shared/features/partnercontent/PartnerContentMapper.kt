/*
 * Turns a partner program description into a flat list of section items for display. The list
 * starts with a header item built from the program's fields. It is followed by one session item
 * per session, or by a single empty item when there are no sessions. Each session's icon comes
 * from its format type string, with a default icon for unknown or null types.
 */
package com.ralnoto.tracker.shared.features.partnercontent

import app.resources.AppConstants
import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentDescriptionDomainModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.EmptyModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.HeaderModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.SessionModel

object PartnerContentMapper {

    // Maps a session's format type to its icon resource
    private fun formatTypeRes(type: String?): Int =
        when (type) {
            "picture" -> AppConstants.ICON_PICTURE
            "text" -> AppConstants.ICON_TEXT
            "booking" -> AppConstants.ICON_BOOKING
            "audio" -> AppConstants.ICON_AUDIO
            "video" -> AppConstants.ICON_VIDEO
            "liveSession" -> AppConstants.ICON_LIVE_SESSION
            else -> AppConstants.ICON_DEFAULT
        }

    /**
     * The header is always first, so the result has at least two items. For example, three
     * sessions give four items, and zero sessions give the header plus one empty item.
     */
    fun toUiItems(description: PartnerContentDescriptionDomainModel): List<SectionItem> =
        mutableListOf<SectionItem>().apply {
            // count is the program's reported session count, not the size of the sessions list
            // below, so the two can differ.
            add(
                HeaderModel(
                    imageUrl = description.program.imageUri,
                    title = description.program.name,
                    description = description.program.description,
                    link = description.program.uri,
                    count = description.program.sessionsCount,
                )
            )
            if (description.sessions.sessions.isEmpty()) {
                // The empty item stands in for the session rows, so the header never appears
                // alone.
                add(EmptyModel())
            } else description.sessions.sessions.forEach { session ->
                add(
                    SessionModel(
                        id = session.id,
                        uri = session.contentUri,
                        imageUrl = session.imageUri,
                        title = session.name,
                        tip = session.description,
                        visitedText = null,
                        iconResId = formatTypeRes(session.icon)
                    )
                )
            }
        }
}
