package com.ralnoto.tracker.shared.features.healthscore.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.healthscore.section.domain.IHealthscoreSectionRepository
import io.reactivex.Observable

/**
 * The health score section of a page; disposing the stream cancels the repository's work.
 */
class GetHealthscoreSectionUseCase(private val repository: IHealthscoreSectionRepository) : PageSectionUseCase {

    override operator fun invoke(): Observable<DomainModelCollection> =
        repository.getHealthscoreSection()
            .doOnDispose { repository.cancel() }
}
