/*
 * Loads the current user's challenges and related data from the network as RxJava Singles.
 * Accepted challenges go through several steps. The user is fetched first, and their challenge
 * participations are listed with filters. The challenge ids from those participations are then
 * loaded in batches and sorted by end time, then name. Finally each challenge gets its header
 * media. Participant and team lookups follow links found on the user and participant models.
 */
package com.ralnoto.tracker.shared.network.features.challenges

import androidx.annotation.IntRange

import com.ralnoto.tracker.legacy.AppSettings
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeTeamModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel

import app.catalog.repository.UserNetworkDataSource
import app.network.paging.findLinkHref
import app.network.client.BatchedCollectionFetcher
import app.network.client.RetrofitClientManager

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

import java.text.ParseException

object ChallengeRepository {

    /**
     * Built on first access from the Retrofit instance RetrofitClientManager returns at that
     * moment, then reused for every later call.
     */
    private val service: ChallengesRetrofitService by lazy {
        RetrofitClientManager.getRetrofit().create(ChallengesRetrofitService::class.java)
    }

    /**
     * concatMapEager subscribes to all header-media requests at once, yet emits results in the
     * sorted order, so the final list keeps the end-time-then-name ordering.
     */
    fun getAcceptedChallenges(): Single<List<ChallengeModel>> {
        return fetchAcceptedChallenges(250, EndDateNameComparator())
            .flattenAsObservable(::extractChallengeData)
            .concatMapEager(::toHeaderImageObservable)
            .toList()
    }

    /**
     * If the service returns no participants for this id, first() throws and the Single fails with
     * NoSuchElementException.
     */
    fun getChallengeParticipant(socialChallengeId: String): Single<ChallengeParticipantModel> {
        return UserNetworkDataSource().getUser()
            .flatMap { userModel -> requestSocialChallengeParticipants(socialChallengeId, userModel) }
            .map(::firstParticipant)
    }

    fun getChallengeTeam(challengeParticipant: ChallengeParticipantModel): Single<ChallengeTeamModel> {
        val teamLink = challengeParticipant.team?.links?.findLinkHref("self")
        return service.getChallengeTeam(LinkUrl.toRelative(teamLink))
    }

    private fun fetchAcceptedChallenges(
        @IntRange(from = 1, to = 250) limit: Int,
        comparator: Comparator<ChallengeModel>
    ): Single<CollectionModel<ChallengeModel>> {
        // The same map is sent to the participant request and to the batched challenge requests,
        // so these filters apply to both.
        val params = hashMapOf<String, String>()
        params["limit"] = "$limit"
        // endFrom takes today's formatted date and deleted is fixed to false; showBefore, set to
        // the current UTC time, is added only when the setting is enabled.
        params["endFrom"] = DateUtil.formatToday()
        params["deleted"] = "false"
        if (AppSettings.isShowBeforeFilterEnabled()) {
            params["showBefore"] = DateUtil.formatNowUtc()
        }
        return fetchSortedChallenges(params, comparator)
    }

    private fun fetchSortedChallenges(
        params: Map<String, String>,
        comparator: Comparator<ChallengeModel>?
    ): Single<CollectionModel<ChallengeModel>> {
        // Order matters: participant ids are needed before challenges can be requested, and
        // sorting happens on the merged result.
        return fetchChallengeParticipants(params)
            .flatMap { fetchChallengesByIds(params, it) }
            .map { toSortedCollection(comparator, it) }
    }

    private fun fetchChallengesByIds(
        params: Map<String, String>,
        challengeParticipantsCollection: CollectionModel<ChallengeParticipantModel>
    ): SingleSource<List<ChallengeModel>> {
        val ids = getChallengesIds(challengeParticipantsCollection)
        // An empty id list short-circuits to an empty result without any challenge request.
        return if (ids.isEmpty()) {
            Single.just(emptyList())
        } else {
            // Loads the challenges in batches of ids.
            BatchedCollectionFetcher.fetchAllByIds({ batchParams -> fetchChallengesFromRoot(batchParams) }, ids, params)
        }
    }

    /**
     * Null data yields no ids, and entries with a null object or id are skipped rather than
     * failing.
     */
    private fun getChallengesIds(model: CollectionModel<ChallengeParticipantModel>) =
        model.data?.mapNotNull { it?.`object`?.id } ?: emptyList()

