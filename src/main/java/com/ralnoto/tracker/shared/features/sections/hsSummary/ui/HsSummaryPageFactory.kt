package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel

/**
 * The pages of the health score summary: one per day of the last seven days, and the last week
 * and last month totals. All read the activity's HsDetailsViewModel.
 */
object HsSummaryPageFactory {

    private const val POSITION_KEY = "HS_SUMMARY_PAGE_POSITION"

    /**
     * The day page at pager [position]. Pages run oldest to newest while the list runs newest
     * first, so page position p shows list entry count - p - 1 (the last page is today).
     */
    fun newInstance(position: Int): Fragment =
        DayPage().apply { arguments = bundleOf(POSITION_KEY to position) }

    class DayPage : HsSummaryDeltaDetailsFragment() {
        override val deltaDetails: LiveData<HsSummaryDeltaDetailsUiModel?>
            get() {
                val position = requireArguments().getInt(POSITION_KEY)
                return Transformations.map(detailsViewModel().summaryDaySectionLiveData) { days ->
                    days?.getOrNull(days.size - position - 1)
                }
            }
    }

    class WeekPage : HsSummaryDeltaDetailsFragment() {
        override val deltaDetails: LiveData<HsSummaryDeltaDetailsUiModel?>
            get() = detailsViewModel().summarySectionWeekLiveData
    }

    class MonthPage : HsSummaryDeltaDetailsFragment() {
        override val deltaDetails: LiveData<HsSummaryDeltaDetailsUiModel?>
            get() = detailsViewModel().summarySectionMonthLiveData
    }
}

private fun Fragment.detailsViewModel() =
    ViewModelProvider(requireActivity()).get(HsDetailsViewModel::class.java)
