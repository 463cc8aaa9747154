/*
 * Turns the user's achievement records from the network data source into domain models, looking up
 * each record's catalog entry through LegacyDbUtils. Earned records pass through a category
 * filter, a newest-first sort and a seven-day cutoff to yield one latest achievement. Upcoming
 * records are matched to catalog entries by key and tier to get progress, then padded with
 * zero-tier catalog entries and cut to the top three. Both public methods return lazy Singles
 * subscribed on the io scheduler.
 */
package com.ralnoto.tracker.shared.features.achievements.repository

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.AchievementUtils
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.sections.achievements.domain.LatestAchievementDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.UpcomingAchievementDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.UpcomingAchievementsDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import com.ralnoto.tracker.shared.network.features.achievements.UserAchievementsNetworkDataSource
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AchievementsRepositoryImpl(
    private val userAchievementsNetworkDataSource: UserAchievementsNetworkDataSource =
        UserAchievementsNetworkDataSource()
) : AchievementsRepository {

    private fun filterByCategories(
        list: List<UserAchievementModel>,
        categories: Array<Category>
    ): MutableList<LatestAchievementDomainModel> {
        val result = ArrayList<LatestAchievementDomainModel>()
        for (userAchievement in list) {
            // A record is skipped when no catalog entry exists for its achievement and tier, or
            // when that entry has no category.
            val achievement =
                LegacyDbUtils.getAchievement(userAchievement.achievement, userAchievement.tier)
                    ?: continue
            val category = achievement.getCategory() ?: continue
            // One entry is appended for each element of categories that matches, and
            // ALL_GOALS_CATEGORIES matches any category string.
            for (cat in categories) {
                if (category == cat.getCategoryString()
                    || cat == Category.ALL_GOALS_CATEGORIES
                ) {
                    result.add(
                        LatestAchievementDomainModel(
                            iconCode = achievement.icon,
                            name = achievement.name,
                            earnedDate = userAchievement.earnedTime
                        )
                    )
                }
            }
        }
        return result
    }


    private fun fetchEarnedAchievements(): Single<List<LatestAchievementDomainModel>> {
        // The category list is read inside map, so it is fetched when the network result arrives,
        // not when this method is called.
        return userAchievementsNetworkDataSource.getEarnedAchievements()
            .map { achievementsList ->
                filterByCategories(achievementsList, AchievementUtils.getAchievementCategories())
            }
    }


    private fun fetchLatestEarnedAchievements(): Single<LatestAchievementDomainModel> {
        return fetchEarnedAchievements()
            .map { achievementsList ->
                achievementsList.sortedByDescending { achievementModel ->
                    DateUtil.fromStringToDate(achievementModel.earnedDate)
                }
            }
            .flatMap { achievementsList ->
                achievementsList.firstOrNull()?.let { Single.just(it) }
                    ?: Single.error(NullPointerException("No earned achievements"))
            }
    }

    private fun fetchUpcomingAchievements(): Single<UpcomingAchievementsDomainModel> {
        return userAchievementsNetworkDataSource.getUpcomingAchievements()
            .map { userAchievementsList ->
                val catalogAchievementsList = AchievementUtils.getAchievementCategories()
                    .toList()
                    .mapNotNull { category ->
                        LegacyDbUtils.getAchievementsByCategory(category.categoryString)
                    }
                    .flatten()

                var userAchievementsDomainList = listOf<UpcomingAchievementDomainModel>()

                // Each user record is compared with every catalog entry, so it adds one domain
                // entry per catalog entry sharing its key and tier, and none when nothing matches.
                userAchievementsList.forEach { userRecord ->
                    catalogAchievementsList.forEach { catalogAchievement ->
                        if (userRecord.achievement == catalogAchievement.key &&
                            userRecord.tier == catalogAchievement.tier
                        ) {
                            // Progress is the user's value relative to the catalog target
                            val achievementProgress = if (catalogAchievement.targetValue != 0.0) {
                                // For example a value of 30 against a target of 120 gives 0.25,
                                // and no cap at 1 is applied.
                                userRecord.value / catalogAchievement.targetValue
                            } else {
                                // Without this branch a zero target would divide to infinity or
                                // NaN.
                                0.0
                            }
                            userAchievementsDomainList = userAchievementsDomainList.plus(
                                UpcomingAchievementDomainModel(
                                    catalogAchievement.icon,
                                    catalogAchievement.name,
                                    achievementProgress
                                )
                            )
                        }
                    }
                }

                var catalogZeroTierAchievementsList = AchievementUtils.getAchievementCategories()
                    .toList()
                    .mapNotNull { category ->
                        LegacyDbUtils.getAchievementsByCategory(category.categoryString)
                    }
                    .flatten()
                    .filter { achievement ->
                        achievement.tier == 0
                    }


                // Drop zero-tier catalog entries the user already has progress on
                userAchievementsList.forEach { userAchievementRecord ->
                    catalogZeroTierAchievementsList = catalogZeroTierAchievementsList.filter {
                        // Matching is by key alone, so a user record at any tier removes the
                        // zero-tier entry for that achievement.
                        it.key != userAchievementRecord.achievement
                    }
                }

                val catalogZeroTierAchievementsDomainList = catalogZeroTierAchievementsList.map {
                    UpcomingAchievementDomainModel(
                        iconCode = it.icon,
                        name = it.name,
                        progress = 0.0
                    )
                }

                // User-progress entries come first and zero-progress entries after, but
                // getThreeUpcomingAchievements re-sorts them anyway.
                val mergedUpcomingAchievements =
                    userAchievementsDomainList.plus(catalogZeroTierAchievementsDomainList)

                return@map UpcomingAchievementsDomainModel(mergedUpcomingAchievements)
            }
    }

    override fun getThreeUpcomingAchievements(): Single<UpcomingAchievementsDomainModel> {
        return fetchUpcomingAchievements()
            .map { achievementsDomainModel ->
                return@map UpcomingAchievementsDomainModel(
                    achievements = achievementsDomainModel.achievements
                        .sortedWith(compareBy<UpcomingAchievementDomainModel> { -it.progress }
                            .thenBy { it.name }
                    )
                        .take(3)
                )
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getLatestAchievementWithinSevenDays(): Single<LatestAchievementDomainModel> {
        // Errors from the fetch, including the empty-list error, bypass this flatMap and reach the
        // subscriber unchanged. Only the newest achievement is checked, so if it is too old no
        // earlier one can qualify.
        return fetchLatestEarnedAchievements()
            .flatMap { achievementDomainModel ->
                achievementDomainModel.earnedDate?.let {
                    DateUtil.fromStringToDate(it)?.let { dateTime ->
                        val timeDiff = dateTime.time
                        // Anything earned before the moment seven days ago is rejected. An earned
                        // date that is null, or that fromStringToDate cannot parse, also
                        // falls through to the error below.
                        if(timeDiff < DateUtil.millisDaysAgo(7)) {
                            return@flatMap Single.error<LatestAchievementDomainModel>(IllegalStateException("No earned achievements in last seven days"))
                        }
                    }
                } ?: return@flatMap Single.error<LatestAchievementDomainModel>(IllegalStateException("No earned achievements in last seven days"))

                // Reached only when the date parsed and was not older than the cutoff, because the
                // inner if then yields Unit and keeps the outer let non-null.
                Single.just(achievementDomainModel)
            }
            .subscribeOn(Schedulers.io())
    }
}
