/*
 * Satisfies SectionProvider by handing every fetchSections call straight to the wrapped data
 * source, with no caching or transformation.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.data

import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import io.reactivex.Single

class DelegatingSectionProvider(
	private val yearSectionDataSource: SectionDataSource,
) : SectionProvider {
	override fun fetchSections(): Single<List<YearSectionItem>> {
		return yearSectionDataSource.fetchSections()
	}
}
