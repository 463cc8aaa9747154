/*
 * Holds everything the session details screen draws for one program session, and decides what its
 * action button does. Text, colours given as theme attributes, drawables and flags sit in one
 * immutable data class. handleAction passes a press to the view model or opens the external event
 * link, depending on the current state. refreshForState builds a restyled copy for a new state
 * through SessionDetailsViewStateMapper. The view model calls refreshForState each time it moves
 * the screen to another state, so every state's styling comes from that one mapper.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateUiModel
import sections.model.SectionItem

/**
 * Implements SectionItem so it can be shown as a list item; all values are fixed at construction,
 * and a change of state produces a copy rather than changing this instance.
 */
data class ProgramSessionDetailsUiModel(
    val sessionId: String,
    val programId: String?,
    val participantId: String?,
    val title: String,
    val description: String?,
    val dateUiModel: ProgramSessionDateUiModel?,
    val durationLabel: String?,
    val time: String?,
    val participants: String?,
    val image: Uri?,
    val programName: String?,
    val programText: String?,
    val externalEventUri: String?,
    val actionButtonText: String?,
    val bannerText: String?,

    /**
     * Color attributes
     */
    @AttrRes val primaryTextColor: Int,
    @AttrRes val programTextColor: Int,
    @AttrRes val actionButtonTextColor: Int?,
    @AttrRes val bannerTextColor: Int?,
    @AttrRes val bannerBackgroundColor: Int?,
    @AttrRes val linksColor: Int,

    @DrawableRes val actionButtonBackground: Int?,
    @DrawableRes val actionButtonIcon: Int?,
    @DrawableRes val bannerIcon: Int?,

    val isActionButtonEnabled: Boolean,
    val areLinksEnabled: Boolean,
    val imageAlpha: Float,
    val showLoading: Boolean,
    val showBanner: Boolean,
    val state: SessionDetailsState
) : SectionItem {

    fun handleAction(activity: Activity, viewModel: SessionDetailsViewModel) {
        // Routes by state: Joining, Joinable and Pending call leaveSession; Joined and Left call
        // joinSession; Ended, Cancelled, Expired, Full and Open open the external link. Loading
        // matches no branch, so a press while loading does nothing.
        if (state == SessionDetailsState.Joining || state == SessionDetailsState.Joinable || state == SessionDetailsState.Pending) {
            viewModel.leaveSession(this)
        } else if (state == SessionDetailsState.Joined || state == SessionDetailsState.Left) {
            viewModel.joinSession(this)
        } else if (state == SessionDetailsState.Ended
            || state == SessionDetailsState.Cancelled || state == SessionDetailsState.Expired || state == SessionDetailsState.Full || state == SessionDetailsState.Open
        ) {
            // externalEventUri is nullable and is passed through as it is.
            CustomTabsHelper.openUrl(activity, externalEventUri)
        }
    }

    fun refreshForState(context: Context, newState: SessionDetailsState): ProgramSessionDetailsUiModel {
        // A new mapper is made on each call from the given context.
        val mapper = SessionDetailsViewStateMapper(context)
        // The date keeps its other fields and only takes the new text colour, which is the same
        // attribute used for primaryTextColor; with no date it stays null.
        val newDate = dateUiModel?.copy(textColor = mapper.resolveAttr(newState))
        // Each ?: keeps the current value when the mapper gives null for this state; for example,
        // if getStatusText returns null, the button keeps its old label.
        val newButtonText = mapper.getStatusText(newState) ?: actionButtonText
        val newBanner = mapper.getSubtitle(newState) ?: bannerText
        val newPrimaryTextColor = mapper.resolveAttr(newState)
        // Colours written without ?: are always replaced by the mapper's result, even when the
        // state is unchanged.
        val newProgramTextColor = mapper.getDefaultAttr(newState)
        val newButtonTextColor = mapper.getIconTintAttr(newState) ?: actionButtonTextColor
        val newBannerTextColor = mapper.getStrokeAttr(newState) ?: bannerTextColor
        val newBannerBackgroundColor = mapper.getBackgroundAttr(newState) ?: bannerBackgroundColor
        val newButtonBackground = mapper.getIconRes(newState) ?: actionButtonBackground
        val newButtonIcon = mapper.getSecondaryIconRes(newState) ?: actionButtonIcon
        val newBannerIcon = mapper.getActionIconRes(newState) ?: bannerIcon

        // The flags, alpha and linksColor also come wholly from the mapper, and the new state is
        // stored so that later presses route by it.
        return copy(
            dateUiModel = newDate,
            actionButtonText = newButtonText,
            bannerText = newBanner,
            primaryTextColor = newPrimaryTextColor,
            programTextColor = newProgramTextColor,
            actionButtonTextColor = newButtonTextColor,
            bannerTextColor = newBannerTextColor,
            bannerBackgroundColor = newBannerBackgroundColor,
            linksColor = mapper.getCardAttr(newState),
            actionButtonBackground = newButtonBackground,
            actionButtonIcon = newButtonIcon,
            bannerIcon = newBannerIcon,
            isActionButtonEnabled = mapper.isClickable(newState),
            areLinksEnabled = mapper.isEnabled(newState),
            imageAlpha = mapper.getAlpha(newState),
            showLoading = mapper.isDisabled(newState),
            showBanner = mapper.showsActions(newState),
            state = newState
        )
    }
}
