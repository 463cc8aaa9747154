/*
 * Maps a collection of program sessions into the section's list of UI models. The formatters are
 * built once per mapper from the context and AppLocale. toUiModels then handles each session on
 * its own, building its date texts, participant line, status icon, colour and label, and image
 * Uri.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import com.common.app.base.AppColors
import app.resources.AppConstants
import app.resources.ResourceIds
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDomainModel
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionsDomainModel
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateFactory
import com.ralnoto.tracker.shared.features.sessions.model.ProgramSessionUiModel
import com.ralnoto.tracker.shared.features.sessions.model.SessionsSectionUiModel
import java.text.SimpleDateFormat

class ProgramSessionUiMapper(private val context: Context) {

    /**
     * The pattern comes from the skeleton resource, fitted to AppLocale.locale as it is when the
     * mapper is built, so a later locale change does not reach an existing mapper.
     */
    private val dateTimeFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                    AppLocale.locale, context.getString(ResourceIds.programSessionDateSkeleton)
            ), AppLocale.locale
    )
    /**
     * Android time format that follows the device's 12 or 24 hour setting.
     */
    private val timeFormat = DateFormat.getTimeFormat(context)
    /**
     * Builds the date view from the raw start and end strings, and is shared by every session this
     * instance maps.
     */
    private val dateViewFormatter = ProgramSessionDateFactory(context)


    /**
     * Output order matches domainModel.sessions, and an empty list gives a section with no items.
     */
    fun toUiModels(domainModel: ProgramSessionsDomainModel): SessionsSectionUiModel {
        return SessionsSectionUiModel(domainModel.sessions.map { sessionModel ->

            val sessionDate = sessionModel.startTime?.let(DateUtil::parseIsoOrNull)
            // Gets the raw strings rather than sessionDate, so it also sees endTime, even when
            // startTime did not parse.
            val dateView = dateViewFormatter.createForRange(sessionModel.startTime, sessionModel.endTime)

            // Filled only when startTime was parsed. The template's date and time tokens get the
            // same instant in two formats.
            val dateTime = if (sessionDate == null) null else TextTemplate.replaceTokens(
                    context.getString(ResourceIds.programSessionDateTimeDescription),
                    "date" to dateTimeFormat.format(sessionDate),
                    "time" to timeFormat.format(sessionDate)
            )

            // A count of 12 replaces the participant_count token with "12". A zero count still
            // produces text, and a null count leaves the line null.
            val participants = sessionModel.participantsCount?.let {
                TextTemplate.replaceTokens(
                        context.getString(ResourceIds.programSessionParticipantsCount),
                        "participant_count" to it.toString())
            }

            // These vals are each assigned once by the exhaustive whens below, so a new status
            // constant fails to compile until both whens handle it.
            val participantsIcon: Int?
            val participantsText: String?
            val participantsTextColor: Int?

            when (sessionModel.status) {
                // Going and attended share the confirmed icon and colour and differ only in their
                // label.
                ProgramSessionDomainModel.ProgramSessionStatus.GOING,
                ProgramSessionDomainModel.ProgramSessionStatus.ATTENDED -> {
                    participantsIcon = AppConstants.statusConfirmedIcon
                    participantsTextColor = AppColors.statusConfirmedColor
                }
                ProgramSessionDomainModel.ProgramSessionStatus.CANCELLED -> {
                    participantsIcon = AppConstants.statusCancelledIcon
                    participantsTextColor = AppColors.statusCancelledColor
                }
                // A session with no status gets no icon, colour or label, while the rest of its
                // row is still built.
                null -> {
                    participantsIcon = null
                    participantsTextColor = null
                }
            }

            when (sessionModel.status) {
                ProgramSessionDomainModel.ProgramSessionStatus.GOING ->
                    participantsText = context.getString(ResourceIds.programSessionStatusGoing)
                ProgramSessionDomainModel.ProgramSessionStatus.ATTENDED ->
                    participantsText = context.getString(ResourceIds.programSessionStatusAttended)
                ProgramSessionDomainModel.ProgramSessionStatus.CANCELLED ->
                    participantsText = context.getString(ResourceIds.programSessionStatusCancelled)
                null -> participantsText = null
            }

            // The image is null when imageUri is null; otherwise the string is parsed into a Uri
            // as it stands.
            ProgramSessionUiModel(
                    id = sessionModel.id,
                    title = sessionModel.name,
                    dateUiModel = dateView,
                    date = dateTime,
                    participants = participants,
                    statusIcon = participantsIcon,
                    statusText = participantsText,
                    stateColorAttr = participantsTextColor,
                    image = sessionModel.imageUri?.let(Uri::parse))
        })
    }
}
