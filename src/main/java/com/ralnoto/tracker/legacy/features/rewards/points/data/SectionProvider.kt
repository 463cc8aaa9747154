/*
 * Contract for supplying year sections as a Single; DelegatingSectionProvider fills it from a
 * SectionDataSource.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.data

import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import io.reactivex.Single

interface SectionProvider {
	fun fetchSections(): Single<List<YearSectionItem>>
}
