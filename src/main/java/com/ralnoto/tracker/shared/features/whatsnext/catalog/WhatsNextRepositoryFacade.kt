package com.ralnoto.tracker.shared.features.whatsnext.catalog

import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import f.b.b_2

class WhatsNextRepositoryFacade(
    private val whatsNextRepository: WhatsNextAchievementsRepository
) {
    /**
     * Delegates to completeAchievement on the repository and returns its b_2 result unchanged.
     */
    fun findAchievement(key: String, tier: Int): b_2 = whatsNextRepository.completeAchievement(key, tier)

}
