/*
 * Declares a repository that streams upcoming achievement messages and marks one achievement,
 * chosen by key and tier, as completed.
 */
package com.ralnoto.tracker.shared.features.achievements.data

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Completable
import io.reactivex.Observable

interface WhatsNextAchievementsRepository : Cancellable {

    fun completeAchievement(key: String, tier: Int): Completable

    fun observeWhatsNext(): Observable<DomainModelCollection>
}
