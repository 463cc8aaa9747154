/*
 * Builds and binds one program card in a list. create inflates one of two layouts, with or without
 * bottom padding, and starts the card at 75 percent width. bind fills the text, visibility,
 * session icon, markdown description and image from a ProgramUiModel.AvailableProgram, and after
 * layout adjustHeight sizes the text container from measured line heights. The image load is kept
 * in disposable; onAction disposes it and clears the image, so a recycled card does not keep or
 * receive an earlier image.
 */
package com.ralnoto.tracker.shared.features.browse.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppConstants
import app.resources.LayoutIds
import app.resources.ViewIds
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import app.theme.ThemeAttrFactory
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.setWidthPercent
import com.ralnoto.tracker.shared.features.browse.model.ProgramUiModel
import io.reactivex.disposables.Disposable

class ProgramCardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), Action {

    companion object FACTORY {

        fun create(parent: ViewGroup, addBottomPadding: Boolean = true): ProgramCardViewHolder {
            val layoutId = if (addBottomPadding) LayoutIds.program_card_with_padding else LayoutIds.program_card
            val view = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            view.setWidthPercent(75)
            return ProgramCardViewHolder(view)
        }

        /**
         * Gives the description one line when the title wraps to two or more lines, and two
         * otherwise. It then sets the container height to its top padding, plus two title lines,
         * plus one description line, plus the description's top padding; for example 16 + 2×20 +
         * 18 + 4 = 78 pixels. The height comes out the same whichever maxLines was chosen.
         */
        private fun adjustHeight(
            holder: ProgramCardViewHolder,
            containerView: ConstraintLayout
        ) {
            // Calculate description line count if title linecount >= 2 need to
            // setup 1 line for description else 2
            if (holder.titleView.lineCount >= 2)
                holder.descriptionView.maxLines = 1
            else
                holder.descriptionView.maxLines = 2

            // Calculate and set layout Height
            val constraintLayoutHeight = containerView.paddingTop + holder
                .titleView.lineHeight * 2 + holder.descriptionView.lineHeight + holder.descriptionView.paddingTop
            val params = containerView.layoutParams
            params.height = constraintLayoutHeight
            // Assigning layoutParams back, rather than only changing the height field, makes the
            // view request a new layout.
            containerView.layoutParams = params
        }
    }

    private val imageView: ImageView = view.findViewById(ViewIds.programImage)
    private val titleView: TextView = view.findViewById(ViewIds.programTitle)
    private val startDateView: TextView = view.findViewById(ViewIds.programTime)
    private val subtitleView: TextView = view.findViewById(ViewIds.programCancelledTime)
    private val sessionsCountView: TextView = view.findViewById(ViewIds.programSessionsCount)
    private val descriptionView: TextView = view.findViewById(ViewIds.programDescription)
    private val containerLayout: ConstraintLayout? = view.findViewById(ViewIds.programTextContainer)
    private var disposable: Disposable? = null

    override fun onAction() {
        disposable?.dispose()
        imageView.setImageDrawable(null)
    }

    fun bind(
        uiModel: ProgramUiModel.AvailableProgram,
        imageDownloadService: ImageLoader,
        compactView: Boolean,
        onProgramClicked: (String) -> Unit
    ) {
        itemView.setOnClickListener {
            onProgramClicked(uiModel.programId)
        }

        // The width is set on every bind because a recycled holder may last have been bound in the
        // other mode.
        if (compactView) {
            itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            itemView.setWidthPercent(75)
        }

        titleView.text = uiModel.title.orEmpty()
        startDateView.text = uiModel.time.orEmpty()
        // Both time views get the same text, and the flags below choose which one shows. INVISIBLE
        // keeps each view's space, so the card layout does not shift.
        subtitleView.text = uiModel.time.orEmpty()
        sessionsCountView.text = uiModel.sessionsCountText

        //time and cancelled time field visibility
        startDateView.visibility = if (uiModel.isTimeFieldVisible) View.VISIBLE else View.INVISIBLE
        subtitleView.visibility =
            if (uiModel.isCancelledTimeFieldVisible) View.VISIBLE else View.INVISIBLE
        sessionsCountView.visibility =
            if (!uiModel.sessionsCountText.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        sessionsCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            uiModel.sessionsCountIcon,
            null,
            null,
            null
        )

        if (uiModel.description != null) {
            MarkdownMessage.setMarkdownTextWithSpan(
                descriptionView,
                uiModel.description,
                ThemeAttrFactory.createAttrHolder(itemView.context)
            )
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.text = ""
            descriptionView.visibility = View.GONE
        }
        // With no movement method, the description does not scroll or move through links on its
        // own.
        descriptionView.movementMethod = null

        // set height of container layout
        containerLayout?.let {
            // Posting waits until the title has been laid out. Before that, lineCount is zero and
            // adjustHeight would always pick two description lines.
            titleView.post {
                adjustHeight(this, it)
            }
        }
        if (uiModel.image != null) {
            // The subscription is stored so that onAction can dispose it. Errors go to
            // ErrorReporter and leave the image as it was.
            disposable = imageDownloadService.loadImage(
                itemView.context,
                Uri.parse(uiModel.image.toString()),
                transformation = ImageTransform.NONE
            )
                .subscribe({ drawable: Drawable? ->
                    imageView.setImageDrawable(
                        drawable
                    )
                }, ErrorReporter::logException)
        } else {
            imageView.setImageResource(AppConstants.program_image_placeholder)
        }
    }
}
