/*
 * Builds the section list once, at construction, from the given context, then emits that same list
 * from every fetchSections call.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.data

import android.content.Context
import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import io.reactivex.Single

class LocalSectionDataSource(context: Context) : SectionDataSource {
	private val items = YearSectionBuilder.buildSections(context)

	override fun fetchSections(): Single<List<YearSectionItem>> {
		return Single.just(items)
	}
}
