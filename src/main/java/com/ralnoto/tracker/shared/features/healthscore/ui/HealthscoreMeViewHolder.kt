/*
 * Binds the Me header: the health score text, the edit button and a round avatar. Both click
 * listeners are set once in init, so rebinding never adds more of them. Each bind cancels the
 * previous avatar load before starting a new one, and onAction cancels a pending load.
 */
package com.ralnoto.tracker.shared.features.healthscore.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import com.mitefen.R
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreMeUiModel
import io.reactivex.disposables.Disposable

/**
 * The Me page header: health score and round avatar. Tapping the avatar (or the edit button shown
 * while no avatar is set) calls onEditAvatar.
 */
class HealthscoreMeViewHolder(view: View, private val onEditAvatar: () -> Unit) : RecyclerView.ViewHolder(view), Action {

    private val hsValueTv: TextView = view.findViewById(R.id.hsValueTv)
    private val avatarIv: ImageView = view.findViewById(R.id.userAvatarIv)
    private val editAvatarButton: View = view.findViewById(R.id.editAvatarButton)

    private var avatarLoading: Disposable? = null

    init {
        // The avatar and the edit button run the same callback, so either one opens avatar
        // editing.
        avatarIv.setOnClickListener { onEditAvatar() }
        editAvatarButton.setOnClickListener { onEditAvatar() }
    }

    fun bind(item: HealthscoreMeUiModel, imageLoader: ImageLoader) {
        // A null score shows empty text.
        hsValueTv.text = item.healthscore.orEmpty()
        editAvatarButton.visibility = if (item.editable) View.VISIBLE else View.GONE

        // Cancelling the earlier load keeps a recycled holder from getting a late image meant for
        // its previous item.
        avatarLoading?.dispose()
        // Exactly one source is passed. A null or empty avatarUri gives uri null and the default
        // avatar drawable, while any other value gives the parsed uri and a null resId.
        avatarLoading = imageLoader.loadImage(
            itemView.context,
            uri = item.avatarUri?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) },
            resId = R.drawable.ic_default_avatar.takeIf { item.avatarUri.isNullOrEmpty() },
            transformation = ImageTransform.CIRCLE
        ).subscribe({ avatarIv.setImageDrawable(it) }, ErrorReporter::logException)
    }

    override fun onAction() {
        // Setting the field to null makes a later dispose call a no-op until the next bind.
        avatarLoading?.dispose()
        avatarLoading = null
    }

    companion object {
        fun create(parent: ViewGroup, onEditAvatar: () -> Unit) = HealthscoreMeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_healthscore_me, parent, false),
            onEditAvatar
        )
    }
}
