package com.ralnoto.tracker.shared.features.hsTimeline.data

import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineDomainModel
import f.b.y

interface HsTimelineDataSource {

    /**
     * Parameters set the window: how many weeks back it starts and how many weeks it spans.
     */
    fun loadTimeline(weeksAgo: Int, weeks: Int): y<HsTimelineDomainModel>
}
