/*
 * Shows up to two achievement cards inside a RecyclerView row and lets the user close them one by
 * one. bindWhatsNextModel rebuilds the row from a WhatsNextUiModel. achievementViews and
 * achievements are kept aligned by index, so the card at position i always shows achievements[i].
 * Closing a card drops both entries, pulls in the next waiting achievement, and animates the
 * card's height to zero before removing it; closing the last one collapses the whole container
 * instead. Icon loads are held in disposables until onAction.
 */
package com.ralnoto.tracker.shared.features.whatsnext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import io.reactivex.disposables.CompositeDisposable

class AchievementViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    private val container = view.findViewById<LinearLayout>(R.id.whats_next_container)
    /**
     * Cards currently shown, in the same order as the first entries of achievements.
     */
    private val achievementViews = mutableListOf<View>()
    /**
     * Every achievement still to be shown, including those beyond the two visible ones.
     */
    private val achievements = mutableListOf<Achievement>()

    private val animationDuration: Int = view.resources.getInteger(android.R.integer.config_shortAnimTime)

    private val disposables = CompositeDisposable()

    /**
     * Disposing rather than clearing means any icon load added after this call is cancelled as
     * soon as it is added.
     */
    override fun onAction() {
        super.onAction()
        disposables.dispose()
    }

    fun bindWhatsNextModel(whatsNextUiModel: WhatsNextUiModel, imageDownloadService: ImageLoader) {
        // Old cards are removed first, so rebinding a recycled holder does not stack cards from
        // the previous model.
        achievementViews.forEach {
            container.removeView(it)
        }
        achievementViews.clear()
        achievements.clear()

        achievements.addAll(whatsNextUiModel.achievements)

        container.visibility = if (achievements.isEmpty()) View.GONE else View.VISIBLE

        // At most two achievements are shown at a time
        for (i in 0 until minOf(2, achievements.size)) {
            addAchievementView(imageDownloadService)
        }
    }

    private fun addAchievementView(imageDownloadService: ImageLoader) {
        // Inflated with no parent, so the layout's root layout parameters are not applied;
        // container supplies default ones when the view is added.
        val whatsNextItem = LayoutInflater.from(itemView.context)
            .inflate(R.layout.item_whats_next, null)
            .let { it as ConstraintLayout }
        achievementViews.add(whatsNextItem)

        // The new card was just appended, so its index is the last one and it binds the
        // achievement at that same position, e.g. the second card gets achievements[1].
        bindAchievement(whatsNextItem, achievements[achievementViews.indexOf(whatsNextItem)], imageDownloadService)

        TransitionManager.beginDelayedTransition(whatsNextItem)
        container.addView(whatsNextItem)
    }

    /**
     * Animates the view's height from its current measured height down to 0, rewriting its layout
     * parameters on each frame.
     */
    private fun createHeightAnimator(view: View): ValueAnimator {
        val animator = ValueAnimator.ofInt(
                view.height,
                0)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            val height = valueAnimator.animatedValue as? Int
            height?.let {
                val layoutParams = view.layoutParams
                layoutParams.height = height
                view.layoutParams = layoutParams
            }
        }
        animator.duration = animationDuration.toLong()
        return animator
    }

    private fun bindAchievement(view: View,
        achievement: Achievement, imageDownloadService: ImageLoader) {
        view.findViewById<TextView>(R.id.whats_next_title).text = achievement.title

        with(view.findViewById<TextView>(R.id.whats_next_subtitle)) {
            text = achievement.subtitle
            visibility = if (achievement.subtitle?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }

        loadAchievementIcon(achievement, imageDownloadService, view)

        view.setOnClickListener { achievement.onMessageClick(it) }

        with(view.findViewById<ImageView>(R.id.whats_next_close)) {
            setImageResource(achievement.iconRes)
            setOnClickListener {
                // Ignores repeat taps on a card that is already being removed while its animation
                // runs.
                if (!achievementViews.contains(view)) return@setOnClickListener
                achievement.onAchievementClosed()
                // The achievement is removed by the card's index before the card itself leaves
                // achievementViews, since that index is what links the two lists.
                achievements.removeAt(achievementViews.indexOf(view))
                achievementViews.remove(view)
                if (achievements.isEmpty()) {
                    hideContainer(view)
                } else {
                    removeAchievementView(view, imageDownloadService)
                }
            }
        }
    }

    /**
     * Runs only when at least one achievement remains. For example, with three achievements and
     * cards for the first two, closing the first leaves two achievements and one card, so a card
     * for achievements[1] is added. With two achievements, closing one leaves a single card and
     * nothing is added.
     */
    private fun removeAchievementView(view: View, imageDownloadService: ImageLoader) {
        // Fill the freed slot when more achievements are waiting
        if (achievements.size >= 2) addAchievementView(imageDownloadService)

        val animator = createHeightAnimator(view)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                container.removeView(view)
            }
        })

        animator.start()
    }

    private fun hideContainer(view: View) {
        // The container's original height parameter is saved and restored after collapsing, so a
        // later bind shows the container at its normal size.
        val originalHeight = container.layoutParams.height
        val animator = createHeightAnimator(container)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                container.removeView(view)
                container.visibility = View.GONE
                val layoutParams = container.layoutParams
                layoutParams.height = originalHeight
                container.layoutParams = layoutParams
            }
        })
        animator.start()
    }

    private fun loadAchievementIcon(achievement: Achievement, imageDownloadService: ImageLoader, view: View) {
        // Each load's subscription is kept so onAction can cancel it. A failed load is only
        // logged.
        disposables.add(
                imageDownloadService.loadImage(
                        context = itemView.context,
                        uri = achievement.iconUri,
                        transformation = ImageTransform.NONE,
                        placeholderRes = R.drawable.whats_next_placeholder
                ).subscribe(
                        { setIconDrawable(view, it) },
                        { ErrorReporter.logException(it) }
                        )
        )
    }

    private fun setIconDrawable(view: View, drawable: Drawable) {
        view.findViewById<ImageView>(R.id.whats_next_icon).setImageDrawable(drawable)
    }

}
