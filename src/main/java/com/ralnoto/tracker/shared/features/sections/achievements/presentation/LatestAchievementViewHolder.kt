/*
 * Shows one latest-achievement row. create inflates the item layout without attaching it to the
 * parent, and bind writes the name, icon code and formatted earned date into that layout's views.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.presentation

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView
import java.text.SimpleDateFormat

class LatestAchievementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            LatestAchievementViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.latest_achievement_section_item_layout, parent, false)
            )
    }

    /**
     * Built once per holder from the app locale. getBestDateTimePattern rearranges the day, short
     * month and year skeleton into that locale's usual order, so the printed date differs by
     * locale.
     */
    private val dateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            AppLocale.getLocale(),
            "dd MMM yyyy"
        ),
        AppLocale.getLocale()
    )

    /**
     * Views are looked up again on every bind rather than cached.
     */
    fun bind(latestAchievementUiModel: LatestAchievementUiModel) {
        itemView.findViewById<TextView>(R.id.achievementNameTv).text =
            latestAchievementUiModel.name
        itemView.findViewById<ActivityTypeIconView>(R.id.achievementIcon).setIconCode(
            latestAchievementUiModel.iconCode
        )
        // A null date sets empty text, which clears any date left from an earlier bind of a reused
        // holder.
        itemView.findViewById<TextView>(R.id.achievementDateTv).text =
            latestAchievementUiModel.earnedDate?.let { dateFormat.format(it) } ?: ""
    }
}
