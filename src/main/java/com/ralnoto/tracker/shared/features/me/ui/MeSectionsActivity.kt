/*
 * Shows the "me" page: MePageViewModel's mePageItems feed a list through the injected
 * MeItemAdapter, with pull-to-refresh, error snackbars and navigation events around it. onCreate
 * injects dependencies first, wires the adapter's callbacks back into dialogs and view model
 * calls, then observes the view model's LiveData. onResume reloads the page each time the screen
 * comes back. One-shot events are taken with consume(), and only a non-null result leads to
 * navigation or a dialog. Avatar editing goes through a permission request, a ConsentDialog and a
 * presenter that is created on demand, receives image URIs and activity results, and is disposed
 * in onDestroy.
 */
package com.ralnoto.tracker.shared.features.me.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.AppSettings
import com.ralnoto.tracker.legacy.IntentResolver
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.activities.HomeDrawerActivity
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog
import com.ralnoto.tracker.legacy.dialogs.ListSelectionDialog
import com.ralnoto.tracker.legacy.dialogs.feedback.FeedbackRateController
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.core.settings.SettingsRouter
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager
import com.ralnoto.tracker.legacy.track.StepTrackerService
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.legacy.utils.PermissionManager
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.features.CustomToolbar
import com.ralnoto.tracker.shared.features.goals.section.GoalsNavigator
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import com.ralnoto.tracker.shared.features.sections.wheel.ui.SectorNavigator
import com.mitefen.R
import app.theme.ThemeManager
import ui.error.ErrorMessageUiModel
import app.avatar.AvatarUploadPresenter
import app.avatar.ImageLoader
import sections.model.SingleChoiceItem
import app.di.factory.AppComponent
import javax.inject.Inject

