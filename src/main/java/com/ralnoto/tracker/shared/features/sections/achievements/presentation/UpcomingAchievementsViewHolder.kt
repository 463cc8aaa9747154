/*
 * Shows up to three upcoming achievements in one row, each in a fixed slot made of a container, an
 * icon and a description. create inflates the layout. The three slot lists are looked up once when
 * the holder is built and are indexed in parallel, so bind fills slot i from achievement i.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView

class UpcomingAchievementsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            UpcomingAchievementsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.upcoming_achievements_section_item_layout, parent, false)
            )
    }

    /**
     * Index 0, 1 and 2 mean the first, second and third slot, in the same order across all three
     * lists.
     */
    private val containers = listOf(
        itemView.findViewById<LinearLayout>(R.id.firstAchievementContainerLl),
        itemView.findViewById<LinearLayout>(R.id.secondAchievementContainerLl),
        itemView.findViewById<LinearLayout>(R.id.thirdAchievementContainerLl)
    )

    private val icons = listOf(
        itemView.findViewById<ActivityTypeIconView>(R.id.firstAchievementIcon),
        itemView.findViewById<ActivityTypeIconView>(R.id.secondAchievementIcon),
        itemView.findViewById<ActivityTypeIconView>(R.id.thirdAchievementIcon)
    )

    private val descriptions = listOf(
        itemView.findViewById<TextView>(R.id.firstAchievementDescriptionTv),
        itemView.findViewById<TextView>(R.id.secondAchievementDescriptionTv),
        itemView.findViewById<TextView>(R.id.thirdAchievementDescriptionTv)
    )

    fun bind(upcomingAchievementsUiModel: UpcomingAchievementsUiModel) {
        // Hiding every slot first resets a reused holder, so after an earlier bind with three
        // achievements, a bind with two leaves the third slot hidden.
        containers.forEach { it.visibility = View.GONE }

        // Precondition: at most three achievements, since each list holds exactly three slots.
        upcomingAchievementsUiModel.achievements.forEachIndexed { i, achievement ->
            containers[i].visibility = View.VISIBLE
            icons[i].setIconCode(achievement.iconCode)
            // A null description sets empty text, so text from an earlier bind does not remain.
            descriptions[i].text = achievement.description ?: ""
        }
    }
}
