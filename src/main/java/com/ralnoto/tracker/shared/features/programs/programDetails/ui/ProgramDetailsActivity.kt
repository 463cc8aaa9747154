/*
 * Shows one program's details in a list: the program id arrives as an intent extra and is handed
 * to ProgramDetailsViewModel on every resume. onCreate injects the fields first, then sets up the
 * themed toolbar and the list. It then subscribes to three LiveData streams from the view model.
 * List models go to ProgramDetailsAdapter, queued errors become a snackbar, and a partner id hands
 * off to PartnerContentDetailsActivity and closes this screen. Session tab clicks travel from the
 * adapter back to the view model, which emits a new list.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import app.ui.util.ConsumableValue
import app.avatar.ImageLoader
import ui.error.ErrorMessageUiModel
import sections.model.IconItem
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.setupNavigation
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramSessionsStatusSelectorUiModel
import javax.inject.Inject

class ProgramDetailsActivity : EventBusActivity() {

    /**
     * Callers must go through these builders, because the screen reads the program id back from
     * the same private extra key.
     */
    companion object Launcher {

        private const val PROGRAM_ID_PARAM = "PROGRAM_ID_PARAM"

        fun createIntent(context: Context, programId: String): Intent {
            val intent = Intent(context, ProgramDetailsActivity::class.java)
            intent.putExtra(PROGRAM_ID_PARAM, programId)
            return intent
        }

        fun start(hostActivity: Activity, programId: String) {
            val intent = createIntent(hostActivity, programId)
            hostActivity.startActivity(intent)
        }
    }

    @Inject
    lateinit var brandManager: ThemeManager
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var imageDownloadService: ImageLoader

    lateinit var viewModel: ProgramDetailsViewModel
    private var snackbar: CustomSnackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as AppComponent).injector().injectProgramDetails(this)

        // Injection happens just above this, and the theme and toolbar steps below read
        // brandManager, so they must stay after it.
        setContentView(R.layout.activity_program_details)

        brandManager.applyBrandTheme(this)

        findViewById<Toolbar>(R.id.programDetailsToolbar).setupNavigation(this, brandManager)

        // The view model is scoped to this activity, so its loaded rows and selected tab outlive
        // configuration changes.
        viewModel = ViewModelProvider(this).get(ProgramDetailsViewModel::class.java)
        // Errors arrive wrapped in a ConsumableValue, and showSnackbar decides whether to consume
        // one now or leave it pending.
        viewModel.errorReporter.errorEvents.observe(this) { showSnackbar(it) }

        val (recyclerView, adapter) = setupRecyclerView()
        // Both colors are resolved once here and reused on every emission of the list.
        val loadingBackground = ColorDrawable(brandManager.getColorForAttr(this, R.attr.loadingBackgroundColor))
        val background = ColorDrawable(brandManager.getColorForAttr(this, R.attr.screenBackgroundColor))
        // The first model picks the background. An IconItem first row gets the loading color. Any
        // other first row gets the screen color and sends a screen-opened event, so tracking runs
        // on each such emission, including tab switches. An empty list leaves the background as it
        // was but still reaches the adapter.
        viewModel.uiModels.observe(this) { models ->
            models.firstOrNull()?.let { firstItem ->
                if (firstItem is IconItem) {
                    recyclerView.background = loadingBackground
                } else {
                    recyclerView.background = background
                    trackScreenOpened()
                }
            }
            adapter.updateItems(models)
        }
        // Partner programs are shown by another screen, so this one opens it with the same id and
        // finishes itself.
        viewModel.partnerIdLiveData.observe(this) { id ->
            PartnerContentDetailsActivity.start(this, id)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading runs on every resume, not only on creation, so returning to the screen fetches
        // the program again. The view model disposes any earlier request first.
        loadProgramId()
    }

    /**
     * A missing extra only logs a debug message, leaving the list on whatever the view model last
     * emitted, which at first is its loading rows.
     */
    private fun loadProgramId() {
        intent?.getStringExtra(PROGRAM_ID_PARAM)?.let { programUuid ->
            viewModel.loadProgram(programUuid)
        } ?: run {
            ErrorReporter.logDebug("ProgramDetailsActivity: Missing program id")
        }
    }

    private fun setupRecyclerView(): Pair<RecyclerView, ProgramDetailsAdapter> {
        val recyclerView = findViewById<RecyclerView>(R.id.programDetailsRecyclerView)
        // The status callback lets the tabs row change which session list the view model emits.
        val adapter = ProgramDetailsAdapter(brandManager, imageDownloadService, this, object : (ProgramSessionsStatusSelectorUiModel.SessionStatus) -> Unit {
            override fun invoke(status: ProgramSessionsStatusSelectorUiModel.SessionStatus) {
                viewModel.setSessionsStatus(status)
            }
        })

        recyclerView.adapter = adapter
        return Pair(recyclerView, adapter)
    }

    private fun trackScreenOpened() {
        intent?.getStringExtra(PROGRAM_ID_PARAM)?.let { programId ->
            val trackingState = TrackingState()
            // The "id" token in the analytics title string is replaced by the program id, and that
            // one string serves as both root activity name and screen title.
            val replacedTokens = TextTemplate.replaceTokens(
                getString(R.string.program_id_analytics_title),
                "id" to programId
            )
            trackingState.setRootActivityName(replacedTokens)
            trackingState.setScreenTitle(replacedTokens)
            analytics.trackScreenEvent(
                ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED, trackingState
            )
        }
    }

    private fun showSnackbar(state: ConsumableValue<ErrorMessageUiModel>) {
        // While a snackbar is visible the error is left unconsumed. The dismiss callback below
        // then asks the queue for its next event.
        if (snackbar?.isShown != true) {
            // consume state if snackbar is not shown right now
            state.consume()?.let { uimModel ->
                snackbar = CustomSnackbar.createSnackbar(
                    findViewById<ViewGroup>(R.id.programDetailsLayout),
                    uimModel.stringId,
                    uimModel.snackbarLength
                )

                snackbar?.let { snack ->
                    uimModel.actionStringId?.let {
                        // The action retries the load with the intent's id and closes the
                        // snackbar.
                        val action = object : () -> Unit {
                            override fun invoke() {
                                loadProgramId()
                                snack.dismiss()
                            }
                        }

                        snack.setActionLink(it, action)
                    }

                    // On every dismissal, whether by timeout, swipe or the retry action, the queue
                    // is told this model was handled so it can deliver the next error.
                    val callback = object  : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                        override fun onDismissed(transientBottomBar: CustomSnackbar, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            viewModel.errorReporter.loadNextErrorEvent(uimModel)
                        }
                    }

                    snack.addCallback(callback)
                    snack.show()
                }
            }
        }
    }
}
