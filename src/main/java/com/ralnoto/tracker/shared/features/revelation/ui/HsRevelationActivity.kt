/*
 * Hosts the revelation screen, a toolbar over a list of section items supplied by
 * RevelationViewModel. onCreate injects dependencies, applies the brand theme, inflates the layout
 * and wires the adapter. It then subscribes to the view model's error, items, wheel navigation and
 * background colour streams before asking it to load. Errors show as a snackbar whose action
 * retries the load, and both the close button and back report RESULT_OK.
 */
package com.ralnoto.tracker.shared.features.revelation.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.ui.util.ConsumableValue
import ui.error.ErrorMessageUiModel
import sections.model.SectionItem
import app.theme.ThemeManager
import app.di.factory.AppComponent
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.sections.wheel.ui.SectorNavigator
import javax.inject.Inject

class HsRevelationActivity : AppCompatActivity() {

    private lateinit var viewModel: RevelationViewModel

    @Inject
    lateinit var brandManager: ThemeManager

    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context must implement AppComponent or this cast throws, and injection
        // must run first because brandManager is used right after.
        val appComponent = applicationContext as AppComponent
        appComponent.injector().injectHsRevelation(this)
        // The theme is applied before setContentView so views inflated from the layout resolve its
        // attributes.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_hs_revelation)
        findViewById<Toolbar>(R.id.hsToolbar).apply {
            setNavigationOnClickListener(::onCloseClicked)
            title = getString(R.string.hsRevelationTitle)
            // navigationIcon can be null, in which case no tint is applied.
            navigationIcon?.setTint(brandManager.getColorForAttr(this@HsRevelationActivity, R.attr.contentColor))
        }
        val adapter = RevelationAdapter(brandManager, this)
        findViewById<RecyclerView>(R.id.hsRecyclerView).apply {
            this.adapter = adapter
        }
        // The view model is scoped to this activity, but loadUiModels still runs on every
        // onCreate, including recreation.
        viewModel = ViewModelProvider(this).get(RevelationViewModel::class.java)
        viewModel.errorLiveData.observe(this, ::showRevelationDialog)
        viewModel.uiModelsLiveData.observe(this) { models ->
            updateAdapter(adapter, models)
        }
        viewModel.wheelNavigationLiveData.observe(this) { event ->
            openWheelPicker(event)
        }
        viewModel.backgroundColorLiveData.observe(this) {
            applyBackgroundColor(it)
        }
        viewModel.loadUiModels()

        analytics.trackScreenEvent(ScreenEvent.HS_REVELATION_SCREEN_CREATED, TrackingState().apply {
            setRootActivity(HsRevelationActivity::class.java)
            setScreenTitle(getString(R.string.hsRevelationScreenName))
        })
    }

    //region Views

    private fun showRevelationDialog(model: ErrorMessageUiModel) {
        val viewGroup = findViewById<View>(R.id.hsRevelationRoot) as ViewGroup
        // createSnackbar may return null, and then nothing shows; the retry action is added only
        // when the model has an action string.
        CustomSnackbar.createSnackbar(viewGroup, model.stringId, model.snackbarLength)?.apply {
            model.actionStringId?.let {
                setActionLink(it) {
                    viewModel.loadUiModels()
                    dismiss()
                }
            }
        }?.show()
    }

    private fun updateAdapter(adapter: RevelationAdapter, models: List<SectionItem>) {
        adapter.items = models
        // The list is replaced wholesale, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    //endregion

    //region Actions

    private fun openWheelPicker(sectorKey: ConsumableValue<SectorKey>) {
        // Navigates only when consume() yields a key; a null result returns without opening
        // anything.
        SectorNavigator.navigate(this, sectorKey.consume() ?: return)
    }

    private fun applyBackgroundColor(@AttrRes attrResource: Int) {
        val view = findViewById<RecyclerView>(R.id.hsRecyclerView)
        // The colour arrives as a theme attribute and is resolved here against the current brand
        // theme.
        val color = brandManager.getColorForAttr(this, attrResource)
        view.background = ColorDrawable(color)
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    //endregion

    override fun finish() {
        super.finish()
        // Passing 0 for both animations suppresses the exit transition whenever the screen closes
        // through finish.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // The result is set before super, which finishes the activity.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    companion object
}
