/*
 * Converts accepted challenges from the network ChallengeRepository into ChallengeDomainModel
 * entries for the section. For each challenge the participant record is fetched,
 * getChallengeRanking turns it into a rank pair, making one more team request for team challenges,
 * and the challenge fields are then mapped into the model. The empty-state and see-all entries
 * hold no fetched data and take their link from the Localizer's current locale, which is the only
 * state this class keeps.
 */
package com.ralnoto.tracker.shared.features.challenges.repository

import app.catalog.repository.AssetRepository
import app.domain.core.Localizer
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengeDomainModel
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengesEmptyState
import com.ralnoto.tracker.shared.features.challenges.domain.SeeAllChallengesEntity
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import com.ralnoto.tracker.shared.network.features.challenges.ChallengeRepository
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ChallengesSectionRepositoryImpl(
        private val linkBuilder: Localizer
) : ChallengesSectionRepository {

    /**
     * Each accepted challenge is fetched concurrently on the io scheduler, and concatMapEager
     * keeps the accepted order. One failed fetch fails the whole Single. No accepted challenges
     * give an empty list.
     */
    override fun getActiveChallenges(): Single<List<ChallengeDomainModel>> = ChallengeRepository.getAcceptedChallenges()
            .flattenAsObservable { it }
            .concatMapEager {
                // The challenge stays in scope through the chain so the final map can read its
                // fields next to the ranking. When no header medium exists, the media list holds
                // one null, and a null selection leaves imageUri null. A missing collection or end
                // time becomes an empty string, and the link localizes the challenge id.
                ChallengeRepository.getChallengeParticipant(socialChallengeId = it.id)
                        .subscribeOn(Schedulers.io())
                        .flatMap { participant ->
                            getChallengeRanking(socialChallenge = it, challengeParticipant = participant)
                        }
                        .map { parsedRanking ->
                            ChallengeDomainModel(
                                    imageUri = AssetRepository.selectMediaInPreferredFormat(
                                            mediumList = listOf(it.media?.find { media -> media.type == MediumType.HEADER_TYPE.typeName }),
                                            preferredFormatType = FormatType.IMAGE_TYPE
                                    )
                                            ?.href,
                                    collection = it.collection ?: "",
                                    title = it.name,
                                    ranking = parsedRanking,
                                    endDate = it.endTime ?: "",
                                    link = linkBuilder.localize(key = it.id)
                            )
                        }
                        .toObservable()
            }
            .toList()

    /**
     * Both this and the see-all entry use the current locale as their link, so the two links are
     * equal.
     */
    override fun getChallengesEmptyState(): ChallengesEmptyState = ChallengesEmptyState(link = linkBuilder.currentLocale())

    override fun getSeeAllChallengesEntity(): SeeAllChallengesEntity = SeeAllChallengesEntity(link = linkBuilder.currentLocale())

    /**
     * Returns (rank, total). A null or false hasTeams counts as individual: rank 5 with
     * participantCount 120 gives (5, 120). A team challenge uses the team's rank and teamCount,
     * and one with no team gives (null, null).
     */
    fun getChallengeRanking(
            socialChallenge: ChallengeModel,
            challengeParticipant: ChallengeParticipantModel
    ): Single<Pair<Int?, Int?>> = when {
        // individual challenge ranking; the stub ranking is reported as no rank
        socialChallenge.hasTeams != true -> Single.just(
                Pair(
                    when (challengeParticipant.rank) {
                        // Any other rank, null included, passes through unchanged.
                        999999999 -> null
                        else -> challengeParticipant.rank
                    },
                    socialChallenge.participantCount
                )
        )
        // team challenge ranking
        challengeParticipant.team != null -> ChallengeRepository
                .getChallengeTeam(challengeParticipant)
                .map { team ->
                    Pair(
                            when (team.rank) {
                                // A failed team request fails this Single and, through
                                // concatMapEager, the whole active list.
                                999999999 -> null
                                else -> team.rank
                            },
                            socialChallenge.teamCount
                    )
                }
        // stub ranking
        else -> Single.just(Pair<Int?, Int?>(null, null))
    }
}
