/*
 * Cuts a timeline into pages of 31 points counted back from the newest point, newest page first,
 * and keeps every fifth point of each page. Example: 70 values give pages [39, 70) and [8, 39),
 * each thinned to 7 points; the leftover [0, 8) becomes a last page only when allValuesFetched is
 * true.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelinePointUiModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineUiModel

internal object MonthTimelineSplitter :
  // 31 days per page, every 5th day is kept
  (HsTimelineUiModel) -> List<HsTimelineUiModel> {
  override fun invoke(model: HsTimelineUiModel): List<HsTimelineUiModel> {
    val parts = ArrayList<List<HsTimelinePointUiModel>>()
    var i = 0
    val pages = model.values.size / 31
    while (i < pages) {
      var k = 0
      val nMonth = mutableListOf<HsTimelinePointUiModel>()
      model.values.subList(
        model.values.size - (i + 1) * 31,
        model.values.size - i * 31
      ).toList().forEach {
        if (k++ % 5 == 0) {
          nMonth.add(it)
        }
      }
      parts.add(nMonth)
      i++
    }
    if (model.allValuesFetched && pages * 31 < model.values.size) {
      var k = 0
      val nMonth = mutableListOf<HsTimelinePointUiModel>()
      model.values.subList(0, model.values.size - pages * 31).toList().forEach {
        if (k++ % 5 == 0) {
          nMonth.add(it)
        }
      }
      // With fewer than 31 values in total, the newest point is added when the every-fifth rule
      // skipped it; 13 values keep indices 0, 5 and 10, then add 12.
      if (pages == 0 && (model.values.size - 1) % 5 != 0) {
        nMonth.add(model.values[model.values.size - 1])
      }
      parts.add(nMonth)
    }
    return parts.map {
      HsTimelineUiModel(it, model.allValuesFetched)
    }.toList()
  }
}
