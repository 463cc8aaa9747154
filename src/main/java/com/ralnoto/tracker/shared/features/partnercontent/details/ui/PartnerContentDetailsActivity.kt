/*
 * Shows the details of one partner-content program, whose id arrives as an intent extra, in a
 * themed list. onCreate first injects the dependencies, then sets up the toolbar, the view model
 * observers and the adapter, and only then calls loadProgram. The view model's uiModels list is
 * pushed into ProgramDetailsAdapter, and its first item decides the list background. Error events
 * come back through the view model's errorEventQueue and are shown one at a time as snackbars. A
 * snackbar's action retries the load, and its DismissCallback tells the queue it may move on to
 * the next error.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.setupNavigation
import app.ui.util.ConsumableValue
import ui.error.ErrorMessageUiModel
import app.avatar.ImageLoader
import app.theme.ThemeManager
import sections.model.IconItem
import app.di.factory.AppComponent
import javax.inject.Inject

class PartnerContentDetailsActivity : EventBusActivity() {

    /**
     * Injection runs at the start of onCreate, so every lateinit field must be used only after
     * that point.
     */
    @Inject
    lateinit var brandManager: ThemeManager

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    /** Holds the most recently created snackbar; null if none could be created. */
    private var snackbar: CustomSnackbar? = null

    /**
     * Builds the screen and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //inject
        (applicationContext as AppComponent)
            .injector()
            .injectPartnerContentDetails(this)

        setContentView(R.layout.activity_partner_content_details)

        //setup toolbar
        brandManager.applyBrandTheme(this)
        val toolbar = findViewById<Toolbar>(R.id.partnerContentDetailsToolbar)
        toolbar.setupNavigation(this, this.brandManager)

        //setup view model
        val viewModel = ViewModelProvider(this).get(PartnerContentDetailsViewModel::class.java)
        viewModel.errorEventQueue.errorEvents.observe(this) { event ->
            showErrorSnackbar(viewModel, event)
        }

        //setup list view
        val recyclerView = findViewById<RecyclerView>(R.id.partnerContentDetailsRecyclerView)
        val itemAdapter = ProgramDetailsAdapter(this.imageDownloadService, this.analytics, this.brandManager)
        recyclerView.adapter = itemAdapter
        //setup background
        val placeholderBackground = ColorDrawable(brandManager.getColorForAttr(this, R.attr.loadingBackgroundColor))
        val contentBackground = ColorDrawable(brandManager.getColorForAttr(this, R.attr.contentBackgroundColor))
        // Every new list replaces the adapter's items wholesale. An empty list leaves the current
        // background unchanged, a list led by an IconItem gets the loading colour, and any other
        // list gets the content colour.
        viewModel.uiModels.observe(this, Observer {
            when(it.firstOrNull()) {
                null -> {}
                is IconItem -> recyclerView.background = placeholderBackground
                else -> recyclerView.background = contentBackground
            }
            itemAdapter.items = it
            itemAdapter.notifyDataSetChanged()
        })

        loadProgram(viewModel)
    }

    /**
     * The extra key written here must match the one loadProgram reads. For example,
     * start(activity, "42") opens the screen, and loadProgram then fetches program "42".
     */
    companion object Launcher {
        fun createIntent(context: Context, programId: String): Intent {
            val intent = Intent(context, PartnerContentDetailsActivity::class.java)
            intent.putExtra("PROGRAM_ID_PARAM", programId)

            return intent
        }

        fun start(context: Activity, programId: String) {
            context.startActivity(createIntent(context, programId))
        }
    }

    /**
     * Replaces the "id" token in the analytics title string with the program id. The result is
     * used as both the root activity name and the screen title. This runs on every load, so each
     * retry logs another screen event.
     */
    private fun trackScreen(programId: String) {
        val trackingState = TrackingState()
        val screenName = TextTemplate.replaceTokens(getString(R.string.partner_content_program_analytics_title), Pair("id", programId))
        trackingState.rootActivityName = screenName
        trackingState.screenTitle = screenName
        analytics.trackScreenEvent(ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED, trackingState)
    }

    /**
     * If a snackbar is already visible, the event is left unconsumed. A ConsumableValue yields its
     * payload only once, so a repeated delivery of the same event shows nothing. When the message
     * has an action string, the action reloads the program and dismisses the snackbar. Dismissing
     * also fires DismissCallback.
     */
    private fun showErrorSnackbar(viewModel: PartnerContentDetailsViewModel, errorEvent: ConsumableValue<ErrorMessageUiModel>) {
        // Show snackbar only if is not shown
        if (snackbar?.isShown != true) {
            // Consume message from error event
            errorEvent.consume()?.let {
                // Create snackbar
                snackbar = CustomSnackbar.createSnackbar(
                    findViewById(R.id.partnerContentDetailsLayout),
                    it.stringId,
                    it.snackbarLength
                )?.apply {
                    // Setup links
                    it.actionStringId?.let { actionStringId ->
                        setActionLink(actionStringId, action = {
                            loadProgram(viewModel)
                            this.dismiss()
                        })
                    }

                    // Subscribe dismiss listener
                    addCallback(DismissCallback(viewModel, it))

                    // Show snackbar
                    show()
                }
            }
        }
    }

    /**
     * Reads the program id from the launching intent. A missing or empty id is only logged, so the
     * list keeps whatever the view model already holds, which is the loading items at first. A
     * valid id starts a fetch and records a screen event.
     */
    private fun loadProgram(viewModel: PartnerContentDetailsViewModel) {
        val id = intent?.getStringExtra("PROGRAM_ID_PARAM")
        if (id == null || id.isEmpty()) {
            ErrorReporter.logDebug("PartnerContentDetailsActivity: Missing program id")
        } else {
            viewModel.loadProgram(id)
            trackScreen(id)
        }
    }

    /**
     * Runs whenever the snackbar goes away, whether it timed out, was swiped away or was dismissed
     * by its action. It passes the shown message to loadNextErrorEvent.
     */
    class DismissCallback(
            private val viewModel: PartnerContentDetailsViewModel,
            private val model: ErrorMessageUiModel
    ) : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
        override fun onDismissed(transientBottomBar: CustomSnackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)

            viewModel.errorEventQueue.loadNextErrorEvent(model)
        }
    }
}
