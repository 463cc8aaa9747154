/*
 * Screen that lists blocked users and lets the user block or unblock each one again. onCreate
 * injects dependencies, sets the theme and layout, and connects the adapter and snackbar to the
 * view model's LiveData. The view model reloads the list on every resume. Each new list replaces
 * the adapter's items, and queued error events appear as a snackbar.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.setupNavigation
import app.ui.util.ConsumableValue
import app.theme.ThemeManager
import ui.error.ErrorMessageUiModel
import app.avatar.ImageLoader
import sections.model.SectionItem
import app.di.factory.AppComponent
import javax.inject.Inject

class BlockedUsersListActivity : EventBusActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before anything reads the @Inject fields; the theme manager is used
        // on the very next line. The application context must implement AppComponent,
        // or this cast throws.
        val injector = (applicationContext as AppComponent).injector()
        injector.injectBlockedUsersList(this)
        brandManager.applyBrandTheme(this)

        setContentView(R.layout.activity_blocked_users_list)
        val toolbar = findViewById<Toolbar>(R.id.blockedUsersToolbar)
        // The toolbar needs the theme manager, so it can only be set up after injection.
        toolbar.setupNavigation(this, brandManager)

        val adapter = BlockedUsersAdapter(imageDownloadService)
        findViewById<RecyclerView>(R.id.blockedUsersRecyclerView).adapter = adapter

        // Each emitted list replaces the adapter content whole, including skeleton and fallback
        // lists.
        viewModel.itemsLiveData.observe(this) { submitList(adapter, it) }
        // Errors from loading, blocking or unblocking reach the screen only through this queue.
        viewModel.analytics.errorEvents.observe(this) { showSnackbar(this, it) }

        trackScreenCreated()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so coming back to the screen shows the
        // skeleton and then a fresh list.
        viewModel.loadBlockedUsers()
    }

    // region ViewModel
    private val viewModel: BlockedUsersListViewModel
        get() = ViewModelProvider(this).get(BlockedUsersListViewModel::class.java)
    // endregion ViewModel

    // region Injected
    @Inject
    lateinit var brandManager: ThemeManager

    /**
     * Passed to the adapter, which uses it to load avatars for user rows.
     */
    @Inject
    lateinit var imageDownloadService: ImageLoader

    @Inject
    lateinit var analytics: AnalyticsTracker
    // endregion Injected

    // region Snackbar
    private var snackbar: CustomSnackbar? = null

    /**
     * Shows at most one snackbar at a time.
     */
    private fun showSnackbar(activity: BlockedUsersListActivity, value: ConsumableValue<ErrorMessageUiModel?>) {
        // Without the coordinator view it returns before consuming, so the error event stays
        // unconsumed.
        val root = activity.findViewById<ViewGroup>(R.id.coordinator) ?: return
        val hasShown = activity.snackbar?.isShown == true
        // While a snackbar is visible, the new event is not consumed here.
        if (!hasShown) {
            val errorEvent = value.consume()
            if (errorEvent != null)
                // create can return null, so show() is called only on a snackbar that exists.
                activity.snackbar = CustomSnackbar.create(root, activity.viewModel.analytics, errorEvent)
                    .apply { this?.show() }
        }
    }

    // endregion Snackbar

    // region Bind
    private fun submitList(adapter: BlockedUsersAdapter, list: List<SectionItem>) {
        adapter.items = list
        // Rebinds every row. This is how per-row title, progress and click changes from the view
        // model reach the screen.
        adapter.notifyDataSetChanged()
    }
    // endregion Bind

    // region Analytics Events
    private fun trackScreenCreated() {
        // Records this activity and its localized title as the screen context of the analytics
        // event.
        val trackingState = TrackingState()
        trackingState.setRootActivity(BlockedUsersListActivity::class.java)
        trackingState.setScreenTitle(getString(R.string.block_list_screen_title))
        analytics.trackScreenEvent(ScreenEvent.WOL_BLOCK_USERS_SCREEN_CREATED, trackingState)
    }
    // endregion Analytics Events
}
