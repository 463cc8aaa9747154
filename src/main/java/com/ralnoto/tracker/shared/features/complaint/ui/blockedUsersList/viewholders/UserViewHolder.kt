/*
 * Shows one row in the blocked users list. create inflates the row layout. bind fills in the name,
 * the button label and the progress bar visibility, routes button clicks to the model's callback,
 * and then starts the avatar load. The avatar arrives through an Rx subscription, and its
 * disposable is kept so onAction can cancel it. A missing URL and a failed load both fall back to
 * a layered placeholder drawable.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform

import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter.logException
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUserUiModel

import io.reactivex.disposables.Disposable

class UserViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    /**
     * Holds the latest avatar subscription and is replaced on each load. It stays null until a
     * model with an avatar URL is bound.
     */
    private var imageDisposable: Disposable? = null

    /**
     * Runs the interface's default behaviour first, then cancels any pending avatar load so its
     * result is not set on the image view.
     */
    override fun onAction() {
        super.onAction()
        imageDisposable?.dispose()
    }

    fun bind(userUiModel: BlockedUserUiModel, imageDownloadService: ImageLoader) {
        itemView.apply {
            val imageView = findViewById<ImageView>(R.id.userAvatarIv)
            val nameView = findViewById<TextView>(R.id.userNameTv)
            val buttonView = findViewById<TextView>(R.id.userActionTv)
            val progressBar = findViewById<ProgressBar>(R.id.userProgressBar)

            nameView.text = userUiModel.name
            buttonView.text = userUiModel.buttonTitle
            // INVISIBLE rather than GONE keeps the bar's space reserved, so the row does not shift
            // when progress toggles.
            progressBar.visibility = if (userUiModel.isInProgress) View.VISIBLE else View.INVISIBLE

            // The callback is read from the model at click time; if it is null, the click does
            // nothing.
            buttonView.setOnClickListener {
                userUiModel.onButtonClick?.invoke()
            }

            loadAvatar(imageView, userUiModel, imageDownloadService)
        }
    }

    private fun loadAvatar(imageView: ImageView, userUiModel: BlockedUserUiModel, imageDownloadService: ImageLoader) {
        // With a URL, the image is loaded as a circle and set when it succeeds; without one, the
        // placeholder is set straight away.
        userUiModel.avatar?.let { url ->
            imageDisposable = imageDownloadService
                .loadImage(
                    itemView.context, url, transformation = ImageTransform.CIRCLE
                )
                .subscribe(
                    { imageView.setImageDrawable(it) },
                    { showAvatarError(imageView, it) }
                )
        } ?: run {
            imageView.setImageDrawable(ViewUtils.getLayeredBackground(imageView.context))
        }
    }

    companion object {

        /**
         * Logs the load error and shows the same placeholder that is used when no URL is given.
         */
        private fun showAvatarError(imageView: ImageView, error: Throwable) {
            logException(error)
            imageView.setImageDrawable(ViewUtils.getLayeredBackground(imageView.context))
        }

        fun create(parent: ViewGroup): UserViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return UserViewHolder(inflater.inflate(R.layout.blocked_users_list_user_item, parent, false))
        }
    }
}
