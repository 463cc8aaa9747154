/*
 * Loads a timeline asynchronously as an RxJava Single that emits one domain model or an error.
 */
package com.ralnoto.tracker.shared.features.hsTimeline.data

import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineDomainModel
import io.reactivex.Single

interface HsTimelineDataSource {

    fun loadTimeline(weeksAgo: Int, weeks: Int): Single<HsTimelineDomainModel>
}
