package com.ralnoto.tracker.shared.features.healthscore.section.domain

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Observable

/**
 * The Me page health score section: the stored score with the avatar, and its components.
 * cancel() stops what the last getHealthscoreSection call started.
 */
interface IHealthscoreSectionRepository : Cancellable {
    fun getHealthscoreSection(): Observable<DomainModelCollection>
}