    private fun fetchChallengeParticipants(
        params: Map<String, String>
    ): Single<CollectionModel<ChallengeParticipantModel>> {
        return UserNetworkDataSource().getUser()
            .flatMap { requestChallengeParticipants(params, it) }
    }

    private fun extractChallengeData(it: CollectionModel<ChallengeModel>) = it.data ?: emptyList()

    private fun toHeaderImageObservable(it: ChallengeModel) =
        addHeaderImageMedia(it).toObservable().subscribeOn(Schedulers.io())

    private fun addHeaderImageMedia(challenge: ChallengeModel): Single<ChallengeModel> {
        // Media come from the challenge's own media link; types=header and object=true are sent as
        // query parameters.
        val path = LinkUrl.toRelative(challenge.links?.findLinkHref("http://fenveria.com/rels#media"))
        val params = hashMapOf(
            "types" to "header",
            "object" to "true"
        )
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService
            .getMediums(path, params)
            .map { mediumCollection ->
                // Challenges without media keep none.
                val challengeMedia = challenge.media?.let { it + mediumCollection.data?.filterNotNull().orEmpty() }
                challenge.copy(media = challengeMedia)
            }
    }

    private fun requestChallengeParticipants(
        params: Map<String, String>,
        userModel: UserModel
    ): SingleSource<CollectionModel<ChallengeParticipantModel>> {
        val participantsLink = userModel.links?.findLinkHref("http://fenveria.com/rels#challengeparticipants")
        return service.getChallengeParticipants(LinkUrl.toRelative(participantsLink), params)
    }

    private fun requestSocialChallengeParticipants(
        socialChallengeId: String,
        user: UserModel
    ): SingleSource<List<ChallengeParticipantModel>> {
        // Unlike the accepted-challenges path, only the objectIds filter is sent here, so no date
        // or deletion filters apply.
        val participantsLink = user.links?.findLinkHref("http://fenveria.com/rels#challengeparticipants")
        return service.getChallengeParticipants(
            LinkUrl.toRelative(participantsLink),
            hashMapOf("objectIds" to socialChallengeId))
            .map(::extractParticipants)
    }

    private fun extractParticipants(it: CollectionModel<ChallengeParticipantModel>) = it.data
    private fun firstParticipant(it: List<ChallengeParticipantModel>): ChallengeParticipantModel =
        it.first()

    // Without a comparator the result is empty.
    private fun toSortedCollection(
        comparator: Comparator<ChallengeModel>?,
        it: List<ChallengeModel>
    ) = CollectionModel(
        comparator?.let { c -> it.filterNotNull().sortedWith(c) } ?: emptyList(),
        emptyList()
    )

    private fun fetchChallengesFromRoot(params: Map<String, String>): Single<CollectionModel<ChallengeModel>> {
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
            .flatMap { requestUserChallenges(params, it) }
    }

    private fun requestUserChallenges(
        params: Map<String, String>,
        rootModel: RootModel
    ): SingleSource<CollectionModel<ChallengeModel>> {
        // The challenges link is resolved from the freshly fetched root rather than from the user,
        // and goes through getUserChallenges, whose path is rooted at the host.
        val challengesLink = rootModel.links?.findLinkHref("http://fenveria.com/rels#challenges")
        return service.getUserChallenges(LinkUrl.toRelative(challengesLink), params)
    }


    /**
     * Orders challenges by parsed end time, earliest first; open so EndDateNameComparator can add
     * a tie-breaker.
     */
    open class EndTimeComparator : Comparator<ChallengeModel> {

        override fun compare(lhs: ChallengeModel, rhs: ChallengeModel): Int {
            try {
                return DateUtil.parseIsoCalendar(lhs.endTime)
                    .compareTo(DateUtil.parseIsoCalendar(rhs.endTime))
            } catch (e: ParseException) {
                ErrorReporter.logException(e)
                throw RuntimeException(e)
            }
        }
    }

    class EndDateNameComparator : EndTimeComparator() {

        /**
         * Ties on end time fall back to a case-insensitive name order, e.g. two challenges ending
         * at the same instant named "beta" and "Alpha" sort as Alpha then beta.
         */
        override fun compare(lhs: ChallengeModel, rhs: ChallengeModel): Int {
            val result = super.compare(lhs, rhs)
            return if (result == 0) {
                lhs.name.compareTo(rhs.name, ignoreCase = true)
            } else {
                result
            }
        }
    }
}
