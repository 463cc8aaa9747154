/*
 * Implements the user service over a link-driven API in which every public call first fetches the
 * root and then follows named links from it. Score calls go root, data links, then aggregates,
 * asking for one healthscore record before tomorrow's date, and then take either the overall score
 * or one category's value from the first record. User calls follow the user link, with an optional
 * cache bypass, or the users link, where ids are fetched in batches and null results are dropped.
 * The class keeps no state, so each call issues a fresh chain of requests.
 */
package app.catalog.repository

import api.service.UserService
import app.network.paging.findEstablishedPath
import app.network.paging.findLinkHref
import app.network.client.BatchedCollectionFetcher
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import com.ralnoto.tracker.shared.network.models.AggregatesDataModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

class ScoreRepository : UserService {
    /**
     * The before bound is tomorrow's date string so that today's record falls inside the range,
     * and limit 1 asks for a single record.
     */
    private fun fetchHealthscoreAggregates(): Single<CollectionModel<AggregatesDataModel>> {
        val params = hashMapOf(
            "collections" to "healthscores",
            "selectors" to "none",
            "before" to DateUtil.tomorrowDateString(),
            "limit" to "1"
        )
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
            .flatMap(::fetchDataLinks)
            .flatMap { dataLinks -> fetchAggregates(params, dataLinks) }
    }

    private fun fetchDataLinks(root: RootModel): Single<CollectionModel<Any>> {
        // A missing data link throws inside flatMap, which RxJava delivers as an error on the
        // returned Single rather than as a crash.
        val dataHref = root.links?.findEstablishedPath("http://fenveria.com/rels#data")
                ?: throw NullPointerException("Data link is null")
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService.getLinks(dataHref)
    }

    private fun fetchAggregates(
        params: HashMap<String, String>,
        dataLinks: CollectionModel<Any>
    ): Single<CollectionModel<AggregatesDataModel>> {
        // The established path is used directly as the href, without the toRelativeUrl step that
        // the user requests apply.
        val aggregatesHref = dataLinks.links.findEstablishedPath("http://fenveria.com/rels#aggregates")
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService.getAggregates(aggregatesHref, params)
    }

    private fun userRequest(skipCache: Boolean, root: RootModel): Single<UserModel> {
        val userHref = LinkUrl.toRelativeUrl(root.links?.findLinkHref("http://fenveria.com/rels#user"))
        // skipCache only chooses between two service methods; any caching behaviour belongs to
        // those methods.
        return if (skipCache) {
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUserSkipCache(userHref)
        } else {
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUser(userHref)
        }
    }

    private fun usersRequest(userIds: List<String?>, root: RootModel): Single<List<UserModel>> {
        val usersHref = LinkUrl.toRelativeUrl(root.links?.findLinkHref("http://fenveria.com/rels#users"))
        // The batch fetcher gets an empty extra-params map. Unresolved users come back as nulls
        // and are removed, so five ids with one unknown give four users.
        return BatchedCollectionFetcher.fetchAllByIds(
            { ids -> RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUsers(usersHref, ids) },
            userIds,
            hashMapOf()
        ).map(::nonNullUsers)
    }

    private fun nonNullUsers(userList: List<UserModel?>): List<UserModel> {
        return userList.filterNotNull()
    }

    private fun firstAggregateScore(collectionModel: CollectionModel<AggregatesDataModel>): AggregateScoreModel {
        // Only the first record's score is used; empty data or a missing score becomes an error on
        // the Single.
        return collectionModel.data?.firstOrNull()?.score
            ?: throw NullPointerException("Aggregates data is null")
    }

    private fun subscoreForCategory(
        category: Category,
        collectionModel: CollectionModel<AggregatesDataModel>
    ): AggregateScoreModel? {
        // Both subscores and components must be present, even though each category reads only one
        // of them, so a missing group fails every category.
        val subscores = collectionModel.data.firstOrNull()?.subscores
            ?: throw NullPointerException("Aggregate subscore data is null")
        val components = collectionModel.data.firstOrNull()?.components
            ?: throw NullPointerException("Aggregate components data is null")
        // Mental wellbeing and physical health read from components (feelings, body); the other
        // five categories read from subscores; any other Category ends in an error.
        return when (category) {
            Category.ASSESSMENT_ACTIVITY -> subscores.movement
            Category.ASSESSMENT_INDULGENCES -> subscores.indulgences
            Category.ASSESSMENT_MENTALWELLBEING -> components.feelings
            Category.ASSESSMENT_MINDFULNESS -> subscores.mindfulness
            Category.ASSESSMENT_SLEEP -> subscores.sleep
            Category.ASSESSMENT_NUTRITION -> subscores.nutrition
            Category.ASSESSMENT_PHYSICALHEALTH -> components.body
            else -> throw Exception("Aggregate subscore data for $category not found")
        }
    }

    override fun fetchAggregateScore(): Single<AggregateScoreModel?> =
        fetchHealthscoreAggregates()
            .map(::firstAggregateScore)

    override fun fetchUser(skipCache: Boolean): Single<UserModel> =
        RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
            .flatMap { userRequest(skipCache, it) }

    /**
     * Each call re-runs the whole aggregates chain, so asking for several categories makes one
     * request chain per category.
     */
    override fun fetchAggregateScoreByCategory(category: Category): Single<AggregateScoreModel?> =
        fetchHealthscoreAggregates()
            .map { subscoreForCategory(category, it) }

    override fun fetchUsers(userIds: List<String?>): Single<List<UserModel>> {
        return RetrofitClientManager.getLegacyComponent().rootService
            .getRoot(2)
            .flatMap { usersRequest(userIds, it) }
    }
}
