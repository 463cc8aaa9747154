/*
 * Source of video program sections for a message category, also cancellable.
 */
package com.ralnoto.tracker.shared.features.videoprograms.domain

import app.features.categories.MessageCategory
import app.domain.model.DomainModelCollection
import app.domain.core.Cancellable
import io.reactivex.Single

interface AvailableProgramsSectionRepository : Cancellable {

    fun getVideoPrograms(category: MessageCategory): Single<DomainModelCollection>
}
