/*
 * Shows seven summary pages in a pager, with buttons that step one page at a time and a title
 * taken from the activity-scoped HsDetailsViewModel's summary list. Pages run in reverse order of
 * that list: page i shows item count - i - 1. The pager opens on the last page, which is list item
 * 0. The LiveData observer sets the title and button states when the list changes, and the
 * page-change listener sets them when the page changes. A null list swaps the pager for the empty
 * view.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.DynamicHeightNoSwipeFragmentViewPager
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel

internal class HsSummaryFragment : Fragment() {

    private var pagerAdapter: HsSummaryPagerAdapter? = null

    /**
     * Looked up again on each access through the activity's ViewModelProvider, so this is the
     * instance shared with the activity. requireActivity throws if the fragment is detached.
     */
    private val itemsLiveData: LiveData<List<HsSummaryDeltaDetailsUiModel>?>
        get() {
            val viewModel = ViewModelProvider(requireActivity())
                .get(HsDetailsViewModel::class.java)

            return viewModel.summaryDaySectionLiveData
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_hs_summary, container, false)

        val nextButton = view.findViewById<View>(R.id.hsSummaryNextBtn)
        val previousButton = view.findViewById<View>(R.id.hsSummaryPreviousBtn)
        val titleView = view.findViewById<TextView>(R.id.hsSummaryTitleTv)
        val emptyView = view.findViewById<TextView>(R.id.hsSummaryEmptyTv)
        val pager = view.findViewById<DynamicHeightNoSwipeFragmentViewPager>(R.id.hsSummaryPager)
        // childFragmentManager nests the pages in this fragment. With no activity the adapter
        // stays null and the initial page jump below is skipped.
        pagerAdapter = if (activity == null) null else HsSummaryPagerAdapter(childFragmentManager)
        pager.adapter = pagerAdapter

        // Tied to viewLifecycleOwner so updates stop once this view is destroyed.
        itemsLiveData.observe(
            viewLifecycleOwner,
            Observer { items ->
                updateViewsForItems(
                    this,
                    pager,
                    titleView,
                    nextButton,
                    previousButton,
                    emptyView,
                    items
                )
            }
        )
        pager.addOnPageChangeListener(
            HsSummaryPageChangeListener(
                nextButton,
                previousButton,
                pager,
                this,
                titleView
            )
        )
        previousButton.setOnClickListener { v ->
            showPreviousPage(
                pager,
                v
            )
        }
        nextButton.setOnClickListener { v ->
            showNextPage(
                pager,
                v
            )
        }
        // Opens on the last page, index 6, without animation; by the reverse mapping that page
        // shows list item 0.
        pagerAdapter?.let { pager.setCurrentItem(it.count - 1, false) }

        return view
    }

    override fun onResume() {
        super.onResume()
        // force a new layout pass of the fragment's view
        view?.requestLayout()
    }

    /**
     * ViewPager clamps the new index to 0..count - 1, so stepping past either end stays on the end
     * page.
     */
    private fun showPreviousPage(pager: DynamicHeightNoSwipeFragmentViewPager, view: View) {
        pager.currentItem = pager.currentItem - 1
    }

    private fun showNextPage(pager: DynamicHeightNoSwipeFragmentViewPager, view: View) {
        pager.currentItem = pager.currentItem + 1
    }

    private class HsSummaryPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        /**
         * Built once when the adapter is created. Calling count here works because getCount
         * returns a constant, which gives instances for positions 0 through 6.
         */
        private val fragments = List(count) { position ->
            HsSummaryPageFactory.newInstance(position)
        }

        override fun getCount(): Int = 7

        /**
         * FragmentPagerAdapter asks only for a position whose fragment is not already attached,
         * and this returns the cached instance for that position.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    private class HsSummaryPageChangeListener(
        private val nextButton: View,
        private val previousButton: View,
        private val pager: DynamicHeightNoSwipeFragmentViewPager,
        private val fragment: HsSummaryFragment,
        private val titleView: TextView
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * Index 0 disables previous and index count - 1 disables next; any page between enables
         * both.
         */
        override fun onPageSelected(index: Int) {
            if (index <= 0) {
                nextButton.isEnabled = true
                previousButton.isEnabled = false
            } else if (index >= (pager.adapter?.count ?: 0) - 1) {
                nextButton.isEnabled = false
                previousButton.isEnabled = true
            } else {
                nextButton.isEnabled = true
                previousButton.isEnabled = true
            }

            fragment.pagerAdapter?.let {
                // Uses the same reverse mapping as updateViewsForItems. With count 7, page 6 shows
                // list item 0 and page 0 shows item 6. A null list gives an empty title.
                titleView.text = fragment.itemsLiveData.value?.get(it.count - index - 1)
                    ?.title ?: ""
            }

            // Asks the pager to measure again for the newly selected page.
            pager.requestLayout()
        }
    }

    companion object {
        /**
         * A non-null list shows the pager and takes the title from the current page. A null list
         * shows the empty view with the no-data title.
         */
        @JvmStatic fun updateViewsForItems(
            fragment: HsSummaryFragment,
            pager: DynamicHeightNoSwipeFragmentViewPager,
            titleView: TextView,
            nextButton: View,
            previousButton: View,
            emptyView: TextView,
            summaries: List<HsSummaryDeltaDetailsUiModel>?
        ) {
            summaries?.let {
                pager.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                // Example: with 7 pages and current item 6, index is 0, previous is enabled and
                // next is disabled.
                fragment.pagerAdapter?.let { pagerAdapter ->
                    // pages are shown in reverse order of the list
                    val index: Int = pagerAdapter.count - pager.currentItem - 1
                    previousButton.isEnabled = pager.currentItem > 0
                    nextButton.isEnabled = pager.currentItem < pagerAdapter.count - 1

                    titleView.text = summaries[index].title
                }
            } ?: run {
                emptyView.visibility = View.VISIBLE
                pager.visibility = View.GONE
                // Paging buttons stay disabled until a page selection or a list enables them again.
                nextButton.isEnabled = false
                previousButton.isEnabled = false
                titleView.text = fragment.getString(R.string.hs_summary_no_data)
            }
        }
    }
}
