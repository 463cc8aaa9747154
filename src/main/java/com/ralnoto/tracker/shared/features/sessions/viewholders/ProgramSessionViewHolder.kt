/*
 * Binds one program session row and manages the image load that goes with it. bind sets the text,
 * status color, icon and optional date view, then starts an image load through ImageLoader. It
 * then sets visibility from which fields are empty and adds a click handler that opens the session
 * details. The subscription field links bind and onAction: each bind disposes the previous load,
 * and onAction cancels the current one.
 */
package com.ralnoto.tracker.shared.features.sessions.viewholders

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateView
import com.ralnoto.tracker.shared.features.sessions.model.ProgramSessionUiModel
import io.reactivex.disposables.Disposable

class ProgramSessionViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {
    companion object FACTORY {
        fun create(parent: ViewGroup): ProgramSessionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.program_session_item_layout, parent, false)
            return ProgramSessionViewHolder(view)
        }
    }

    /**
     * Holds only the image load started by the latest bind, which onAction and the next bind
     * dispose.
     */
    private var subscription: Disposable? = null

    private val dateView: ProgramSessionDateView = itemView.findViewById(R.id.programSessionDateView)
    private val titleTv: TextView = itemView.findViewById(R.id.programSessionTitleTv)
    private val participantsTv: TextView = itemView.findViewById(R.id.programSessionParticipantsTv)
    private val dateTv: TextView = itemView.findViewById(R.id.programSessionDateTv)
    private val statusTv: TextView = itemView.findViewById(R.id.programSessionStatusTv)
    private val statusIv: ImageView = itemView.findViewById(R.id.programSessionStatusIv)
    private val imageIv: ImageView = itemView.findViewById(R.id.programSessionImageIv)
    /**
     * These are captured once, when the holder is built and before any bind changes the colors.
     * Rows with no stateColorAttr can then go back to the layout's own colors after the holder is
     * recycled.
     */
    private val defaultStatusTextColors: ColorStateList = statusTv.textColors
    private val defaultStatusTint: ColorStateList? = ImageViewCompat.getImageTintList(statusIv)

    // Cancels the image download started in bind.
    override fun onAction() {
        subscription?.dispose()
    }

    fun bind(
        model: ProgramSessionUiModel,
        brandManager: ThemeManager,
        imageDownloadService: ImageLoader,
        parentActivity: Activity
    ) {
        titleTv.text = model.title
        participantsTv.text = model.participants
        dateTv.text = model.date

        statusTv.text = model.statusText

        // Resolves the theme attribute through ThemeManager and applies the color to the status
        // text and the icon tint, so the two match.
        model.stateColorAttr?.let {
            val color = brandManager.getColorForAttr(itemView.context, it)
            statusTv.setTextColor(color)
            ImageViewCompat.setImageTintList(statusIv, ColorStateList.valueOf(color))
        } ?: run {
            statusTv.setTextColor(defaultStatusTextColors)
            ImageViewCompat.setImageTintList(statusIv, defaultStatusTint)
        }

        // A null icon clears the drawable instead of leaving the previous item's icon in place.
        model.statusIcon?.let { statusIv.setImageResource(it) } ?: statusIv.setImageDrawable(null)

        // The date view is bound only when a model exists. A null model leaves the old content in
        // place, which the visibility step below hides.
        model.dateUiModel?.let {
            dateView.bind(brandManager, it, 0f, 0f, rightBottomCorner = 0f)
        }

        // Disposing first stops a slow load for the previous item from drawing into this recycled
        // row. Load errors are logged and do not change the image.
        subscription?.dispose()
        subscription = imageDownloadService.loadImage(itemView.context, model.image, R.drawable.program_session_placeholder)
            .subscribe(
                { drawable -> imageIv.setImageDrawable(drawable) },
                { error -> ErrorReporter.logException(error) }
            )

        // Null and empty strings are treated the same. The status icon follows statusText rather
        // than statusIcon, so an icon with no text stays hidden.
        participantsTv.visibility = if (model.participants.isNullOrEmpty()) View.GONE else View.VISIBLE
        statusTv.visibility = if (model.statusText.isNullOrEmpty()) View.GONE else View.VISIBLE
        statusIv.visibility = if (model.statusText.isNullOrEmpty()) View.GONE else View.VISIBLE
        dateTv.visibility = if (model.date.isNullOrEmpty()) View.GONE else View.VISIBLE
        dateView.visibility = if (model.dateUiModel == null) View.GONE else View.VISIBLE

        // Each bind replaces the listener, so the captured id always belongs to the item the row
        // is currently showing.
        itemView.setOnClickListener {
            ProgramSessionDetailsActivity.launch(parentActivity, model.id)
        }
    }
}
