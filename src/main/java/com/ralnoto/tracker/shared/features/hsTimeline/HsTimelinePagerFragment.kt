/*
 * Shows timeline pages in a ViewPager2, each rendered by HsTimelineFragment, with a title,
 * previous and next buttons and a loading overlay. Page lists, the loading flag and month loading
 * come from the activity-scoped HsDetailsViewModel, so the data outlives this fragment's views.
 * onResume and onPrevClick call ensureMonthData and show the overlay when it returns false. The
 * overlay hides again when loadingLiveData turns false or when onWeeksLoaded receives a new list.
 * pageOffset carries a pending one-page step back from onPrevClick to onWeeksLoaded, which keeps
 * the selected page stable while the adapter's data is replaced.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel
import java.text.SimpleDateFormat

class HsTimelinePagerFragment : Fragment() {
    private lateinit var loadingOverlayView: View
    /**
     * Set to 1 when a previous-page request must wait for data; onWeeksLoaded applies it and
     * clears it.
     */
    private var pageOffset: Int = 0
    private var adapter: HsTimelinePagerAdapter? = null

    /**
     * Obtained with the activity as owner, so each read returns the same instance shared with the
     * activity's other fragments.
     */
    private val viewModel: HsDetailsViewModel
        get() = ViewModelProvider(requireActivity()).get(HsDetailsViewModel::class.java)
    private val loadingLiveData: LiveData<Boolean>
        get() = viewModel.loadingLiveData
    private val weekLiveData: LiveData<HsTimelineUiModel>
        get() = viewModel.timelineUiModelLiveData
    private val weeksLiveData: LiveData<List<HsTimelineUiModel>>
        get() = viewModel.monthSplittedUiModelsLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.hs_timeline_pager, container, false)
        val previousButton = view.findViewById<View>(R.id.hsTimelineMonthPrevBtn)
        val nextButton = view.findViewById<View>(R.id.hsTimelineMonthNextBtn)
        loadingOverlayView = view.findViewById(R.id.hsTimelineMonthLoadingContainerFl)
        val titleTextView = view.findViewById<TextView>(R.id.hsTimelineMonthTitleTv)
        val weeksPager = view.findViewById<ViewPager2>(R.id.hsTimelineMonthVp)

        // Swiping is off so pages change only through the buttons, which lets onPrevClick request
        // older data before moving.
        weeksPager.isUserInputEnabled = false
        adapter = HsTimelinePagerAdapter(this)
        weeksPager.adapter = adapter
        previousButton.setOnClickListener { onPrevClick(weeksPager, it) }
        nextButton.setOnClickListener { onNextClick(weeksPager, it) }
        weekLiveData.observe(viewLifecycleOwner) {
            onSelectedWeek(it)
        }
        weeksLiveData.observe(viewLifecycleOwner) { items ->
            onWeeksLoaded(
                weeksPager,
                titleTextView,
                nextButton,
                previousButton,
                items
            )
        }
        loadingLiveData.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        // Keeps the title and both buttons in step whenever the selected page changes, whether by
        // a button or by setCurrentItem.
        weeksPager.registerOnPageChangeCallback(
            HsTimelinePageChangeListener(
                titleTextView,
                this,
                nextButton,
                previousButton,
                weeksPager
            )
        )

        return view
    }

    override fun onResume() {
        super.onResume()
        // A false result shows the overlay; onLoadingChanged or onWeeksLoaded hides it later.
        if (!viewModel.ensureMonthData(0)) {
            loadingOverlayView.visibility = View.VISIBLE
        }
    }

    private fun onWeeksLoaded(
        weeksPager: ViewPager2,
        titleTextView: TextView,
        nextButton: View,
        previousButton: View,
        weeks: List<HsTimelineUiModel>,
    ) {
        val weeksAdapter = adapter
        if (weeksAdapter != null) {
            // Read before setWeeks replaces the data, so it still identifies the page the user was
            // on.
            val selectedItemId = weeksAdapter.getItemId(weeksPager.currentItem)
            weeksAdapter.setWeeks(weeks)
            weeksAdapter.notifyDataSetChanged()

            // Finds the old page in the new list by its first point's time and, with pageOffset 1,
            // moves one page earlier. For example, if the user was on index 0 at time T and four
            // older weeks are prepended, T sits at 4 and the pager lands on 3. If the step would
            // leave the list, the index is kept and pageOffset stays set; if the old page is gone,
            // page 0 is shown.
            val pagerIndex = weeks.indexOfFirst { it.values.first().date.time == selectedItemId }
                .takeIf { it != -1 }
                ?.let { index ->
                    val lastIndex = weeks.size - 1
                    val untrimmedIndex = index - pageOffset
                    if (untrimmedIndex in 0..lastIndex) {
                        (index - pageOffset).also { pageOffset = 0 }
                    } else {
                        index
                    }
                } ?: 0
            weeksPager.setCurrentItem(pagerIndex, true)
            titleTextView.text = adapter?.getPageTitle(pagerIndex) ?: ""
            // Next is off only on the last page: with 5 pages, index 4 gives 5 - 4 = 1.
            nextButton.isEnabled = ((adapter?.itemCount ?: 0) - pagerIndex) != 1
            // Previous stays on at the first page while older data can still be fetched.
            previousButton.isEnabled = !weeksAdapter.hasAllValues() || weeksPager.currentItem != 0
        }
        loadingOverlayView.visibility = View.GONE
    }

    private fun onPrevClick(weeksPager: ViewPager2, view: View) {
        // With 5 pages and the pager at index 4 this is 1, and it grows as the user moves back.
        val distanceToLastPage = (adapter?.itemCount ?: 0) - weeksPager.currentItem
        // On true the pager steps back at once; otherwise the step is deferred through pageOffset
        // until new weeks arrive.
        if (viewModel.ensureMonthData(distanceToLastPage)) {
            loadingOverlayView.visibility = View.GONE
            weeksPager.currentItem = weeksPager.currentItem - 1
        } else {
            loadingOverlayView.visibility = View.VISIBLE
            pageOffset = 1
        }
    }

    private fun onNextClick(weeksPager: ViewPager2, view: View) {
        // There is no bound check here; onWeeksLoaded and the page change callback disable next on
        // the last page.
        weeksPager.currentItem += 1
    }

    private fun onLoadingChanged(loading: Boolean) {
        loadingOverlayView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun onSelectedWeek(uiModel: HsTimelineUiModel?) {
    }

    /**
     * Applies the same title and button rules as onWeeksLoaded to every newly selected page.
     */
    private class HsTimelinePageChangeListener(
        private val textView: TextView,
        private val fragment: HsTimelinePagerFragment,
        private val nextButton: View,
        private val prevButton: View,
        private val pager: ViewPager2
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            textView.text = fragment.adapter?.getPageTitle(position) ?: ""
            nextButton.isEnabled = ((fragment.adapter?.itemCount ?: 0) - position) != 1
            prevButton.isEnabled =
                !(fragment.adapter?.hasAllValues() ?: false) || pager.currentItem != 0
        }
    }

    /**
     * Supplies one HsTimelineFragment per week and uses each week's first point time as its item
     * id. This lets FragmentStateAdapter keep or drop page fragments correctly after setWeeks and
     * notifyDataSetChanged.
     */
    private class HsTimelinePagerAdapter(private val fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        private val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                AppLocale.getLocale(),
                fragment.getString(R.string.hs_timeline_date_format)
            ), AppLocale.getLocale()
        )
        private val weeksData: MutableList<HsTimelineUiModel> = mutableListOf()

        override fun getItemCount(): Int = weeksData.size

        fun hasAllValues(): Boolean {
            // Checks only the first week; an empty list counts as not fully fetched.
            return weeksData.firstOrNull()?.allValuesFetched ?: false
        }

        fun getPageTitle(position: Int): String {
            // The last page's title is the healthscore_timeline_last_days_amount template with
            // day_count set to "30". Other pages show their first and last dates, with an empty
            // side when the position is out of range.
            return if (position == itemCount - 1) {
                TextTemplate.replaceTokens(
                    fragment.getString(R.string.healthscore_timeline_last_days_amount),
                    "day_count" to "30"
                )
            } else {
                "${weeksData.getOrNull(position)?.values?.first()?.date?.let { dateFormat.format(it) } ?: ""}" +
                        " - ${weeksData.getOrNull(position)?.values?.last()?.date?.let { dateFormat.format(it) } ?: ""}"
            }
        }

        /**
         * Replaces the list in place; the caller must then call notifyDataSetChanged, as
         * onWeeksLoaded does.
         */
        fun setWeeks(newWeeksData: List<HsTimelineUiModel>) {
            weeksData.clear()
            weeksData.addAll(newWeeksData)
        }

        override fun createFragment(position: Int): Fragment {
            return HsTimelineFragment.newInstance(weeksData[position])
        }

        /**
         * Must use the same key as getItemId so that kept fragments are matched to the current
         * data.
         */
        override fun containsItem(itemId: Long): Boolean {
            return weeksData.any { it.values.first().date.time == itemId }
        }

        /**
         * Returns -1 for a position outside the list.
         */
        override fun getItemId(position: Int): Long {
            return weeksData.getOrNull(position)?.values?.first()?.date?.time ?: -1L
        }
    }
}
