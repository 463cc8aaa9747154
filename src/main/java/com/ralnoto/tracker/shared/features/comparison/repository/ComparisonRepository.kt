/*
 * Defines two comparison streams that emit DomainModel values: an overall one and one per
 * category. Implementations must also be Cancellable.
 */
package com.ralnoto.tracker.shared.features.comparison.repository

import app.domain.core.Cancellable
import app.domain.model.DomainModel
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

interface ComparisonRepository : Cancellable {

    val overallComparison: Observable<DomainModel>

    fun getSubscoreComparison(category: Category): Observable<DomainModel>
}
