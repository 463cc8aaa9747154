/*
 * Supplies the two sources the achievements use case combines, each as a Single that emits one
 * model or an error.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain.repository

import com.ralnoto.tracker.shared.features.sections.achievements.domain.LatestAchievementDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.UpcomingAchievementsDomainModel
import io.reactivex.Single

interface AchievementsRepository {
    /**
     * An empty achievements list here makes the use case leave out the upcoming part.
     */
    fun getThreeUpcomingAchievements(): Single<UpcomingAchievementsDomainModel>
    fun getLatestAchievementWithinSevenDays(): Single<LatestAchievementDomainModel>
}
