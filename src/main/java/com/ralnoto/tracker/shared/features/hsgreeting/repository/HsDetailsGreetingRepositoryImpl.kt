/*
 * Builds the greeting stream by pairing the latest stored health score text with the fetched user.
 * Each pair becomes a domain model holding a name and an integer score.
 */
package com.ralnoto.tracker.shared.features.hsgreeting.repository

import api.healthscore.HealthScorePreferenceStore
import api.service.UserService
import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.hsgreeting.domain.BaseHsDetailsGreetingRepository
import com.ralnoto.tracker.shared.features.hsgreeting.domain.HsDetailsGreetingDomainModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class HsDetailsGreetingRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScorePreferenceStore,
    private val userDataSource: UserService,
) : BaseHsDetailsGreetingRepository {
    /**
     * combineLatest emits only after both sources have emitted once, then again whenever either
     * emits, each time with the latest value of each. Subscription starts on the io scheduler, and
     * downstream observers receive values on computation.
     */
    override fun observe(): Observable<DomainModel> =
        Observable.combineLatest<String, UserModel, DomainModel>(
            healthScoreEmitterDataSource.hsValue,
            userDataSource.fetchUser().toObservable(),
            ::buildGreeting,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())

    companion object {
        // Prefers the first name and falls back to the display name, giving null when both are
        // absent. A score that is not a whole number, such as "7.5", becomes null.
        private fun buildGreeting(healthScore: String, user: UserModel): HsDetailsGreetingDomainModel {
            val name = user.name?.firstName ?: user.name?.displayName
            val hs = healthScore.toIntOrNull()
            return HsDetailsGreetingDomainModel(name = name, hs = hs)
        }
    }
}
