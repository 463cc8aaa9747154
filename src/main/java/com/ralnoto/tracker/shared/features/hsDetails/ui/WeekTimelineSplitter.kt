/*
 * Cuts a timeline into pages of 7 points from the newest end, newest page first, with no thinning.
 * Example: 20 values give [13, 20) and [6, 13), and the older [0, 6) becomes a page only once
 * allValuesFetched is true.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelinePointUiModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineUiModel

internal object WeekTimelineSplitter :
  // 7 days per page
  (HsTimelineUiModel) -> List<HsTimelineUiModel> {
  override fun invoke(model: HsTimelineUiModel): List<HsTimelineUiModel> {
    val parts = ArrayList<List<HsTimelinePointUiModel>>()
    var i = 0
    val pages = model.values.size / 7
    while (i < pages) {
      parts.add(
        model.values.subList(
          model.values.size - (i + 1) * 7,
          model.values.size - i * 7
        ).toList()
      )
      i++
    }
    if (model.allValuesFetched && pages * 7 < model.values.size) {
      parts.add(model.values.subList(0, model.values.size - pages * 7).toList())
    }
    return parts.map {
      HsTimelineUiModel(it, model.allValuesFetched)
    }.toList()
  }
}
