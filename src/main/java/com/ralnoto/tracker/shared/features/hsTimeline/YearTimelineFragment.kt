/*
 * Shows a health-score timeline one year per page in a ViewPager2 that cannot be swiped, moved
 * only by the previous and next buttons. The activity-scoped HsDetailsViewModel supplies the years
 * LiveData, and YearPagerAdapter makes one HsTimelineFragment per year. When the list changes,
 * onYearsChanged rebinds the adapter and reselects the shown year by its stable id. Going back
 * asks ensureYearData first. When that returns false, the overlay is shown and pendingOffset makes
 * the next list update complete the step. YearPageCallback keeps the title and button states in
 * step with page selection.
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
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel
import java.text.SimpleDateFormat

class YearTimelineFragment : Fragment() {

    companion object {
    }

    /**
     * Created in onCreateView; YearPageCallback reaches it through the fragment, so it is read at
     * call time rather than captured.
     */
    private var adapter: YearPagerAdapter? = null
    /**
     * ViewModelProvider on the activity returns the same instance on each access, shared with the
     * activity's other fragments.
     */
    private val viewModel: HsDetailsViewModel
        get() = ViewModelProvider(requireActivity()).get(HsDetailsViewModel::class.java)
    private val selectedYear get() = viewModel.timelineUiModelLiveData
    private val years get() = viewModel.yearSplittedUiModelsLiveData
    private lateinit var loadingOverlayView: View
    private val loadingState get() = viewModel.loadingLiveData

    // Pages to step back once the requested older data has arrived.
    private var pendingOffset = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_hs_timeline_year, container, false)

        val preButton = rootView.findViewById<View>(R.id.hsTimelineYearPrevBtn)
        val nextButton = rootView.findViewById<View>(R.id.hsTimelineYearNextBtn)
        loadingOverlayView = rootView.findViewById(R.id.hsTimelineYearLoadingContainerFl)
        val selectedPeriodTextView = rootView.findViewById<TextView>(R.id.hsTimelineYearSelectedPeriodTv)
        val pager = rootView.findViewById<ViewPager2>(R.id.hsTimelineYearVp)

        // Without swiping, every backward move goes through onPreviousClicked and its data check.
        pager.isUserInputEnabled = false
        adapter = YearPagerAdapter(this)
        pager.adapter = adapter

        preButton.setOnClickListener {
            onPreviousClicked(pager, it)
        }

        nextButton.setOnClickListener {
            onNextClicked(pager, it)
        }

        // Bound to viewLifecycleOwner, so observers end with the view and are not registered twice
        // when it is recreated.
        selectedYear.observe(viewLifecycleOwner, ::onSelectionChanged)
        years.observe(
            viewLifecycleOwner
        ) {
            onYearsChanged(pager, selectedPeriodTextView, nextButton, preButton, it)
        }
        loadingState.observe(viewLifecycleOwner, ::onLoadingChanged)

        pager.registerOnPageChangeCallback(
            YearPageCallback(
                selectedPeriodTextView, this, nextButton, preButton, pager
            )
        )
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // If year data for offset 0 isn't ready, the overlay stays until the years or loading
        // LiveData hides it.
        val success = viewModel.ensureYearData(0)
        if (!success) {
            loadingOverlayView.visibility = View.VISIBLE
        }
    }

    private fun onPreviousClicked(pager: ViewPager2, button: View) {
        val totalYears = adapter?.itemCount ?: 0
        // Pages from the current one to the end, e.g. 3 years on page 0 gives 3 and on page 2
        // gives 1.
        val offset = totalYears - pager.currentItem
        val success = viewModel.ensureYearData(offset)
        if (success) {
            loadingOverlayView.visibility = View.GONE
            pager.setCurrentItem(pager.currentItem - 1)
        } else {
            loadingOverlayView.visibility = View.VISIBLE
            // Marks a one-page step back for onYearsChanged to apply when the requested data
            // arrives.
            pendingOffset = 1
        }
    }

    private fun onNextClicked(pager: ViewPager2, button: View) {
        // Next is disabled on the last page, and ViewPager2 clamps out-of-range targets.
        pager.setCurrentItem(pager.currentItem + 1)
    }

    private fun onYearsChanged(
        pager: ViewPager2,
        selectedPeriodText: TextView,
        nextButton: View,
        prevButton: View,
        years: List<HsTimelineUiModel>
    ) {
        val yearAdapter = adapter
        if (yearAdapter != null) {
            // Read before setYears, since after the swap the same position can hold another year.
            val selectedId = yearAdapter.getItemId(pager.currentItem)
            yearAdapter.setYears(years)
            // setYears does not notify, so the pager only rebinds because of this call.
            yearAdapter.notifyDataSetChanged()

            // Locates the previously shown year in the new list; e.g. found at 2 with a
            // pendingOffset of 1 selects 1.
            var newSelected = years.indexOfFirst { year ->
                year.values.first().date.time == selectedId
            }

            if (newSelected != -1) {
                // Applied only if the result is a valid index; otherwise the pending step waits
                // for a later update.
                if (newSelected - pendingOffset in (0..years.size - 1)) {
                    newSelected -= pendingOffset
                    pendingOffset = 0
                }
            } else {
                // Unlike the week view, a missing old year (or id -1) selects the first page.
                newSelected = 0
            }
            // Title and buttons are set here as well, because the callback does not fire when the
            // position stays the same.
            pager.setCurrentItem(newSelected, true)
            selectedPeriodText.setText(adapter?.getTitle(newSelected) ?: "")
            // False only on the last page, e.g. 3 years on page 2 gives 3 - 2 = 1.
            nextButton.isEnabled = ((adapter?.itemCount ?: 0) - newSelected) != 1
            // Disabled only on page 0 when the first year has allValuesFetched set.
            prevButton.isEnabled =
                !(yearAdapter.isLatestYearPartial()) || pager.currentItem != 0
        }
        // Runs even without an adapter, so each list delivery clears the overlay.
        loadingOverlayView.visibility = View.GONE
    }

    private fun onSelectionChanged(timelineUiModel: HsTimelineUiModel) {
    }

    private fun onLoadingChanged(loading: Boolean) {
        loadingOverlayView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Updates the title and button states on each page selection, with the same rules as
     * onYearsChanged.
     */
    class YearPageCallback(
        private val selectedPeriodText: TextView,
        private val fragment: YearTimelineFragment,
        private val nextButton: View,
        private val prevButton: View,
        private val pager: ViewPager2
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedPeriodText.setText(fragment.adapter?.getTitle(position) ?: "")
            nextButton.isEnabled = (fragment.adapter?.itemCount ?: 0) - position != 1
            prevButton.isEnabled =
                !(fragment.adapter?.isLatestYearPartial() ?: false) || pager.currentItem != 0
        }
    }

    /**
     * Holds a private copy of the years; setYears must be followed by notifyDataSetChanged.
     */
    private class YearPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val years = mutableListOf<HsTimelineUiModel>()
        /**
         * Localizes the year skeleton from resources for AppLocale's locale.
         */
        private val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                AppLocale.getLocale(), fragment.getString(R.string.healthscore_timeline_year_date_format)
            ), AppLocale.getLocale()
        )

        fun setYears(newYearsData: List<HsTimelineUiModel>) {
            years.clear()
            years.addAll(newYearsData)
        }

        /**
         * The id is the first value's timestamp, or -1 past the list; an entry with no values
         * makes first() throw.
         */
        override fun getItemId(position: Int): Long {
            return years.getOrNull(position)?.values?.first()?.date?.time
                ?: -1
        }

        /**
         * Works with getItemId so FragmentStateAdapter keeps fragments whose year is still present
         * and drops the rest.
         */
        override fun containsItem(itemId: Long): Boolean {
            return years.any { it.values.first().date.time == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            return HsTimelineFragment.newInstance(years[position], 6)
        }

        override fun getItemCount(): Int = years.size

        fun isLatestYearPartial(): Boolean = years.firstOrNull()?.allValuesFetched ?: false

        fun getTitle(position: Int): String {
            val start = years.getOrNull(position)?.values?.first()?.date
                ?.let { date -> dateFormat.format(date) }.orEmpty()
            // The last page ends with the "today" string instead of its last value's date; other
            // pages use the last value's date, or an empty string if there is none.
            val end = if (position == itemCount - 1) {
                fragment.getString(R.string.healthscore_timeline_today)
            } else {
                years.getOrNull(position)?.values?.lastOrNull()?.date
                    ?.let { date -> dateFormat.format(date) }.orEmpty()
            }
            return "$start - $end"
        }
    }
}
