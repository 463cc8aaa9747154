package com.ralnoto.tracker.legacy.features.rewards.points.domain

import com.ralnoto.tracker.legacy.features.rewards.points.data.SectionProvider
import io.reactivex.Single

/**
 * Loads the year section items from the repository.
 */
class YearSectionLoader(private val yearSectionRepository: SectionProvider) {

    /**
     * Returns the provider's result unchanged; no filtering or mapping happens here.
     */
    fun getSections(): Single<List<YearSectionItem>> =
        yearSectionRepository.fetchSections()
}
