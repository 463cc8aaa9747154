/*
 * Fills the header row of a partner content details list from a HeaderModel. The factory inflates
 * the layout, and the constructor looks up the five child views once. bind then runs five steps in
 * turn: image, title, description, link button and session count. Each step handles a null field
 * by hiding, clearing or defaulting its view, so a recycled holder does not keep content from an
 * earlier model. The only state kept between calls is the image load subscription, which bindImage
 * and onAction both dispose.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppConstants
import app.resources.LayoutIds
import app.resources.ViewIds
import app.avatar.ImageLoader
import app.theme.ThemeAttrFactory
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.HeaderModel
import io.reactivex.disposables.Disposable

internal class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Action {

    companion object Factory {

        fun create(parent: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.partnerContentDetailsHeader, parent, false)
            return HeaderViewHolder(view)
        }

    }

    private val image: ImageView = itemView.findViewById(ViewIds.partnerContentDetailsIv)
    private val title: TextView = itemView.findViewById(ViewIds.partnerContentDetailsTitleTv)
    private val description: TextView = itemView.findViewById(ViewIds.partnerContentDetailsDescriptionTv)
    private val moreInfo: TextView = itemView.findViewById(ViewIds.partnerContentDetailsMoreInfoTv)
    private val sessionsCount: TextView = itemView.findViewById(ViewIds.partnerContentDetailsSessionsCountTv)

    /**
     * Handle to the in-flight image load. It is null until the first non-null imageUrl is bound,
     * and after a null imageUrl it still holds the old, already disposed handle.
     */
    private var subscription: Disposable? = null

    /**
     * Renders the description as markdown, with spans styled from the current theme attributes. A
     * null description clears the text so a reused row shows nothing.
     */
    private fun bindDescription(model: HeaderModel) {
        if (model.description != null) {
            MarkdownMessage.setMarkdownTextWithSpan(
                    description,
                    model.description,
                    ThemeAttrFactory.createAttrHolder(itemView.context)
            )
        } else {
            description.text = null
        }
    }

    private fun bindImage(model: HeaderModel, imageService: ImageLoader) {
        // Cancels the previous load first, so a late result for an earlier model cannot overwrite
        // this row's image after the holder is recycled.
        subscription?.dispose()
        if (model.imageUrl == null) {
            image.setImageResource(AppConstants.defaultHeaderImage)
        } else {
            // The drawable is applied and errors are reported in side effects. The empty error
            // consumer in subscribe keeps RxJava from treating the already logged failure as
            // unhandled.
            subscription = imageService
                    .loadImage(itemView.context, Uri.parse(model.imageUrl))
                    .doOnNext { applyImage(it) }
                    .doOnError { logError(it) }
                    .subscribe({ }, { })
        }
    }

    private fun applyImage(drawable: Drawable) {
        image.setImageDrawable(drawable)
    }

    private fun logError(e: Throwable) {
        ErrorReporter.logException(e)
    }

    /**
     * Shows the more-info link only when the model has one. Otherwise the view is hidden and its
     * listener removed, so a recycled row cannot open the previous model's link.
     */
    private fun bindMoreInfo(model: HeaderModel) {
        if (model.link == null) {
            moreInfo.visibility = View.GONE
            moreInfo.setOnClickListener(null)
        } else {
            moreInfo.visibility = View.VISIBLE
            moreInfo.setOnClickListener { openLink(model, it) }
        }
    }

    private fun openLink(model: HeaderModel, view: View) {
        CustomTabsHelper.openUrl(itemView.context, model.link)
    }

    /**
     * Shows the count as plain digits, so a count of 12 becomes the text 12. A null count hides
     * the view and clears its text.
     */
    private fun bindSessionsCount(model: HeaderModel) {
        if (model.count == null) {
            sessionsCount.visibility = View.GONE
            sessionsCount.text = null
        } else {
            sessionsCount.visibility = View.VISIBLE
            sessionsCount.text = model.count.toString()
        }
    }

    /**
     * Stops any pending image load, the same disposal that bindImage does before starting a new
     * one.
     */
    override fun onAction() {
        subscription?.dispose()
    }

    /**
     * Binds every header view from uiModel. imageService is passed on each call rather than
     * stored, and a null title simply clears the title text.
     */
    fun bind(uiModel: HeaderModel, imageService: ImageLoader) {
        bindImage(uiModel, imageService)
        title.text = uiModel.title
        bindDescription(uiModel)
        bindMoreInfo(uiModel)
        bindSessionsCount(uiModel)
    }
}
