/*
 * Shows one active goal as a list row. bind fills in the title and progress text, starts an
 * asynchronous image load whose bitmap goes into the row's image view, and makes a tap open the
 * goal's link through the IntentResolver. The load's Disposable is kept so that onAction can
 * cancel it.
 */
package com.ralnoto.tracker.shared.features.goals.section

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import io.reactivex.disposables.Disposable

class GoalViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    private var imageSubscription: Disposable? = null

    /**
     * Disposes the load started by the latest bind, so a bitmap that arrives later is not set on
     * this row.
     */
    override fun onAction() {
        imageSubscription?.dispose()
    }

    fun bind(goalUiModel: LinkAction, imageLoader: ImageLoader, deeplinkingResolver: IntentResolver) = with(itemView) {
        val goalTitleTv: TextView = itemView.findViewById(R.id.goalTitleTv)
        val goalIv: ImageView = itemView.findViewById(R.id.goalIv)
        val startNewGoalLinkTv: TextView = itemView.findViewById(R.id.startNewGoalLinkTv)

        goalTitleTv.text = goalUiModel.label
        // progress is a function of Context, evaluated here with the row's own context to produce
        // the label.
        startNewGoalLinkTv.text = goalUiModel.progress(itemView.context)

        setOnClickListener { view ->
            openGoalDeepLink(deeplinkingResolver, goalUiModel, itemView)
        }

        imageSubscription = imageLoader
                .loadImage(context, Uri.parse(goalUiModel.uri.toString()), transformation = ImageTransform.NONE)
                .subscribe({ imageBitmap -> goalIv.setImageDrawable(imageBitmap) }, ErrorReporter::logException)
    }

    private fun openGoalDeepLink(deeplinkingResolver: IntentResolver, goalUiModel: LinkAction, view: View) = with(goalUiModel) {
        deeplinkingResolver.resolve(view.context, link, brandChange = false)
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): GoalViewHolder =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.goal_section_item_layout, parent, false)
                        .let { GoalViewHolder(it) }
    }
}
