/*
 * Contract for an activity score stream; ActivityScoreRepositoryImpl supplies it.
 */
package com.ralnoto.tracker.shared.features.summary.activity.domain

import io.reactivex.Observable

interface ActivityScoreRepository {
    fun observeActivityScore(): Observable<ActivityScoreDomainModel>
}
