/*
 * Turns a program session details domain model into the fields shown on a session details screen.
 * toUiModel first reduces three inputs to one SessionDetailsState: the session's status, the
 * participant flag, and whether an external event URI is present. That state then drives a set of
 * small lookups for texts, icons, colour attributes and flags. Beside these it builds date, time,
 * participant and caption texts from the session data. The date and time formatters are built once
 * from the context and AppLocale when the mapper is created, so an existing instance keeps the
 * locale and hour format it started with.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import app.resources.AppConstants
import app.resources.AttrRes2
import app.resources.ResourceIds
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateFactory
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDomainModel.ProgramSessionStatus
import com.ralnoto.tracker.shared.features.sessiondetails.ProgramSessionDetailsDomainModel
import java.text.SimpleDateFormat
import java.util.Calendar

class SessionDetailsViewStateMapper(
    private val context: Context,
) {

    /**
     * The pattern comes from a skeleton string resource passed through getBestDateTimePattern, so
     * field order and separators follow the locale.
     */
    private val dateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            AppLocale.locale,
            context.getString(ResourceIds.program_session_details_date_skeleton),
        ),
        AppLocale.locale,
    )
    /**
     * Uses the device's 12 or 24 hour setting as read when the mapper is built.
     */
    private val timeFormat = DateFormat.getTimeFormat(context)
    private val dateFactory = ProgramSessionDateFactory(context)

    /**
     * The state comes from the status plus two inputs: the participant flag and whether
     * externalEventUri is null. A CANCELLED status gives Joinable, Full, Left or Open. ATTENDED
     * ignores the participant flag and gives only Pending or Expired. Every other status gives
     * Joining, Ended, Joined or Cancelled. For example, a CANCELLED session for a participant with
     * no external URI maps to Joinable. The same session with a URI maps to Full.
     */
    private fun toState(domainModel: ProgramSessionDetailsDomainModel): SessionDetailsState {
        return when (domainModel.programSession.status) {
            ProgramSessionStatus.CANCELLED -> {
                if (domainModel.isParticipant) {
                    if (domainModel.externalEventUri == null) SessionDetailsState.Joinable else SessionDetailsState.Full
                } else {
                    if (domainModel.externalEventUri == null) SessionDetailsState.Left else SessionDetailsState.Open
                }
            }
            ProgramSessionStatus.ATTENDED ->
                if (domainModel.externalEventUri == null) SessionDetailsState.Pending else SessionDetailsState.Expired
            else -> {
                if (domainModel.isParticipant) {
                    if (domainModel.externalEventUri == null) SessionDetailsState.Joining else SessionDetailsState.Ended
                } else {
                    if (domainModel.externalEventUri == null) SessionDetailsState.Joined else SessionDetailsState.Cancelled
                }
            }
        }
    }

    fun toUiModel(domainModel: ProgramSessionDetailsDomainModel): ProgramSessionDetailsUiModel {
        // The state is derived once and passed to every lookup below, so all texts and styling in
        // one model agree.
        val state = toState(domainModel)
        // A null start or end time leaves that date null. With no start date, the date view, the
        // start text, the time text and the duration all come out null.
        val startDate = domainModel.programSession.startTime?.let(DateUtil::parseIsoOrNull)
        val endDate = domainModel.programSession.endTime?.let(DateUtil::parseIsoOrNull)
        // True when there is an end date and it falls on another day of the year than the start.
        val isMultiDay = startDate?.let { start ->
            val calendar = Calendar.getInstance()
            calendar.time = start
            val startDay = calendar.get(Calendar.DAY_OF_YEAR)
            val endDay = endDate?.let {
                calendar.time = it
                calendar.get(Calendar.DAY_OF_YEAR)
            }
            // Day-of-year is taken in the default time zone. For example, a start on day 40 and an
            // end on day 41 gives true, and a missing end gives false.
            endDay != null && startDay != endDay
        } ?: false
        // Uses the same attribute as the model's primary colour, so the date view dims together
        // with the rest of the card for the inactive states.
        val date = startDate?.let { dateFactory.createForDate(it, isMultiDay, resolveAttr(state)) }
        val startDateText = startDate?.let(dateFormat::format)
        val endDateText = endDate?.let(dateFormat::format)
        val timeText = startDate?.let(timeFormat::format)
        // The count's string form replaces the participant_count token in the resource text. A
        // null count gives null, not a zero text.
        val participants = domainModel.programSession.participantsCount?.let { count ->
            TextTemplate.replaceTokens(
                context.getString(ResourceIds.program_session_participants_count),
                "participant_count" to count.toString(),
            )
        }
        val imageUri = domainModel.programSession.imageUri?.let(Uri::parse)
        val programName = domainModel.programName
        // The caption is null whenever programName is null, and the raw name is still passed on
        // separately.
        val programCaption = programName?.let {
            TextTemplate.replaceTokens(
                context.getString(ResourceIds.program_session_details_program_caption),
                "program_caption" to it,
            )
        }
        // A multi-day session with both texts filled gets the start_date and end_date template. A
        // session whose end text is missing or empty falls back to the start text alone. With no
        // start text the duration is null.
        val duration = when {
            isMultiDay && !startDateText.isNullOrEmpty() && !endDateText.isNullOrEmpty() -> {
                TextTemplate.replaceTokens(
                    context.getString(ResourceIds.program_session_details_duration),
                    "start_date" to startDateText,
                    "end_date" to endDateText,
                )
            }
            !startDateText.isNullOrEmpty() -> startDateText
            else -> null
        }

        // The arguments are positional. Several neighbouring ones share a type, such as the
        // nullable Int attributes and the Boolean flags, so reordering them would still compile
        // while silently swapping values.
        return ProgramSessionDetailsUiModel(
            domainModel.programSession.id,
            domainModel.programId,
            domainModel.programParticipantId,
            domainModel.programSession.name,
            domainModel.programSession.description,
            date,
            duration,
            timeText,
            participants,
            imageUri,
            programName,
            programCaption,
            domainModel.externalEventUri,
            getStatusText(state),
            getSubtitle(state),
            resolveAttr(state),
            getDefaultAttr(state),
            getIconTintAttr(state),
            getStrokeAttr(state),
            getBackgroundAttr(state),
            getCardAttr(state),
            getIconRes(state),
            getSecondaryIconRes(state),
            getActionIconRes(state),
            isClickable(state),
            isEnabled(state),
            getAlpha(state),
            isDisabled(state),
            showsActions(state),
            state,
        )
    }

    /**
     * The primary icon goes to the six states built for a participant or an ATTENDED session. The
     * secondary icon goes to the four non-participant states. Any other state gets no icon.
     */
    @DrawableRes
    fun getIconRes(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        SessionDetailsState.Joinable,
        SessionDetailsState.Full,
        SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> AppConstants.iconPrimary
        is SessionDetailsState.Joined,
        SessionDetailsState.Left,
        SessionDetailsState.Cancelled,
        SessionDetailsState.Open,
        -> AppConstants.iconSecondary
        else -> null
    }

    /**
     * The five states listed here are exactly those that toState builds when an external event URI
     * is present. So this extra icon appears only for sessions linked to an external event.
     */
    @DrawableRes
    fun getSecondaryIconRes(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Ended,
        SessionDetailsState.Cancelled,
        SessionDetailsState.Expired,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> AppConstants.iconTertiary
        else -> null
    }

    /**
     * Chooses one of four texts by two splits: whether the state came from a participant or an
     * ATTENDED session, and whether an external event URI was present. For example, Expired
     * (ATTENDED with a URI) gets the participant external text.
     */
    fun getStatusText(state: SessionDetailsState): String? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Joinable,
        SessionDetailsState.Pending,
        -> context.getString(ResourceIds.program_session_details_status_participant)
        is SessionDetailsState.Joined,
        SessionDetailsState.Left,
        -> context.getString(ResourceIds.program_session_details_status_not_participant)
        is SessionDetailsState.Ended,
        SessionDetailsState.Full,
        SessionDetailsState.Expired,
        -> context.getString(ResourceIds.program_session_details_status_participant_external)
        is SessionDetailsState.Cancelled,
        SessionDetailsState.Open,
        -> context.getString(ResourceIds.program_session_details_status_not_participant_external)
        else -> null
    }

    @AttrRes
    fun getIconTintAttr(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        SessionDetailsState.Joinable,
        SessionDetailsState.Full,
        SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> AttrRes2.iconTintParticipant
        is SessionDetailsState.Joined,
        SessionDetailsState.Left,
        SessionDetailsState.Cancelled,
        SessionDetailsState.Open,
        -> AttrRes2.iconTintDefault
        else -> null
    }

    /**
     * Participant styling covers the non-cancelled participant states and both ATTENDED states.
     * Cancelled styling covers the four states made from a CANCELLED status. The non-participant
     * states Joined and Cancelled get null, as does any other state.
     */
    @AttrRes
    fun getBackgroundAttr(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> AttrRes2.backgroundParticipant
        is SessionDetailsState.Joinable,
        SessionDetailsState.Left,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> AttrRes2.backgroundCancelled
        else -> null
    }

    /**
     * Uses the same state grouping as getBackgroundAttr and getStrokeAttr, so the icon, background
     * and stroke change together.
     */
    @DrawableRes
    fun getActionIconRes(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> AppConstants.iconActionPrimary
        is SessionDetailsState.Joinable,
        SessionDetailsState.Left,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> AppConstants.iconActionSecondary
        else -> null
    }

    /**
     * Picks one subtitle per source status. Joining and Ended come from an ordinary status with a
     * participant, the four listed next come from CANCELLED, and Pending and Expired come from
     * ATTENDED. Joined and Cancelled get no subtitle.
     */
    fun getSubtitle(state: SessionDetailsState): String? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        -> context.getString(ResourceIds.program_session_details_subtitle_participant)
        is SessionDetailsState.Joinable,
        SessionDetailsState.Left,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> context.getString(ResourceIds.program_session_details_subtitle_cancelled)
        is SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> context.getString(ResourceIds.program_session_details_subtitle_attended)
        else -> null
    }

    /**
     * Grouped like getBackgroundAttr: participant and attended states, then the four
     * CANCELLED-derived states, then null for the rest.
     */
    @AttrRes
    fun getStrokeAttr(state: SessionDetailsState): Int? = when (state) {
        is SessionDetailsState.Joining,
        SessionDetailsState.Ended,
        SessionDetailsState.Pending,
        SessionDetailsState.Expired,
        -> AttrRes2.strokeParticipant
        is SessionDetailsState.Joinable,
        SessionDetailsState.Left,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> AttrRes2.strokeCancelled
        else -> null
    }

    /**
     * Only Loading is drawn at half opacity. Every other state is fully opaque.
     */
    fun getAlpha(state: SessionDetailsState): Float = when (state) {
        is SessionDetailsState.Loading -> 0.5F
        else -> 1.0F
    }

    /**
     * Loading shares the inactive attribute that resolveAttr also uses, and every other state gets
     * the active card.
     */
    @AttrRes
    fun getCardAttr(state: SessionDetailsState): Int = when (state) {
        is SessionDetailsState.Loading -> AttrRes2.inactive
        else -> AttrRes2.cardActive
    }

    /**
     * Loading and the four states derived from a CANCELLED status resolve to inactive. Every other
     * state returns the caller's fallback, which defaults to the primary active colour.
     */
    @AttrRes
    fun resolveAttr(
        state: SessionDetailsState,
        fallback: Int = AttrRes2.primaryActive,
    ): Int = when (state) {
        is SessionDetailsState.Loading,
        SessionDetailsState.Joinable,
        SessionDetailsState.Left,
        SessionDetailsState.Full,
        SessionDetailsState.Open,
        -> AttrRes2.inactive
        else -> fallback
    }

    /**
     * Shares the inactive set with resolveAttr and differs only in falling back to the secondary
     * active colour.
     */
    @AttrRes
    fun getDefaultAttr(state: SessionDetailsState): Int = resolveAttr(state, AttrRes2.secondaryActive)

    /**
     * Clickable, enabled and isDisabled all turn only on Loading, so the three flags stay
     * consistent with one another.
     */
    fun isClickable(state: SessionDetailsState): Boolean = state != SessionDetailsState.Loading

    fun isEnabled(state: SessionDetailsState): Boolean = state != SessionDetailsState.Loading

    /**
     * Actions are hidden for Loading and for the two non-participant states from an ordinary
     * status, Joined and Cancelled. They are shown for every other state.
     */
    fun showsActions(state: SessionDetailsState): Boolean = when (state) {
        is SessionDetailsState.Loading,
        SessionDetailsState.Joined,
        SessionDetailsState.Cancelled,
        -> false
        else -> true
    }

    /**
     * Always the inverse of isEnabled.
     */
    fun isDisabled(state: SessionDetailsState): Boolean = when (state) {
        is SessionDetailsState.Loading -> true
        else -> false
    }
}
