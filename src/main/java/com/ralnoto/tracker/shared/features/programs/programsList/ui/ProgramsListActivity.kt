/*
 * Shows a list screen with two tabs, upcoming and past, held in a ViewPager2 whose pages are each
 * a PagingRecyclerView wrapping one of two program adapters. onCreate injects dependencies,
 * applies the theme, builds the adapters, pager and refresh layout, observes the view model's list
 * state and error events, and only then asks it to load both lists. Each list state replaces both
 * adapters' items and stores the has-more flags. The paging scroll listeners read those flags
 * through lambdas to decide whether to load another page. Errors appear as one snackbar at a time,
 * and dismissing it hands the message back to the error reporter for the next event.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView.PagingRecyclerView
import com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView.PagingScrollListener
import com.ralnoto.tracker.shared.common.ui.setupNavigation
import app.ui.util.ConsumableValue
import ui.error.ErrorMessageUiModel
import app.avatar.ImageLoader
import app.theme.ThemeManager
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramStatusSelectorUiModel.ProgramStatus
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramsListsUiModel
import javax.inject.Inject

class ProgramsListActivity : EventBusActivity() {

    companion object {

        /**
         * ProgramStatus is an enum and therefore Serializable, so it goes in as a serializable
         * extra; selectInitialTab reads it back under the same key.
         */
        fun createIntent(context: Context, programStatus: ProgramStatus): Intent =
            Intent(context, ProgramsListActivity::class.java).putExtra(
                "PROGRAM_STATUS",
                programStatus
            )

        fun start(
            hostActivity: Activity,
            programStatus: ProgramStatus = ProgramStatus.UPCOMING
        ) =
            hostActivity.startActivity(createIntent(hostActivity, programStatus))

    }

    @Inject
    lateinit var brandManager: ThemeManager

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    /**
     * Holds the snackbar currently showing an error, or null; onRefreshRequested dismisses it and
     * clears it.
     */
    private var snackbar: CustomSnackbar? = null

    /**
     * Set from each list state and read lazily by the paging listeners; both start false, so no
     * page loads are requested before the first state arrives.
     */
    private var hasMoreUpcoming = false
    private var hasMorePast = false

    /**
     * The order here fixes tab and page positions: position 0 is UPCOMING and position 1 is PAST.
     * The pager adapter, configureTab and selectInitialTab all index into this list.
     */
    private val tabs = listOf(
        ProgramStatus.UPCOMING to R.string.upcoming_programs,
        ProgramStatus.PAST to R.string.past_programs,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent)
            .injector().injectProgramsList(this)

        // Runs before setContentView, so the layout is inflated after the theme has been applied.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_programs_list)

        val toolbar = findViewById<Toolbar>(R.id.programListToolbar)
        toolbar.setupNavigation(this, brandManager)

        // ViewModelProvider keeps the same view model instance across configuration changes of
        // this activity.
        val viewModel = ViewModelProvider(this).get(ProgramsListViewModel::class.java)

        // Shared by both adapters; the clicked item's string is passed straight to
        // ProgramDetailsActivity.start.
        val onProgramClicked: (String) -> Unit = {
            ProgramDetailsActivity
                .start(this, it)
        }

        // Each tab has its own adapter, so the two lists keep separate items; both live as long as
        // the activity and are reattached when a page is bound.
        val upcomingAdapter = ProgramsListRecyclerViewAdapter(
            imageDownloadService = imageDownloadService,
            onProgramClick = onProgramClicked,
        )
        val pastAdapter = ProgramsListRecyclerViewAdapter(
            imageDownloadService = imageDownloadService,
            onProgramClick = onProgramClicked,
        )

        setupPager(viewModel, upcomingAdapter, pastAdapter)

        val refreshLayout = setupRefreshLayout(viewModel)

        // Errors stop the refresh spinner and may show a snackbar, while list states replace the
        // adapters' contents.
        viewModel.errorReporter
            .errorEvents.observe(this) {
                onProgramDetailsLoaded(refreshLayout, viewModel, it)
            }
        viewModel.liveState
            .observe(this) {
                onListStateChanged(
                    refreshLayout,
                    upcomingAdapter,
                    pastAdapter,
                    it
                )
            }

        // Loads both lists; results come back through the liveState observer registered above.
        viewModel.loadAllPrograms()
        trackScreenCreated()
    }

    private fun setupRefreshLayout(viewModel: ProgramsListViewModel): SwipeRefreshLayout? {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout?.setColorSchemeColors(
            brandManager.getColorForAttr(this, R.attr.swipeRefreshColor)
        )
        refreshLayout?.setOnRefreshListener {
            onRefreshRequested(viewModel)
        }
        return refreshLayout
    }

    /**
     * Dismissing and nulling the old snackbar lets a new error from this reload pass the isShown
     * check in showProgramDetails.
     */
    private fun onRefreshRequested(viewModel: ProgramsListViewModel) {
        snackbar?.dismiss()
        snackbar = null

        viewModel.loadAllPrograms()
    }

    private fun setupPager(
        viewModel: ProgramsListViewModel,
        upcomingAdapter: ProgramsListRecyclerViewAdapter,
        pastAdapter: ProgramsListRecyclerViewAdapter
    ) {
        val viewPager2 = findViewById<ViewPager2>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.programListTabLayout)

        // Tabs get their ProgramStatus tag in configureTab; a tab without one is ignored by the
        // safe cast and return.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val programStatus = tab.tag as? ProgramStatus ?: return
                viewModel.updateStatus(programStatus)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // no action
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // no action
            }
        })

        viewPager2.adapter = createPagerAdapter(viewModel, upcomingAdapter, pastAdapter)

        TabLayoutMediator(tabLayout, viewPager2) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }
            .attach()

        // Swiping is disabled, so pages change only through tab taps or setCurrentItem.
        viewPager2.isUserInputEnabled = false

        // Runs after the mediator is attached, so moving the pager also selects the matching tab,
        // and its listener forwards that status to the view model.
        selectInitialTab(viewPager2)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // For example, position 1 yields PAST and the past_programs title; the tag is what
        // onTabSelected reads back.
        val (programStatus, text) = tabs[position]
        tab.tag = programStatus
        tab.text = getString(text)
    }

    private fun selectInitialTab(viewPager2: ViewPager2) {
        // A missing extra, or one that is not a ProgramStatus, returns early and leaves page 0
        // selected. Any exception is logged rather than crashing the screen. With PAST,
        // indexOfFirst gives 1 and the pager jumps to page 1 without animation.
        try {
            val programStatus =
                intent?.getSerializableExtra("PROGRAM_STATUS") as? ProgramStatus
                    ?: return
            val positionToSelect = tabs.indexOfFirst { it.first == programStatus }
            if (positionToSelect != -1) {
                viewPager2.setCurrentItem(positionToSelect, false)
            }
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }
    }

    private fun trackScreenCreated() {
        // Both rootActivityName and screenTitle are set to the programs_title string.
        analytics.trackScreenEvent(
            ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED,
            TrackingState().apply {
                rootActivityName = getString(R.string.programs_title)
                screenTitle = getString(R.string.programs_title)
            }
        )
    }

    private fun createPagerAdapter(
        viewModel: ProgramsListViewModel,
        upcomingAdapter: ProgramsListRecyclerViewAdapter,
        pastAdapter: ProgramsListRecyclerViewAdapter
    ) =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // One page per tab. The view type is the status ordinal, so onCreateViewHolder can
            // choose the matching loader and has-more flag.
            override fun getItemCount() = tabs.size
            override fun getItemViewType(position: Int) = tabs[position].first.ordinal

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                // Any view type other than UPCOMING's ordinal is wired to the past loader and the
                // hasMorePast flag.
                val viewHolderView = if (viewType == ProgramStatus.UPCOMING.ordinal) {
                    createPagingViewFor(
                        parent,
                        viewModel.pageSize,
                        { viewModel.loadUpcomingPrograms() },
                        { hasMoreUpcoming }
                    )
                } else {
                    createPagingViewFor(
                        parent,
                        viewModel.pageSize,
                        { viewModel.loadPastPrograms() },
                        { hasMorePast }
                    )
                }

                // ViewHolder is abstract, so an empty anonymous subclass is used; binding works
                // from itemView alone.
                return object : RecyclerView.ViewHolder(viewHolderView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The cast holds because onCreateViewHolder always builds a PagingRecyclerView.
                // Binding sets the inner list's adapter, so a recycled page gets the same adapter
                // instance and keeps its items.
                val pagingView = holder.itemView as PagingRecyclerView
                val viewType = getItemViewType(position)
                when (viewType) {
                    ProgramStatus.UPCOMING.ordinal -> pagingView.recyclerView?.adapter =
                        upcomingAdapter
                    ProgramStatus.PAST.ordinal -> pagingView.recyclerView?.adapter = pastAdapter
                }
            }
        }

    private fun createPagingViewFor(
        group: ViewGroup,
        pageSize: Int,
        loadMore: () -> Unit,
        hasMoreItems: () -> Boolean
    ): PagingRecyclerView {
        // Inflated with attachToRoot false because the pager attaches it. The cast throws if the
        // layout's root is not a PagingRecyclerView.
        val pagingView = layoutInflater.inflate(
            R.layout.paging_recycler_view, group, false
        ) as PagingRecyclerView
        // hasMoreItems is called on each check, so the listener sees flag values updated after it
        // was created.
        pagingView.onScrollListener = object : PagingScrollListener(pagingView, true, pageSize) {
            override fun isMoreAvailable(): Boolean = hasMoreItems()

            override fun onLoadMore() {
                loadMore()
            }
        }
        return pagingView
    }

    private fun onListStateChanged(
        refreshLayout: SwipeRefreshLayout?,
        upcomingAdapter: ProgramsListRecyclerViewAdapter,
        pastAdapter: ProgramsListRecyclerViewAdapter,
        statusAndState: Pair<*, ProgramsListsUiModel>
    ) {
        // The first element is ignored; both lists are refreshed whichever tab is selected.
        val (_, state) = statusAndState
        // Any new state ends a pull-to-refresh.
        refreshLayout?.isRefreshing = false

        hasMoreUpcoming = state.hasMoreUpcoming
        hasMorePast = state.hasMorePast

        // Each setItems is followed by notifyDataSetChanged, so the whole list is redrawn.
        upcomingAdapter.setItems(state.upcomingPrograms)
        upcomingAdapter.notifyDataSetChanged()

        pastAdapter.setItems(state.pastPrograms)
        pastAdapter.notifyDataSetChanged()
    }

    private fun onProgramDetailsLoaded(
        refreshLayout: SwipeRefreshLayout?,
        viewModel: ProgramsListViewModel,
        errorMessage: ConsumableValue<ErrorMessageUiModel>
    ) {
        // Also ended on error, so a failed refresh does not keep spinning.
        refreshLayout?.isRefreshing = false
        showProgramDetails(viewModel, errorMessage)
    }

    private fun showProgramDetails(
        viewModel: ProgramsListViewModel,
        errorMessage: ConsumableValue<ErrorMessageUiModel>
    ) {
        // Returns before consume(), so while a snackbar is visible this error stays unconsumed.
        if (snackbar?.isShown == true)
            return

        // A null from consume() means there is nothing to show.
        val message = errorMessage.consume() ?: return
        // Splits the message into its text resource, an optional action text resource, and the
        // display length.
        val (stringId, actionStringId, length) = message

        // If createSnackbar returns null, apply is skipped and the field becomes null.
        snackbar = CustomSnackbar.createSnackbar(
            findViewById<LinearLayout>(R.id.programDetailsLayout),
            stringId,
            length
        )?.apply {
            // The action is added only when an action text is given; tapping it reloads both lists
            // and dismisses the snackbar.
            actionStringId?.let {
                setActionLink(it) {
                    viewModel.loadAllPrograms()
                    dismiss()
                }
            }

            // Runs on every kind of dismissal. The field still points at the dismissed snackbar,
            // but its isShown is then false, so the next error can be shown.
            addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                override fun onDismissed(transientBottomBar: CustomSnackbar, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    viewModel.errorReporter.loadNextErrorEvent(message)
                }
            })

            show()
        }
    }

}
