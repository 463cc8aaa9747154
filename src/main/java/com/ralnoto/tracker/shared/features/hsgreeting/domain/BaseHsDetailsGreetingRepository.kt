/*
 * Supplies the health score greeting data as a stream of domain models.
 */
package com.ralnoto.tracker.shared.features.hsgreeting.domain

import app.domain.model.DomainModel
import io.reactivex.Observable

interface BaseHsDetailsGreetingRepository {
    fun observe(): Observable<DomainModel>
}
