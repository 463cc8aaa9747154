/*
 * Shows a themed screen that lists sections from HsDetailsViewModel in a RecyclerView and reports
 * load errors in a snackbar that offers a retry. onCreate injects dependencies, applies the theme
 * and sets up the toolbar. It then observes the section list and error events, starts loading and
 * logs a screen event. Only one snackbar is shown at a time. When it is dismissed, the loader is
 * asked for the next error event, so errors appear in turn rather than on top of each other. start
 * and finish each set the animation used for entering and leaving.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import app.ui.util.ConsumableValue
import ui.error.ErrorMessageUiModel
import app.theme.ThemeManager
import app.di.factory.AppComponent

class HsDetailsActivity : EventBusActivity() {

    companion object {
        /**
         * Call this instead of starting the activity directly, so the enter animation runs while
         * the caller fades out.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, HsDetailsActivity::class.java))
            activity.overridePendingTransition(R.anim.enter_anim, android.R.anim.fade_out)
        }
    }

    /**
     * Set by injectHsDetails in onCreate. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var brandManager: ThemeManager

    lateinit var analytics: AnalyticsTracker

    lateinit var viewModel: HsDetailsViewModel

    private var snackbar: CustomSnackbar? = null

    /**
     * Every exit, including the toolbar's back button, goes through here and gets the exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.exit_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectHsDetails(this)
        // The theme is applied before setContentView so the inflated views use the brand theme.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.layout_hs_details)
        viewModel = ViewModelProvider(this).get(HsDetailsViewModel::class.java)
        findViewById<Toolbar>(R.id.hsDetailsToolbar).let {
            it.title = getString(R.string.hs_details_toolbar_title)
            it.setNavigationOnClickListener { finish() }
            // navigationIcon can be null, in which case no tint is applied.
            it.navigationIcon?.setTint(brandManager.getColorForAttr(it.context, R.attr.colorControlNormal))
        }

        val adapter = HsDetailsAdapter()
        findViewById<RecyclerView>(R.id.hsDetailsRv).adapter = adapter
        viewModel.uiModelsLiveData.observe(this) {
            // The whole list is replaced each time, so every row is redrawn.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
        viewModel.loader.errorEvents.observe(this, {
            showSnackbar(it)
        })
        // Loading starts only after both observers are registered, so the first results and errors
        // are received.
        viewModel.loadSections()
        analytics.trackScreenEvent(ScreenEvent.WOL_SUBCATEGORY_SCREEN_CREATED, TrackingState().also {
            val resString = R.string.hs_details_screen_name
            it.rootActivityName = getString(resString)
            it.screenTitle = getString(resString)
        })
    }

    override fun onResume() {
        super.onResume()
        // Shows again a snackbar that was created but is neither dismissed nor currently visible.
        snackbar?.run {
            if (!isDismissed() && !isShown) show()
        }
    }

    private fun showSnackbar(consumableActionMessage: ConsumableValue<ErrorMessageUiModel>) {
        // While a snackbar is visible the method returns without calling consume(), so the event
        // is left unconsumed.
        snackbar?.isShown?.let {
            if (it) return
        }

        // If consume() returns null, no snackbar is built.
        consumableActionMessage.consume()?.run {
            // If createSnackbar returns null, nothing is shown and the snackbar field becomes
            // null.
            snackbar = CustomSnackbar.createSnackbar(findViewById<LinearLayout>(R.id.hsDetailsRootLl), stringId, snackbarLength)?.also { snackbar ->
                actionStringId?.let {
                    // The action retries the load and closes the snackbar, which triggers the
                    // onDismissed callback below.
                    snackbar.setActionLink(it) {
                        viewModel.loadSections()
                        snackbar.dismiss()
                    }
                }
                snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                    override fun onDismissed(transientBottomBar: CustomSnackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // this@run is the message just dismissed. It is handed back to the loader,
                        // which then emits the next queued error.
                        viewModel.loader.loadNextErrorEvent(this@run)
                    }
                })
                snackbar.show()
            }
        }
    }
}
