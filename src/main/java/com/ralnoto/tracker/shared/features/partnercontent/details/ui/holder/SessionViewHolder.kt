/*
 * Fills one session row of the partner content details list from a SessionModel and makes the row
 * open the session's link when tapped. The constructor looks up the views and, once per holder,
 * gives the icon container a circular shadow background with a color from the theme. bind sets the
 * click listener, starts the image load and fills the title, tip, visited text and icon, hiding
 * optional texts that are null or empty. A tap first records a screen event named from the session
 * id and then opens the uri. The image load subscription is the only mutable state, and it is
 * disposed on rebind and in onAction.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppConstants
import app.AttrIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.ViewIds
import app.ui.util.dpToPx
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.SessionModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing.CircleShadowDrawable
import io.reactivex.disposables.Disposable

internal class SessionViewHolder(itemView: View, brandManager: ThemeManager) : RecyclerView.ViewHolder(itemView), Action {

    companion object Factory {

        fun create(parent: ViewGroup, brandManager: ThemeManager): SessionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.partnerContentDetailsItem, parent, false)
            return SessionViewHolder(view, brandManager)
        }

    }

    private val image: ImageView = itemView.findViewById(ViewIds.partnerContentSessionIv)
    private val title: TextView = itemView.findViewById(ViewIds.partnerContentSessionTitleTv)
    private val tipText: TextView = itemView.findViewById(ViewIds.partnerContentSessionTipTv)
    private val visitedText: TextView = itemView.findViewById(ViewIds.partnerContentSessionVisitedTv)
    private val chevron: ImageView = itemView.findViewById(ViewIds.partnerContentSessionChevronIv)

    private val icon: ImageView = itemView.findViewById(ViewIds.partnerContentSessionIconIv)
    private val iconContainer: View = itemView.findViewById(ViewIds.partnerContentSessionIconContainer)

    private var subscription: Disposable? = null

    /**
     * The shadow background depends only on the theme and context, not on the model, so it is
     * built here once instead of on every bind. Its fill is white and its shadow color comes from
     * the theme attribute.
     */
    init {
        val shadowColor = brandManager.getResIdForAttr(itemView.context, AttrIds.shadowColor)
        iconContainer.background = CircleShadowDrawable(Color.WHITE, shadowColor, dpToPx(2f))
    }

    /**
     * Records the screen event first and then opens uri. The view argument is the one passed in by
     * the click listener.
     */
    private fun onSessionClick(uiModel: SessionModel, analytics: AnalyticsTracker, uri: String, view: View) {
        trackScreenCreated(uiModel, analytics)
        CustomTabsHelper.openUrl(itemView.context, uri)
    }

    private fun bindImage(model: SessionModel, imageService: ImageLoader) {
        // Disposes the previous load so a slow result for an earlier model cannot replace the
        // image of this recycled row. A null imageUrl shows the default session image instead.
        subscription?.dispose()
        if (model.imageUrl == null) {
            image.setImageResource(AppConstants.defaultSessionImage)
        } else {
            // Failures are logged as a debug message that names the failing url. The empty error
            // consumer in subscribe keeps RxJava from raising the error as unhandled.
            subscription = imageService
                    .loadImage(itemView.context, Uri.parse(model.imageUrl))
                    .doOnError { logImageError(model, it) }
                    .doOnNext(this::applyImage)
                    .subscribe({ }, { })
        }
    }

    private fun logImageError(model: SessionModel, error: Throwable) {
        ErrorReporter.logDebug("Image uri ${model.imageUrl} failed")
    }

    private fun applyImage(drawable: Drawable) {
        image.setImageDrawable(drawable)
    }

    private fun trackScreenCreated(model: SessionModel, analytics: AnalyticsTracker) {
        val trackingData = TrackingState()
        // Builds the tracking name by replacing the id token in a string resource with model.id.
        // The same text is then used as both the root activity name and the screen title.
        val sessionTrackingId = TextTemplate.replaceTokens(
                itemView.context.getString(ResourceIds.partnerContentSessionAnalyticsTitle),
                Pair("id", model.id)
        )
        trackingData.rootActivityName = sessionTrackingId
        trackingData.screenTitle = sessionTrackingId

        analytics.trackScreenEvent(ScreenEvent.WOL_PARTNER_SESSION_SCREEN_CREATED, trackingData)
    }

    /**
     * Cancels any pending image load without rebinding the row.
     */
    override fun onAction() {
        subscription?.dispose()
    }

    fun bind(uiModel: SessionModel, imageService: ImageLoader, analytics: AnalyticsTracker) {
        // The listener is set only when uri is non-null. setOnClickListener returns Unit, which is
        // not null, so the elvis branch runs only for a null uri and clears any listener left from
        // a previously bound model.
        uiModel.uri?.let { uri -> itemView.setOnClickListener { view -> onSessionClick(uiModel, analytics, uri, view) } }
                ?: itemView.setOnClickListener(null)

        bindImage(uiModel, imageService)
        title.text = uiModel.title
        // isNullOrEmpty hides the tip both for null and for an empty string, so a tip of "" leaves
        // no blank gap. The old text stays in the hidden view until a non-empty tip is bound.
        if (uiModel.tip.isNullOrEmpty()) {
            tipText.visibility = View.GONE
        } else {
            tipText.visibility = View.VISIBLE
            tipText.text = uiModel.tip
        }

        // Visited text follows the same rule as the tip: null or empty hides the view.
        if (uiModel.visitedText.isNullOrEmpty()) {
            visitedText.visibility = View.GONE
        } else {
            visitedText.visibility = View.VISIBLE
            visitedText.text = uiModel.visitedText
        }

        // iconResId is non-null, so the icon is replaced on every bind and there is no default
        // branch.
        icon.setImageResource(uiModel.iconResId)
    }
}
