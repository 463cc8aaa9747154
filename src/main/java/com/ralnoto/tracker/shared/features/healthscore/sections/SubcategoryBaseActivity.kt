package com.ralnoto.tracker.shared.features.healthscore.sections

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import app.ui.util.ConsumableValue
import app.theme.ThemeManager
import ui.error.ErrorMessageUiModel
import app.avatar.ImageLoader
import app.di.factory.AppComponent
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.goals.section.GoalsNavigator
import com.ralnoto.tracker.shared.features.partnercontent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment

/**
 * Subclasses supply the view model class, names and injection. Every lateinit field must be set by
 * injectDependencies, which runs at the start of onCreate.
 */
abstract class SubcategoryBaseActivity<VM : HealthscoreSectionsViewModel> :
    EventBusActivity() {

    lateinit var brandManager: ThemeManager
    lateinit var analytics: AnalyticsTracker
    lateinit var featureFlags: IntentResolver
    lateinit var adapter: ItemAdapter
    lateinit var navigator: ImageLoader
    lateinit var viewModel: VM
    private var currentSnackbar: CustomSnackbar? = null

    abstract val viewModelClass: Class<VM>
    abstract val screenName: String
    abstract val toolbarTitle: String
    abstract fun injectDependencies(injector: UiInjector)

    /**
     * Reverses the slide_in transition used by launch.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as AppComponent).injector().let(::injectDependencies)

        // The brand theme is applied before setContentView so the inflated views use it. Injection
        // must already have run, because brandManager is read here.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.subcategory_activity)

        // Scoped to this activity, so the same view model survives configuration changes.
        viewModel = ViewModelProvider(this).get(viewModelClass)

        findViewById<Toolbar>(R.id.healthscoreSubcategoryToolbar).run {
            setTitle(toolbarTitle)
            setNavigationOnClickListener { finish() }
            navigationIcon?.setTint(
                brandManager.getColorForAttr(this@SubcategoryBaseActivity, R.attr.colorControlNormal)
            )
        }

        // Click handlers are set before the adapter is attached to the list.
        adapter.onTextClick = { programId -> PartnerContentDetailsActivity.start(this, programId) }

        val categoryClickListener: (Category) -> Unit = {
            SubscoreComparisonDialogFragment
                .createInstance(it)
                .show(supportFragmentManager, SubscoreComparisonDialogFragment::class.java.simpleName)
        }
        adapter.onCategoryClick = categoryClickListener

        findViewById<RecyclerView>(R.id.healthscoreSubcategoriesRecycler).adapter = this.adapter

        // A null list is shown as empty. The whole list is redrawn on every update.
        viewModel.sectionsLiveData.observe(this) { subcategories ->
            adapter.items = subcategories ?: listOf()
            adapter.notifyDataSetChanged()
        }
        viewModel.errorReporter.errorEvents.observe(this) { event -> showSubcategorySnackbar(event) }
        // Only an event not yet consumed triggers navigation.
        viewModel.navigationEvents.observe(this) { event ->
            event.consume()?.let { destination ->
                GoalsNavigator.navigate(this, screenName, destination)
            }
        }

        // The screen name is used both as the root activity name and as the title.
        val trackingInfo = TrackingState()
        trackingInfo.setRootActivityName(screenName)
        trackingInfo.screenTitle = screenName
        analytics.trackScreenEvent(ScreenEvent.WOL_SUBCATEGORY_SCREEN_CREATED, trackingInfo)
    }

    override fun onResume() {
        super.onResume()
        // Sections reload on every resume, not only when the screen is created.
        viewModel.refreshSections()

        // Shows again a snackbar that was built but is neither dismissed nor on screen.
        currentSnackbar?.takeIf { it.isDismissed().not() && it.isShown.not() }?.show()
    }

    private fun showSubcategorySnackbar(event: ConsumableValue<ErrorMessageUiModel>) {
        // Returns before consume, so while a snackbar is visible a new error event stays
        // unconsumed rather than replacing it.
        if (currentSnackbar?.isShown == true) return

        event.consume()?.let { errorContent ->
            currentSnackbar = CustomSnackbar.createSnackbar(
                findViewById<ViewGroup>(R.id.subcategoryRootLl),
                errorContent.stringId,
                errorContent.snackbarLength
            )?.apply {
                val errorActionId = errorContent.actionStringId

                // Only errors with an action string get a link. The link reloads the sections and
                // closes the snackbar.
                if (errorActionId != null) {
                    setActionLink(errorActionId.toInt()) {
                        viewModel.refreshSections()
                        dismiss()
                    }
                }

                // However the snackbar ends, the error reporter is told this error was dismissed.
                addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                    override fun onDismissed(transientBottomBar: CustomSnackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)

                        viewModel.errorReporter.loadNextErrorEvent(errorContent)
                    }
                })

                show()
            }
        }
    }

    companion object {

        /**
         * Opens the subcategory screen with the slide_in transition that finish reverses.
         */
        fun <V : HealthscoreSectionsViewModel, VM : SubcategoryBaseActivity<V>> launch(
            hostActivity: Activity,
            targetActivityClass: Class<VM>,
        ) {
            val intent = Intent(hostActivity, targetActivityClass)
            hostActivity.startActivity(intent)
            hostActivity.overridePendingTransition(R.anim.slide_in, android.R.anim.fade_out)
        }
    }
}
