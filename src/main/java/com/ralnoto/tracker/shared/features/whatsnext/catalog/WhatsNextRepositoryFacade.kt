package com.ralnoto.tracker.shared.features.whatsnext.catalog

import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import io.reactivex.Completable

class WhatsNextRepositoryFacade(
    private val whatsNextRepository: WhatsNextAchievementsRepository
) {
    /**
     * Delegates to completeAchievement on the repository and returns its Completable result unchanged.
     */
    fun findAchievement(key: String, tier: Int): Completable = whatsNextRepository.completeAchievement(key, tier)

}
