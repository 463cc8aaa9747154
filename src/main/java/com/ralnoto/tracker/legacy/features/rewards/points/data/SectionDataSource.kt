/*
 * Contract for a source that emits the full year-section list as a Single.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.data

import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import io.reactivex.Single

interface SectionDataSource {
	fun fetchSections(): Single<List<YearSectionItem>>
}
