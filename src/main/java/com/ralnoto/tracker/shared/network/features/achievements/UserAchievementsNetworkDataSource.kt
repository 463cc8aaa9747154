/*
 * Fetches a user's achievements over the network and splits them into earned ones, upcoming ones
 * (one per achievement, at its lowest tier) and the single-page "what's next" set. Every read
 * starts from the user record from the user data source and resolves the achievements endpoint
 * from that user's links. Full listings follow page links through paginateCollection, and each
 * completed listing marks the cached completed-achievements list as stale. Marking a "what's next"
 * message creates a new user achievement through the user's links, or updates an existing one at
 * an address built from the root document's links.
 */
package com.ralnoto.tracker.shared.network.features.achievements

import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.common.sections.data.assets.models.WhatsNextNewUserAchievementRequestBody
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextMessageDomainModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.buildUserAchievementRequest
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.network.client.RetrofitClientManager
import app.network.paging.findLinkHref
import app.network.paging.paginateCollection
import app.catalog.repository.UserNetworkDataSource
import app.catalog.repository.UserDataSource
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap

/**
 * Each collaborator has a default built from the shared Retrofit client manager, so tests can pass
 * their own user source and services instead.
 */
class UserAchievementsNetworkDataSource constructor(
    private val userDataSource: UserDataSource = UserNetworkDataSource(),
    private val rootService: RootRetrofitService = RetrofitClientManager.getLegacyComponent().rootService,
    private val achievementsRetrofitService: AchievementsRetrofitService = RetrofitClientManager.getRetrofit().create(AchievementsRetrofitService::class.java)
) {

    fun getEarnedAchievements(): Single<List<UserAchievementModel>> {
        // Streams the merged list item by item and keeps only those with an earned time, keeping
        // their order from the list.
        return getUserAchievements()
            .flattenAsObservable { it }
            .filter { isEarned(it) }
            .toList()
    }


    fun getUpcomingAchievements(): Single<List<UserAchievementModel>> {
        // The filter must run before tier selection; otherwise an earned low tier could hide the
        // next unearned tier of the same achievement.
        return getUserAchievements()
            .map { filterUpcoming(it) }
            .map { selectLowestTiers(it) }
    }


    fun getWhatsNextAchievements(): Single<List<UserAchievementModel>> {
        // Reads one response with up to 250 items and never follows further pages, unlike the full
        // listing below.
        return userDataSource.getUser()
            .flatMap { requestWhatsNextAchievements(it) }
            .subscribeOn(Schedulers.io())
            .map { extractWhatsNextAchievements(it) }
    }

    // Creates a new "what's next" user achievement when none exists yet, otherwise updates the existing one
    fun markWhatsNextMessage(whatsNextMessageDomainModel: WhatsNextMessageDomainModel): Completable {
        // A null userAchievement and a null or empty id both take the create path; only a
        // non-empty id leads to an update.
        whatsNextMessageDomainModel.userAchievement?.id.let { achievementId ->
            return if (achievementId.isNullOrEmpty()) {
                userDataSource.getUser()
                    .flatMapCompletable({ user ->
                        return@flatMapCompletable createWhatsNext(
                            whatsNextMessageDomainModel,
                            user
                        )
                    })
                    .subscribeOn(Schedulers.io())
            } else {

                // 2 is the API version number
                rootService.getRoot(2)
                    .flatMapCompletable({ rootModel ->
                        updateWhatsNext(
                            achievementId,
                            whatsNextMessageDomainModel,
                            rootModel
                        )
                    })

                    .subscribeOn(Schedulers.io())
            }
        }
    }

    private fun getUserAchievements(): Single<List<UserAchievementModel>> {
        // This request fetches the first page, with a limit of 250.
        val paginators = userDataSource.getUser()
            .flatMap({ requestUserAchievements(it) })

        // Each further page is fetched by handing the next page's link to the same service call,
        // and all pages are combined into one collection.
        val collection = paginators.paginateCollection {
            return@paginateCollection achievementsRetrofitService.getUserAchievements(it)
        }
        // The mapping runs once on the combined collection, so the cache is marked stale once per
        // full fetch.
        return collection.map({ extractCompletedAchievements(it) })
    }

    private fun requestUserAchievements(user: UserModel): SingleSource<CollectionModel<UserAchievementModel>> {
        // The first page is requested with limit 250. If the user has no links, a null href
        // reaches LinkUrl.toRelative.
        val params = HashMap<String, String>()
        params["limit"] = "250"
        return achievementsRetrofitService.getUserAchievements(
            LinkUrl.toRelative(
                user.links?.findLinkHref("http://fenveria.com/rels#achievements")
            ), params
        )
    }

    private fun requestWhatsNextAchievements(user: UserModel)
            : SingleSource<CollectionModel<UserAchievementModel>> {
        // Same endpoint and limit as the full listing, with an extra filter so only "what's next"
        // achievements come back.
        val params = HashMap<String, String>()
        params["limit"] = "250"
        params["achievement"] = "whats_next"
        return achievementsRetrofitService.getUserAchievements(
            LinkUrl.toRelative(
                user.links?.findLinkHref("http://fenveria.com/rels#achievements")
            ), params
        )
    }

    /**
     * The update address is the achievements href from the root document with the achievement id
     * joined on.
     */
    private fun updateWhatsNext(
        id: String,
        whatsNextMessageDomainModel: WhatsNextMessageDomainModel,
        it: RootModel
    ): CompletableSource {
        return achievementsRetrofitService.updateWhatsNextUserAchievement(
            LinkUrl.join(
                LinkUrl.toRelative(
                    it.links?.findLinkHref("http://fenveria.com/rels#achievements")
                ), id
            ),
            whatsNextMessageDomainModel.buildUserAchievementRequest()
        )
    }

    private fun createWhatsNext(
        whatsNextMessageDomainModel: WhatsNextMessageDomainModel,
        user: UserModel
    ): CompletableSource {

        // The expiry is the current local time plus 10 days, formatted in UTC; for example, a call
        // made on day 100 of the year gives day 110, and dates roll over into the next year when
        // needed.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 10)
        val date = DateUtil.formatCalendarUtc(calendar)

        val customAchievement = UserAchievementModel.Custom(date, 1)
        // The catalog key and tier identify which achievement the new user entry belongs to.
        val body = WhatsNextNewUserAchievementRequestBody(
            whatsNextMessageDomainModel.catalogAchievement.key,
            whatsNextMessageDomainModel.catalogAchievement.tier, customAchievement
        )

        return achievementsRetrofitService.createWhatsNextUserAchievement(
            LinkUrl.toRelative(
                user.links?.findLinkHref("http://fenveria.com/rels#achievements")
            ),
            body
        )
    }

    /**
     * Returns every non-null entry, earned or not; filtering by earned state happens in the public
     * methods.
     */
    private fun extractCompletedAchievements(collection: CollectionModel<UserAchievementModel>)
            : List<UserAchievementModel> {
        // Mark the cached completed achievements list as outdated
        CacheManager.instance
            .markStale(AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST)
        return collection.data?.filterNotNull() ?: emptyList()
    }

    private fun extractWhatsNextAchievements(collection: CollectionModel<UserAchievementModel>)
            : List<UserAchievementModel> {
        return collection.data?.filterNotNull() ?: emptyList()
    }

    // Drops earned and not started achievements
    private fun filterUpcoming(achievementsList: List<UserAchievementModel>): List<UserAchievementModel> {
        // The check for 0.0 is exact, so any nonzero value, however small, counts as started.
        return achievementsList
            .filter { it.earnedTime == null && it.value != 0.0 }
    }


    // Keeps only the lowest tier of each achievement
    private fun selectLowestTiers(upcomingAchievementsList: List<UserAchievementModel>): List<UserAchievementModel> {
        // Keyed by achievement, each entry holds the lowest tier seen so far for that key.
        val upcomingAchievementsMap = java.util.HashMap<String, UserAchievementModel>()

        for (userAchievement in upcomingAchievementsList) {
            val currentMatchingEntry = upcomingAchievementsMap.get(userAchievement.achievement)
            val currentTier = currentMatchingEntry?.tier
            // The comparison is strict, so when two entries share a key and tier, the first one
            // seen wins. For example, tiers 3, 1, 2 for one key leave tier 1.
            if (currentTier == null || userAchievement.tier < currentTier) {
                upcomingAchievementsMap.put(userAchievement.achievement, userAchievement)
            }
        }

        // HashMap order is unspecified, so the result does not keep the input order.
        return upcomingAchievementsMap.values.toList()
    }

    /**
     * Only the presence of an earned time counts; the value field plays no part.
     */
    private fun isEarned(it: UserAchievementModel) = it.earnedTime != null


}
