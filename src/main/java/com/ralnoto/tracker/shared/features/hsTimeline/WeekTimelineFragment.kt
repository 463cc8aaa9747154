/*
 * Shows a health-score timeline one week per page in a ViewPager2 with swiping turned off, so the
 * previous and next buttons are the only way to move. The activity-scoped HsDetailsViewModel
 * supplies the data: its weeks LiveData fills WeekPagerAdapter, and onWeeksChanged matches stable
 * item ids to keep the user on the same week when the list is refreshed. Going back first calls
 * ensureWeekData. If that returns false, the loading overlay is shown and pendingOffset lets the
 * next list update finish the step. Title and button states are updated both after list updates
 * and by WeekPageCallback whenever a page is selected.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel
import java.text.SimpleDateFormat

class WeekTimelineFragment : Fragment() {

    /**
     * Nullable because it is only created in onCreateView, and WeekPageCallback reads it through
     * the fragment.
     */
    private var adapter: WeekPagerAdapter? = null
    /**
     * Scoped to the activity, so every access returns the same instance, whose state is shared
     * with other fragments of that activity.
     */
    private val viewModel: HsDetailsViewModel
        get() = ViewModelProvider(requireActivity()).get(HsDetailsViewModel::class.java)
    private val selectedWeek get() = viewModel.timelineUiModelLiveData
    private val weeks get() = viewModel.weekSplittedUiModelsLiveData
    private lateinit var loadingOverlayView: View
    private val loadingState get() = viewModel.loadingLiveData

    // Pages to step back once the requested older data has arrived.
    private var pendingOffset = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_hs_timeline_week, container, false)

        val preButton = rootView.findViewById<View>(R.id.hsTimelineWeekPrevBtn)
        val nextButton = rootView.findViewById<View>(R.id.hsTimelineWeekNextBtn)
        loadingOverlayView = rootView.findViewById(R.id.hsTimelineWeekLoadingContainerFl)
        val selectedPeriodTextView = rootView.findViewById<TextView>(R.id.hsTimelineWeekSelectedPeriodTv)
        val pager = rootView.findViewById<ViewPager2>(R.id.hsTimelineWeekVp)

        // With swiping off, every backward move passes through onPreviousClicked and its data
        // check.
        pager.isUserInputEnabled = false
        adapter = WeekPagerAdapter(this)
        pager.adapter = adapter

        preButton.setOnClickListener { onPreviousClicked(pager, it) }

        nextButton.setOnClickListener { onNextClicked(pager, it) }

        // Observers are bound to the view lifecycle, so they stop when this view is destroyed and
        // are not doubled when it is recreated.
        selectedWeek.observe(viewLifecycleOwner, ::onSelectionChanged)
        weeks.observe(viewLifecycleOwner) {
            onWeeksChanged(pager, selectedPeriodTextView, nextButton, preButton, it)
        }
        loadingState.observe(viewLifecycleOwner, ::onLoadingChanged)

        pager.registerOnPageChangeCallback(
            WeekPageCallback(selectedPeriodTextView, this, nextButton, preButton, pager)
        )
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Offset 0 is requested on every resume; if ensureWeekData returns false, the overlay
        // stays up until the weeks or loading LiveData hides it.
        val success = viewModel.ensureWeekData(0)
        if (!success) {
            loadingOverlayView.visibility = View.VISIBLE
        }
    }

    private fun onPreviousClicked(pager: ViewPager2, view: View) {
        val totalWeeks = adapter?.itemCount ?: 0
        // Counts the pages from the current one to the end of the list, e.g. 5 pages on page 4
        // gives 1 and on page 2 gives 3.
        val offset = totalWeeks - pager.currentItem
        val success = viewModel.ensureWeekData(offset)
        if (success) {
            loadingOverlayView.visibility = View.GONE
            pager.setCurrentItem(pager.currentItem - 1)
        } else {
            loadingOverlayView.visibility = View.VISIBLE
            // The step back is deferred: onWeeksChanged applies this one-page offset once a new
            // list arrives.
            pendingOffset = 1
        }
    }

    private fun onNextClicked(pager: ViewPager2, view: View) {
        // Next is disabled on the last page, and ViewPager2 clamps the target to the item range
        // anyway.
        pager.setCurrentItem(pager.currentItem + 1)
    }

    private fun onSelectionChanged(week: HsTimelineUiModel) {
    }

    private fun onWeeksChanged(
        pager: ViewPager2,
        selectedPeriodText: TextView,
        nextButton: View,
        prevButton: View,
        weeks: List<HsTimelineUiModel>
    ) {
        val weekAdapter = adapter
        if (weekAdapter != null) {
            // The id must be read before setWeeks replaces the list, because afterwards the same
            // position may point to a different week.
            val selectedId = weekAdapter.getItemId(pager.currentItem)
            weekAdapter.setWeeks(weeks)
            // setWeeks does not notify the pager, so this call is what makes it rebind its pages.
            weekAdapter.notifyDataSetChanged()

            // Finds the previously shown week by its id; e.g. if it was at index 0 and four
            // entries are inserted before it, it is found at 4, and a pendingOffset of 1 then
            // selects 3.
            var newSelected =
                weeks.indexOfFirst { it.values.first().date.time == selectedId }

            if (newSelected != -1) {
                // The deferred step is applied only if it stays inside the list; otherwise
                // pendingOffset is kept for a later update.
                if (newSelected - pendingOffset in (0..<weeks.size)) {
                    newSelected -= pendingOffset
                    pendingOffset = 0
                }
            } else {
                // If the old week is gone, or nothing was shown (id -1), the last page is
                // selected; an empty list falls back to 0.
                newSelected = if (weekAdapter.itemCount > 0) {
                    weekAdapter.itemCount - 1
                } else {
                    0
                }
            }
            // Title and buttons are also set here because the page callback fires only when a new
            // page becomes selected, not when the position stays the same.
            pager.setCurrentItem(newSelected, true)
            selectedPeriodText.text = adapter?.getTitle(newSelected) ?: ""
            // Disabled only on the last page, e.g. 5 pages on page 4 gives 5 - 4 = 1.
            nextButton.isEnabled = ((adapter?.itemCount ?: 0) - newSelected) != 1
            // Disabled only on page 0 when the first entry has allValuesFetched set.
            prevButton.isEnabled =
                !weekAdapter.isLatestWeekPartial() || pager.currentItem != 0
        }
        // Hidden even when the adapter is null, so an arriving list always clears the overlay.
        loadingOverlayView.visibility = View.GONE
    }

    private fun onLoadingChanged(loading: Boolean) {
        loadingOverlayView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Repeats the title and button updates of onWeeksChanged on each page selection, reading the
     * adapter through the fragment at call time.
     */
    class WeekPageCallback(
        private val selectedPeriodText: TextView,
        private val fragment: WeekTimelineFragment,
        private val nextButton: View,
        private val prevButton: View,
        private val pager: ViewPager2
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedPeriodText.text = fragment.adapter?.getTitle(position) ?: ""
            nextButton.isEnabled = (fragment.adapter?.itemCount ?: 0) - position != 1
            prevButton.isEnabled =
                !(fragment.adapter?.isLatestWeekPartial() ?: false) || pager.currentItem != 0
        }
    }

    /**
     * Keeps its own copy of the weeks; callers must call notifyDataSetChanged after setWeeks.
     */
    private class WeekPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val weeks = mutableListOf<HsTimelineUiModel>()
        /**
         * Turns the skeleton from the string resource into a pattern for AppLocale's locale rather
         * than the system default.
         */
        private val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                AppLocale.getLocale(),
                fragment.getString(R.string.healthscore_timeline_week_date_format)
            ), AppLocale.getLocale()
        )

        fun setWeeks(newWeeksData: List<HsTimelineUiModel>) {
            weeks.clear()
            weeks.addAll(newWeeksData)
        }

        /**
         * The stable id is the timestamp of the week's first value, or -1 for a position outside
         * the list; an entry with no values makes first() throw.
         */
        override fun getItemId(position: Int): Long {
            return weeks.getOrNull(position)?.values?.first()?.date?.time ?: -1L
        }

        /**
         * Paired with getItemId so FragmentStateAdapter can tell which page fragments to keep and
         * which to drop when the list changes.
         */
        override fun containsItem(itemId: Long): Boolean {
            return weeks.any { it.values.first().date.time == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            return HsTimelineFragment.newInstance(weeks[position])
        }

        override fun getItemCount(): Int = weeks.size

        fun isLatestWeekPartial(): Boolean = weeks.firstOrNull()?.allValuesFetched ?: false

        /**
         * The last page gets the template text with day_count set to 7; other pages show the first
         * and last value dates, with empty parts if the position has no entry.
         */
        fun getTitle(position: Int) = if (position == itemCount - 1) {
            TextTemplate.replaceTokens(
                fragment.getString(R.string.healthscore_timeline_last_days_amount), "day_count" to 7.toString()
            )
        } else {
            val start = weeks.getOrNull(position)?.values?.first()?.date
                ?.let { date -> dateFormat.format(date) }.orEmpty()
            val end = weeks.getOrNull(position)?.values?.lastOrNull()?.date
                ?.let { date -> dateFormat.format(date) }.orEmpty()
            "$start - $end"
        }
    }
}
