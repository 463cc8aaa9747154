/*
 * Turns the repository's video program collection into a section: a title model followed by each
 * programs model that has at least one program. When nothing is left after filtering, an empty
 * collection is emitted instead. For example, one model with three programs becomes [title, that
 * model], while a single model with none becomes [].
 */
package com.ralnoto.tracker.shared.features.videoprograms.domain

import app.features.categories.MessageCategory
import app.domain.model.DomainModelCollection
import app.domain.core.ParameterizedUseCase
import com.ralnoto.tracker.shared.features.content.videoprograms.domain.VideoProgramsDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AvailableProgramsSectionInteractor(
        private val availableProgramsSectionRepository: AvailableProgramsSectionRepository
) : ParameterizedUseCase<MessageCategory, DomainModelCollection> {

    override fun invoke(params: MessageCategory): Observable<DomainModelCollection> = getAvailablePrograms(params)

    /**
     * The filter turns the result into a possibly-empty stream, and defaultIfEmpty supplies the
     * empty collection for that case.
     */
    fun getAvailablePrograms(params: MessageCategory): Observable<DomainModelCollection> {
        return availableProgramsSectionRepository
                .getVideoPrograms(params)
                .observeOn(Schedulers.computation())
                .map { collection -> collection.items.filterIsInstance<VideoProgramsDomainModel>().filter { it.videoPrograms.isNotEmpty() } }
                .filter { it.isNotEmpty() }
                .map { DomainModelCollection(listOf(AvailableProgramsTitleDomainModel()) + it) }
                .defaultIfEmpty(DomainModelCollection())
                .toObservable()
    }

}
