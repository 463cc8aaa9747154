/*
 * Contract for a physical score stream; PhysicalHealthRepositoryImpl supplies it.
 */
package com.ralnoto.tracker.shared.features.summary.physical.domain

import io.reactivex.Observable

interface PhysicalHealthRepository {
    fun observePhysicalScore(): Observable<PhysicalScoreDomainModel>
}
