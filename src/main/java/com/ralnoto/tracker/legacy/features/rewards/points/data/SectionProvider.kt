package com.ralnoto.tracker.legacy.features.rewards.points.data

import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import f.b.y

/**
 * Supplies the ordered year section rows, with titles and deeplinks mixed.
 */
interface SectionProvider {
	fun fetchSections(): y<List<YearSectionItem>>
}
