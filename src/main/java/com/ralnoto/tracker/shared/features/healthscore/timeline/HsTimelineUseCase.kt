/*
 * Delegates timeline loading for a day range to the data source. It subscribes on the IO
 * scheduler, so the upstream work starts on an IO thread rather than on the subscribing thread.
 */
package com.ralnoto.tracker.shared.features.healthscore.timeline

import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class HsTimelineUseCase(
        private val hsTimelineSectionRepository: HsTimelineDataSource
)
{
    fun getTimelineValues(daysAgoStart: Int, daysAgoEnd: Int): Single<HsTimelineDomainModel> =
            hsTimelineSectionRepository.loadTimeline(daysAgoStart, daysAgoEnd)
                    .subscribeOn(Schedulers.io())

}
