package com.ralnoto.tracker.shared.features.challenges.domain.contract

import com.ralnoto.tracker.shared.features.challenges.domain.ChallengeDomainModel
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengesEmptyState
import com.ralnoto.tracker.shared.features.challenges.domain.SeeAllChallengesEntity
import io.reactivex.Single

/**
 * Challenges section repository
 */
interface ChallengesSectionRepository {

    /**
     * Provides active challenges data
     * @return list of challenge data domain model entity
     */
    fun getActiveChallenges(): Single<List<ChallengeDomainModel>>

    /**
     * Provides Challenges Empty State data entity domain model
     * @return the challenges empty state domain model entity
     */
    fun getChallengesEmptyState(): ChallengesEmptyState

    /**
     * Provides the "see all" challenges link entity
     * @return the see all challenges domain model entity
     */
    fun getSeeAllChallengesEntity(): SeeAllChallengesEntity
}
