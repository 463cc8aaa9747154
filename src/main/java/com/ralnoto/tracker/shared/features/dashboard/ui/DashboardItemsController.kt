/*
 * Drives a dashboard through three button states: DisabledModeButton when there are no items,
 * EditModeButton where tapping a tile opens its screen, and DoneModeButton where tapping a tile
 * calls removeItem. loadDashboardUiModel turns the domain model into tiles whose click handler
 * checks currentState at click time, then appends extra tiles that depend on the mode and caps the
 * list. toggleEditMode flips between Edit and Done, calling reset when entering Done and
 * reorderItems when leaving it. loadAddableItems fetches candidate items into a single-choice
 * dialog model handed to the constructor callback. The use cases must be injected by init before
 * any of these calls.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import com.mitefen.R
import app.di.factory.AppComponent
import sections.model.SectionItem
import sections.model.SelectableItem
import sections.model.SingleChoiceItem
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity
import com.ralnoto.tracker.legacy.activities.MeSleepActivity
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.usecase.HideDashboardItemUseCase
import com.ralnoto.tracker.shared.features.dashboard.usecase.LoadMoreDashboardItemsUseCase
import com.ralnoto.tracker.shared.features.dashboard.usecase.RemoveDashboardItemUseCase
import com.ralnoto.tracker.shared.features.dashboard.usecase.ReorderDashboardItemsUseCase
import com.ralnoto.tracker.shared.features.dashboard.usecase.ResetDashboardUseCase
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardModeButtonUiModel.DisabledModeButton
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardModeButtonUiModel.DoneModeButton
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardModeButtonUiModel.EditModeButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DashboardItemsController(
    app: Application,
    private val compositeDisposable: CompositeDisposable,
    private val onLaunchAddItemDashboardDialog: (SingleChoiceItem) -> Unit,
) {

    @Inject
    lateinit var addDashboardItemUseCase: HideDashboardItemUseCase

    @Inject
    lateinit var deleteDashboardItemUseCase: RemoveDashboardItemUseCase

    @Inject
    lateinit var updateDashboardUseCase: ResetDashboardUseCase

    @Inject
    lateinit var orderDashboardItemUseCase: ReorderDashboardItemsUseCase

    @Inject
    lateinit var getAvailableDashboardItemsUseCase: LoadMoreDashboardItemsUseCase

    /**
     * Starts in Edit; loadDashboardUiModel sets Disabled on empty input and moves Disabled to Done
     * once items appear, while only toggleEditMode switches between Edit and Done.
     */
    private var currentState: DashboardModeButtonUiModel = EditModeButton(this)

    private var currentDomainModel = DashboardItemsDomainModel(emptyList())

    /**
     * Fills the lateinit use cases; app must implement AppComponent or this cast throws.
     */
    init {
        (app as AppComponent).injector().injectChartsFragment(this)
    }

    fun loadDashboardUiModel(
        context: Context,
        dashboardItemsDomainModel: DashboardItemsDomainModel
    ): DashboardUiModel {
        // Because Disabled always becomes Done, a dashboard that gains its first items shows Done
        // mode, not Edit.
        if (dashboardItemsDomainModel.items.isEmpty())
            currentState = DisabledModeButton()
        else if (currentState is DisabledModeButton)
            currentState = DoneModeButton(this)

        // The lambda reads currentState when invoked, not when built, so a tile acts on the state
        // at click time; a null type does nothing.
        val onReload: (Context, Int?) -> Unit = { ctx, type ->
            when (currentState) {
                is EditModeButton -> type?.let { openModeScreen(ctx, it) }
                is DoneModeButton -> type?.let { deleteDashboardItemUseCase.removeItem(it) }
                is DisabledModeButton -> Unit
            }
        }
        currentDomainModel = dashboardItemsDomainModel
        // Items that are not DashboardItemModel are dropped; the Edit flag is passed once and the
        // Done flag three times to toUiModel.
        val items = dashboardItemsDomainModel.items.mapNotNull {
            (it as? DashboardItemModel)?.let {
                it.toUiModel(
                    context,
                    currentState is EditModeButton,
                    currentState is DoneModeButton,
                    currentState is DoneModeButton,
                    currentState is DoneModeButton,
                    onReload
                )
            }
        }

        // The dashboard shows at most six tiles.
        return DashboardUiModel(
            currentState.model,
            (items + createModeItems(context)).take(6),
            R.string.dashboard_title, false
        )
    }

    private fun createModeItems(context: Context): Array<out SectionItem> {
        // Lazy so only the tiles the current state needs are built; its handler ignores both
        // arguments and starts loadAddableItems.
        val noData by lazy {
            DashboardRegularItemUiModel(
                null,
                R.drawable.ic_no_data,
                R.string.dashboard_add_item,
                context.getString(R.string.table_no_data),
                true,
                false,
                false,
                { _: Context, _: Int? ->
                    loadAddableItems()
                }
            )
        }
        val addMode by lazy {
            DashboardPromptItemUiModel(R.string.dashboard_add_item_prompt)
        }
        // Example: Disabled with no items gives [noData, prompt]; Done with six items has its
        // noData tile cut by take(6); Edit adds nothing.
        return when (currentState) {
            is DoneModeButton -> arrayOf(noData)
            is DisabledModeButton -> arrayOf(noData, addMode)
            else -> emptyArray()
        }
    }

    fun loadAddableItems() {
        val onAddDashboardItem: (Int) -> Unit = { addDashboardItemUseCase.hideItem(it) }
        // The subscription goes into the shared disposable so its owner can cancel it; results
        // arrive on the main thread and errors are only logged.
        compositeDisposable.add(
            getAvailableDashboardItemsUseCase().map {
                SingleChoiceItem(
                    R.string.dashboard_add_item_title,
                    it.items.mapNotNull { dashboardItemsDomainModel ->
                        (dashboardItemsDomainModel as? DashboardItemModel)?.let {
                            // The item's type becomes the choice id that onAddDashboardItem passes
                            // to hideItem.
                            SelectableItem(
                                it.type,
                                it.toTitleRes()
                            )
                        }
                    },
                    onAddDashboardItem
                )
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({ selectSingleItemUiModel ->
                onLaunchAddItemDashboardDialog(selectSingleItemUiModel)
            }) {
                ErrorReporter.logException(it)
            }
        )
    }

    /**
     * In Disabled this does nothing; itemIds is used only when leaving Done.
     */
    fun toggleEditMode(itemIds: List<Int>) {
        when (currentState) {
            is EditModeButton -> {
                currentState = DoneModeButton(this)
                updateDashboardUseCase.reset()
            }
            is DoneModeButton -> {
                currentState = EditModeButton(this)
                orderDashboardItemUseCase.reorderItems(itemIds)
            }
            else -> Unit
        }
    }

    companion object {
        // Opens the screen that belongs to the given dashboard item type.
        fun openModeScreen(context: Context, modeIndex: Int) {
            // Type 0 opens MeSleepActivity, 1 to 6 share LifestyleActivitiesActivity, 7 and 8 both
            // open BodyActivity, and any other value starts nothing.
            val intent: Intent? = when (modeIndex) {
                0 -> Intent(context, MeSleepActivity::class.java)
                1, 2, 3, 4, 5, 6 -> Intent(context, LifestyleActivitiesActivity::class.java)
                7 -> Intent(context, BodyActivity::class.java)
                8 -> Intent(context, BodyActivity::class.java)
                else -> null
            }
            intent?.apply {
                // Assigning replaces any other flags; SINGLE_TOP reuses the activity if it is
                // already on top instead of stacking a copy.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(this)
            }
        }
    }
}
