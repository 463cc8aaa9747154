/*
 * Section item holding the achievements of an optional group for AchievementViewHolder. When
 * startEmpty is set, or no group is given, the list starts empty.
 */
package com.ralnoto.tracker.shared.features.whatsnext

import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.whatsnext.catalog.AchievementsGroup
import com.ralnoto.tracker.shared.features.whatsnext.catalog.toCatalogItems

class WhatsNextUiModel(
        startEmpty: Boolean,
        group: AchievementsGroup?,
        onAchievementRemoved: ((String, Int) -> Unit)?) : SectionItem {
    val achievements: MutableList<Achievement> =
        if (startEmpty) {
            mutableListOf()
        } else {
            // Each catalog item's removal callback first drops the matching achievement from this
            // list, then forwards key and tier to onAchievementRemoved when one was given.
            group?.toCatalogItems { key, tier ->
                removeAchievementAction(key, tier)
                onAchievementRemoved?.invoke(key, tier)
            }?.toMutableList() ?: mutableListOf()
        }

    // Removes the first achievement with the given key and tier; null when none matches
    val removeAchievementAction: (String, Int) -> Boolean? = { key: String, tier: Int ->
        achievements.find { it.identifier.key == key && it.identifier.tier == tier }?.let {
            achievements.remove(it)
        }
    }

}
