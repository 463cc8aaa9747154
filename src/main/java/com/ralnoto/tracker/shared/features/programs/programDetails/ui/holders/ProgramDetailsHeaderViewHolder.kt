/*
 * Fills the program header row from a ProgramDescriptionUiModel: title, markdown description,
 * time, session count, a more-info link and an image. bind is the only entry point and must run on
 * every reuse, because it sets each view again, writing empty text or hiding the view when a value
 * is null. One colour, picked from the ThemeManager by the cancelled flag, is applied to all text.
 * The image load is an Rx subscription kept in a single field that loadImage and onAction share;
 * each new bind or action disposes the previous one.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.theme.ThemeAttrFactory
import app.theme.ThemeManager
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter.logException
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.tintCompoundDrawables
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramDescriptionUiModel
import io.reactivex.disposables.Disposable

/**
 * Also implements Action; its onAction cancels any image load still in flight for this row.
 */
internal class ProgramDetailsHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    companion object {
        /**
         * Passing false inflates without attaching, since RecyclerView attaches the item view
         * itself.
         */
        fun create(parent: ViewGroup): ProgramDetailsHeaderViewHolder {
            return ProgramDetailsHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_details_header, parent, false)
            )
        }
    }

    private val timeView = view.findViewById<TextView>(R.id.program_time)
    private val titleView = view.findViewById<TextView>(R.id.program_title)
    private val descriptionView = view.findViewById<TextView>(R.id.program_description)
    private val sessionsCountView = view.findViewById<TextView>(R.id.program_sessions_count)
    private val cancelledView = view.findViewById<View>(R.id.program_cancelled)

    /**
     * Subscription for the current image load. onAction and the next bind dispose it so a late
     * result no longer reaches the view.
     */
    private var disposable: Disposable? = null

    fun bind(
        uiModel: ProgramDescriptionUiModel,
        brandManager: ThemeManager,
        imageDownloadService: ImageLoader,
    ) {
        titleView.text = uiModel.title.orEmpty()
        // A null description writes empty text so a recycled row does not keep the previous
        // program's description.
        uiModel.description?.let {
            MarkdownMessage.setMarkdownTextWithSpan(
                descriptionView,
                it,
                ThemeAttrFactory.createAttrHolder(itemView.context)
            )
        } ?: descriptionView.setText("")
        // Shown when the model shows a time, or a cancelled one: the cancelled label is in its text.
        timeView.isVisible = uiModel.isTimeFieldVisible || uiModel.isCancelledTimeFieldVisible
        // The text is set even when the view is hidden, so it is never stale once it becomes
        // visible.
        timeView.text = uiModel.time.orEmpty()
        bindSessionsCount(uiModel)
        bindMoreInfo(uiModel)
        applyBrandColors(uiModel.isCancelledTimeFieldVisible, brandManager)
        loadImage(uiModel, imageDownloadService)
    }

    override fun onAction() {
        super.onAction()
        disposable?.dispose()
    }

    private fun bindSessionsCount(uiModel: ProgramDescriptionUiModel) {
        val sessionsCount = uiModel.sessionsCount
        // isInvisible keeps the view's space, so the layout does not shift when the count is
        // missing; for a count of 3 the sessions_count token in the string resource becomes "3".
        sessionsCountView.isInvisible = sessionsCount == null
        sessionsCount?.let {
            sessionsCountView.text = TextTemplate.replaceTokens(
                itemView.context.getString(R.string.programs_sessions_count),
                "sessions_count" to it.toString()
            )
        }
    }

    private fun bindMoreInfo(uiModel: ProgramDescriptionUiModel) {
        val moreInfoButton = itemView.findViewById<TextView>(R.id.program_more_info)
        // The listener captures the model from this bind; a later bind replaces it with the new
        // model.
        moreInfoButton.setOnClickListener { v -> openMoreInfo(uiModel, v) }
        moreInfoButton.isVisible = uiModel.moreInfoUri != null
    }

    private fun openMoreInfo(uiModel: ProgramDescriptionUiModel, v: View) {
        CustomTabsHelper.openUrl(itemView.context, uiModel.moreInfoUri)
    }

    private fun applyBrandColors(cancelledTimeFieldVisible: Boolean, brandManager: ThemeManager) {
        // A cancelled program uses activeColor and any other uses inactiveColor; the same colour
        // then goes to every text view and compound drawable below.
        val color = when {
            cancelledTimeFieldVisible -> {
                brandManager.getColorForAttr(itemView.context, R.attr.activeColor)
            }
            else -> {
                brandManager.getColorForAttr(itemView.context, R.attr.inactiveColor)
            }
        }
        titleView.setTextColor(color)
        descriptionView.setTextColor(color)
        timeView.setTextColor(color)
        timeView.tintCompoundDrawables(color)
        sessionsCountView.setTextColor(color)
        sessionsCountView.tintCompoundDrawables(color)
        // The cancelled marker shows for the same flag that chose the colour.
        cancelledView.isVisible = cancelledTimeFieldVisible
    }

    private fun loadImage(uiModel: ProgramDescriptionUiModel, imageDownloadService: ImageLoader) {
        val imageView = itemView.findViewById<ImageView>(R.id.program_image)
        val imageUri = uiModel.image
        // Dispose first so a load started for an earlier item cannot set its image on this reused
        // view.
        disposable?.dispose()
        if (imageUri == null) {
            // No image URI shows the placeholder drawable at once, with no subscription kept.
            imageView.setImageResource(R.drawable.program_placeholder)
        } else {
            disposable = imageDownloadService
                .loadImage(
                    itemView.context,
                    Uri.parse(imageUri.toString()),
                    transformation = ImageTransform.NONE
                )
                .subscribe({ imageView.setImageDrawable(it) }, ::logException)
        }
    }
}