class MeSectionsActivity : HomeDrawerActivity(), ConsentDialog.ImageUriCallback,
    PermissionManager.PermissionCallback {

    @Inject
    lateinit var meSectionsAdapter: MeItemAdapter

    @Inject
    lateinit var whatsNewActivityIntentOptional: NullableBox<Intent>

    /**
     * Null until it is looked up near the end of onCreate, so an isLoading update that arrives
     * before then does nothing because of the ?. call.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Created on the first avatar edit; until then, image URIs and activity results meant for it
     * are dropped.
     */
    private var imagePickerHelper: AvatarUploadPresenter? = null

    /**
     * Holds the last error snackbar; its isShown state decides whether the next error event is
     * taken, and a refresh sets it back to null.
     */
    private var snackbar: CustomSnackbar? = null

    val analyticsTitle: String
        get() = getString(R.string.me_sections_analytics_title)

    /**
     * Title text is ignored because the header shows either a logo or its own text view, chosen in
     * onCreate.
     */
    override fun setTitleText(titleText: String?) {
        // do nothing
    }

    lateinit var viewModel: MePageViewModel

    @Inject
    lateinit var imageDownloadService: ImageLoader

    @Inject
    lateinit var contextHelper: IntentResolver

    @Inject
    lateinit var brandManager: ThemeManager


    @Inject
    lateinit var preferencesManager: AppPreferences

    override fun onImageUri(imageUri: Uri?) {
        // A null URI returns early, so the presenter only ever receives non-null URIs.
        imagePickerHelper?.onImageUri(imageUri ?: return)
    }

    override fun onPermissionResult(code: Int) {
        // This callback carries only a code, so an empty grant array is passed, unlike
        // onRequestPermissionsResult, which forwards the real grants.
        viewModel.onRequestPermissionsResult(code, IntArray(0))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = R.layout.activity_me_sections

    override fun getToolbar(): Toolbar = findViewById(R.id.meToolbar)

    override fun getToolbarId(): Int = R.id.meToolbarContainer

    @StringRes
    override fun getTitleId(): Int {
        return R.string.me_sections_title
    }

    private fun showAvatarDialogFragment() {
        if (imagePickerHelper == null) {
            // ViewModelProvider returns the same activity-scoped instance that onCreate stores in
            // viewModel; the presenter is kept and reused on later edits.
            imagePickerHelper = ViewModelProvider(this).get(MePageViewModel::class.java)
                .createImageDownloader(this, imageDownloadService)
        }

        val newInstance: ConsentDialog = ConsentDialog.newAvatarInstance()

        val mFragTransaction = supportFragmentManager.beginTransaction()
        mFragTransaction.add(newInstance, ConsentDialog::class.java.simpleName)
        // Allowing state loss lets the dialog be added even after the activity's state has been
        // saved, at the cost of not restoring it.
        mFragTransaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectMeSections(this)
        brandManager.applyBrandTheme(this)

        val meSectionsLayout = findViewById<LinearLayout>(R.id.meSectionsLayout)
        val customHeader = findViewById<TextView>(R.id.meHeaderTitle)
        val logoView = findViewById<ImageView>(R.id.meHeaderLogo)

        // Exactly one of logo and text title stays visible.
        if (AppSettings.isLogoHeaderEnabled()) {
            customHeader.visibility = View.GONE
            logoView.visibility = View.VISIBLE
        } else {
            logoView.visibility = View.GONE
            customHeader.visibility = View.VISIBLE
        }

        findViewById<ImageButton>(R.id.meMenuButton).setOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }

        findViewById<ImageView>(R.id.meSettingsButton).setOnClickListener {
            SettingsRouter.getInstance().open(this)
        }

        actionBar?.setDisplayShowTitleEnabled(false)

        meSectionsAdapter.parentActivity = this

        // These lambdas read viewModel only when a row is clicked, after it has been assigned
        // below.
        meSectionsAdapter.onLinkClick = {
            onMessageClosed(it)
        }

        meSectionsAdapter.onTagClick = {
            viewModel.markPostMessageSeen(it)
        }

        meSectionsAdapter.backAction = {
            onEditAvatar()
        }
        findViewById<RecyclerView>(R.id.meSectionsRecyclerView).adapter = meSectionsAdapter

        viewModel = ViewModelProvider(this).get(MePageViewModel::class.java)

        // Each emission replaces the whole list and redraws every row.
        viewModel.mePageItems.observe(this, {
            meSectionsAdapter.items = it
            meSectionsAdapter.notifyDataSetChanged()
        })
        // Only false stops the spinner; true and null are ignored, so a load started from onResume
        // does not show it, and only the user's swipe does.
        viewModel.isLoading.observe(this, Observer { isLoading ->
            if (isLoading == false) {
                swipeRefreshLayout?.isRefreshing = isLoading
            }
        })

        viewModel.uiEvent.observe(this, {
            showSingleSelectDialog(it)
        })

        viewModel.errorReporter.errorEvents.observe(this, Observer {
            // A new error is only taken while no snackbar is being shown
            if (snackbar?.isShown != true) {
                // While a snackbar is showing, the event is left unconsumed; after a dismissal the
                // reporter is asked for the next one.
                val error: ErrorMessageUiModel = it.consume() ?: return@Observer

                snackbar = CustomSnackbar.createSnackbar(meSectionsLayout, error.stringId, error.snackbarLength)
                // Only errors with an action string get a link, which reloads the page and
                // dismisses the snackbar.
                error.actionStringId?.let {
                    snackbar?.setActionLink(it) {
                        viewModel.loadMePage()
                        snackbar?.dismiss()
                    }
                }
                snackbar?.addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                    override fun onDismissed(transientBottomBar: CustomSnackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // Runs on every dismissal, including those caused by the action link, a
                        // timeout or a refresh swipe.
                        viewModel.errorReporter.loadNextErrorEvent(error)
                    }
                })
                snackbar?.show()
            }
        })
        observeViewModel()

        swipeRefreshLayout = meSectionsLayout.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setColorSchemeColors(
            brandManager.getColorForAttr(
                this,
                R.attr.brandAccentColor
            )
        )
        // Dismissing and clearing the snackbar lets the next error through at once; unlike
        // onResume and the retry link, this passes refresh = true.
        swipeRefreshLayout?.setOnRefreshListener {
            snackbar?.dismiss()
            snackbar = null
            viewModel.loadMePage(refresh = true)
        }

        StepTrackerService.requestEnable(this)

        // The string resource is parsed with toBoolean, so any value other than "true" (in any
        // letter case) disables the prompt.
        if (getString(R.string.rating_prompt_enabled).toBoolean()) {
            FeedbackRateController().showRatingPrompt(this)
        }

        trackScreenCreated()
    }

    private fun showSingleSelectDialog(selectSingleItemUiModel: SingleChoiceItem) {
        // Titles and ids come from the same list in the same order, so position i in one matches
        // position i in the other.
        val titles: ArrayList<String> = ArrayList(selectSingleItemUiModel.items.map { getString(it.titleResId) })
        val titleIds: ArrayList<Int> = ArrayList(selectSingleItemUiModel.items.map { it.id })
        // Without a title resource the dialog gets an empty title.
        val title = selectSingleItemUiModel.titleResId?.let { getString(it) } ?: ""
        val singleSelectDialog = ListSelectionDialog.newInstance(
            title, R.layout.dialog_remove_sector, titles, titleIds
        )
        singleSelectDialog.setPositiveListener(DialogInterface.OnClickListener { _, _ ->
            val selectedId = singleSelectDialog.selectedItemId
            selectSingleItemUiModel.onSelect(selectedId)
        })
        singleSelectDialog.show(supportFragmentManager, ListSelectionDialog::class.java.simpleName)
    }

    private fun onEditAvatar() {
        // The dialog opens only when this returns true; otherwise the outcome comes back later
        // through the permission callbacks to the view model.
        if (PermissionManager.requestCameraAndStorage(this)) {
            showAvatarDialogFragment()
        }
    }

    /**
     * Asks for confirmation before the message is marked complete; cancelling does nothing.
     */
    private fun onMessageClosed(messageApiId: String) {
        DialogHelper.getInstance().showAlertDialogWithButtons(
            this,
            getString(R.string.close_message_title),
            getString(R.string.close_message_text),
            DialogInterface.OnClickListener { _, _ ->
                viewModel.completePostMessage(messageApiId)
            },
            R.string.close_message_confirm, R.string.close_message_cancel
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only if an avatar edit ever created the presenter.
        imagePickerHelper?.dispose()
    }

    /**
     * No fragment is supplied; the screen is built from its own layout and list.
     */
    override fun getInitialFragment(): Fragment? {
        return null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The view model sees the grants before the base class handles the result.
        viewModel.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one right after onCreate, and schedules a
        // full drawer index sync each time.
        ViewModelProvider(this).get(MePageViewModel::class.java).loadMePage()
        TaskManager.schedule(
            this,
            TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK")
        )
    }

    override fun setBadgeVisible(visible: Int, resetBadge: Int) {
        // Highlighted when the two values add up to more than zero, e.g. 0 and 0 give false, 0 and
        // 2 give true.
        findViewById<CustomToolbar>(R.id.meToolbar)
            .setHighlighted(visible + resetBadge > 0)
    }

    private fun observeViewModel() {
        viewModel.wheelFoldState.observe(
            this,
            Observer { event ->
                event.consume()?.let {
                    SectorNavigator.navigate(this, it)
                }
            }
        )
        viewModel.goalsDestination.observe(this, Observer { event ->
            event.consume()?.let {
                // Both goals and trackers navigation pass analyticsTitle as the screen they come
                // from.
                GoalsNavigator.navigate(this, analyticsTitle, it)
            }
        })
        viewModel.sharedDestination.observe(this, Observer { event ->
            event.consume()?.let {
                TrackersNavigator.navigate(this, analyticsTitle, it)
            }
        })
        viewModel.whatsNewVisibility.observe(this, Observer { event ->
            // The event is only consumed once an intent exists and the preference allows it
            val whatsNewIntent = whatsNewActivityIntentOptional.value
            // Because && short-circuits, a null or false result from consume() starts nothing.
            if (whatsNewIntent != null && preferencesManager.isShowWhatsNewMessage() && event.consume() == true) {
                startActivity(whatsNewIntent)
            }
        })
    }

    private fun trackScreenCreated() {
        val trackingState = TrackingState()

        trackingState.setScreenTitle(analyticsTitle)
        trackingState.setRootActivityName(analyticsTitle)

        // Tracked once per onCreate, so a recreated activity reports the event again.
        TrackerApplication.getInstance().analytics.trackScreenEvent(ScreenEvent.WOL_ME_SCREEN_CREATED, trackingState)
    }
}
