/*
 * Drives the "me" page screen: it builds a list of section items from the page sections use case,
 * maps each domain model to a UI item, and exposes the result, plus navigation and visibility
 * events, through LiveData. loadMePage is the entry point. It swaps a ten-item loading list in and
 * subscribes to three sources: the page build, the use case's error stream and the unseen
 * what's-new messages. When the build finishes, the loading list gives way to the mapped items or
 * to a placeholder list. Every subscription shares one CompositeDisposable, which each load and
 * onCleared clear, and errors are logged and queued as messages on errorReporter.
 */
package com.ralnoto.tracker.shared.features.me.ui

import android.app.Application
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.resources.ResourceIds
import app.catalog.cache.NetworkLayerCacheRel
import app.ui.util.ConsumableValue
import app.avatar.domain.UpdateAvatarHrefUseCase
import app.ui.createItemMapper
import ui.error.ErrorEventQueue
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import ui.error.ErrorMessageUiModel
import app.messages.failure.WrappedException
import app.avatar.AvatarUploadPresenter
import app.avatar.ImageLoader
import app.domain.model.DomainModel
import app.domain.usecase.PageSectionsUseCase
import sections.model.CheckableItem
import sections.model.SectionItem
import sections.model.SingleChoiceItem
import app.di.factory.AppComponent
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager
import com.ralnoto.tracker.legacy.track.StepTrackerService
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.PermissionManager
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardItemsController
import com.ralnoto.tracker.shared.features.goals.section.model.GoalListItem
import com.ralnoto.tracker.shared.features.goals.section.GoalSectionMapper
import com.ralnoto.tracker.shared.features.goals.section.GoalsNavigator
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageCompletedUseCase
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageSeenUseCase
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersLastSyncDomainModel
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeMapper
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.wheel.domain.WheelDomainModel
import com.ralnoto.tracker.shared.features.wheel.domain.WheelFoldingUseCase
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextRepositoryFacade
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelUiMapper
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MePageViewModel(app: Application) : AndroidViewModel(app) {
    @JvmField
    var intent: Intent? = null

    @Inject
    lateinit var meSectionsDomainUiModelsMapper: MeSectionsMapper

    @Inject
    lateinit var updateWheelFoldStateUseCase: WheelFoldingUseCase

    @Inject
    lateinit var preferencesManager: AppPreferences

    @Inject
    lateinit var updateAvatarHrefInPreferencesUseCase: UpdateAvatarHrefUseCase

    @Inject
    lateinit var whatsNewMessagesUseCase: WhatsNewMessagesInteractor

    @Inject
    lateinit var postMessageSeenUseCase: SetMessageSeenUseCase

    @Inject
    lateinit var postMessageCompletedUseCase: SetMessageCompletedUseCase

    @Inject
    lateinit var updateWhatsNextMessageUseCase: WhatsNextRepositoryFacade

    @Inject
    lateinit var buildMePageUseCase: PageSectionsUseCase

    /**
     * Both lists hold ten items. The loading list is shown while a request runs, and
     * resetLoadingState swaps it for the placeholder list when a load ends without items.
     */
    private val loadingItems = createItemMapper().let { mapper -> List(10) { mapper(it) } }
    private val placeholderItems = createItemMapper(false).let { mapper -> List(10) { mapper(it) } }

    /**
     * Starts as the loading list, so the screen shows loading rows before loadMePage is first
     * called.
     */
    val mePageItems: MutableLiveData<List<SectionItem>> = MutableLiveData(loadingItems)
    val uiEvent: MutableLiveData<SingleChoiceItem> = MutableLiveData()
    val isLoading = MutableLiveData(false)
    val wheelFoldState: MutableLiveData<ConsumableValue<SectorKey>> = MutableLiveData()
    val goalsDestination: MutableLiveData<ConsumableValue<GoalsNavigator.GoalsDestination>> = MutableLiveData()
    val whatsNewVisibility: MutableLiveData<ConsumableValue<Boolean>> = MutableLiveData()
    val sharedDestination: MutableLiveData<ConsumableValue<TrackersNavigator.Destination>> = MutableLiveData()

    /**
     * Shared with the dashboard controller and the wheel callbacks, so clearing it in loadMePage
     * or onCleared cancels their pending subscriptions along with this class's own.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Gets the view model's disposable container and writes each item it emits to uiEvent.
     */
    private val sectionsMapper = DashboardItemsController(app, compositeDisposable) { uiEvent.value = it }

    val errorReporter = ErrorEventQueueImpl()

    /**
     * The Application must implement AppComponent or this cast throws.
     */
    init {
        (app as AppComponent).injector().injectMeSectionsFragment(this)
    }

    /**
     * Marks every CheckableItem in the current list as checked and returns a new list holding the
     * same, now mutated, objects; it returns null when no list has been set.
     */
    private fun copyWithCollapsed(): List<SectionItem>? {
        return mePageItems.value?.map {
            if (it is CheckableItem) {
                it.setChecked(true)
            }
            it
        }
    }

    fun createImageDownloader(activity: AppCompatActivity, imageDownloadService: ImageLoader): AvatarUploadPresenter =
            AvatarUploadPresenter(activity, imageDownloadService, errorReporter)

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * A null id is ignored; otherwise the request runs in the shared container, so a later
     * loadMePage or onCleared cancels it if it is still pending, and failures are only logged.
     */
    fun completePostMessage(messageId: String?) {
        messageId?.let {
            compositeDisposable.add(postMessageCompletedUseCase(messageId).subscribe({}, ErrorReporter::logException))
        }
    }

    fun markPostMessageSeen(messageId: String?) {
        messageId?.let {
            compositeDisposable.add(postMessageSeenUseCase(messageId).subscribe({}, ErrorReporter::logException))
        }
    }

    companion object {
        private const val PAGE_KEY = "me_page"
    }

    /**
     * The requesting-permissions flag is cleared for every result; only a denied activity
     * recognition request turns off step tracking and queues the denial message.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        preferencesManager.setRequestingPermissions(false)
        if (PermissionManager.isActivityRecognitionCode(requestCode) && !PermissionManager.hasGrantedResult(grantResults)) {
            StepTrackerService.setEnabled(getApplication(), false)
            errorReporter.enqueue(ErrorMessageUiModel(ResourceIds.stepPermissionDenied))
            errorReporter.enqueue()
        }
    }

    /**
     * A refresh first marks every network cache entry stale and collapses checkable items instead
     * of showing the loading list, unless the placeholder list is on screen, which always goes
     * back to the loading list.
     */
    fun loadMePage(refresh: Boolean = false) {
        if (refresh) {
            CacheManager.instance.markStale(*NetworkLayerCacheRel.values())
        }
        isLoading.value = true
        when {
            mePageItems.value == placeholderItems -> {
                // Placeholder items are replaced by the loading items.
                mePageItems.value = loadingItems
            }
            refresh -> mePageItems.value = copyWithCollapsed()
        }

        // Captured by the callbacks below. On a refresh it is false until the first successful
        // build, so wrapped failures in that window are reported by their cause; after a success,
        // or on a plain load, they are reported as they are.
        var allowUpdateFailedException = !refresh
        // Cancels subscriptions from any earlier load, so repeated calls do not stack handlers
        // that write to the same LiveData.
        compositeDisposable.clear()
        compositeDisposable.add(updateAvatarHrefInPreferencesUseCase.subscribe())
        compositeDisposable.add(buildMePageUseCase(PAGE_KEY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sectionEntities ->
                    resetLoadingState()

                    // Sections are flattened into one list and models that map to null are
                    // dropped; an empty result keeps whatever resetLoadingState left, for example
                    // the placeholder list.
                    val items = sectionEntities.flatMap { it.items }
                            .mapNotNull(::mapToItem)
                    if (items.isNotEmpty()) {
                        mePageItems.value = items
                    }
                    errorReporter.enqueue()
                    allowUpdateFailedException = true
                    requestCatalogSyncs()
                }, { error ->
                    resetLoadingState()
                    reportError(error, allowUpdateFailedException)
                    errorReporter.enqueue()
                }))

        // Only error notifications reach reportError, and it reads the flag's value at that
        // moment, not the value it had when loadMePage ran.
        compositeDisposable.add(buildMePageUseCase.errorSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach { notification ->
                    notification.error?.let { exception ->
                        reportError(exception, allowUpdateFailedException)
                    }
                }
                .subscribe({}, ErrorReporter::logException))

        compositeDisposable.add(whatsNewMessagesUseCase.getUnseenMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Shows the what's-new entry only when at least one unseen message exists.
                    whatsNewVisibility.value = ConsumableValue(it.isNotEmpty())
                }, ErrorReporter::logException))

        // Scheduled on every load, before the page build finishes and whatever its outcome.
        TaskManager.schedule(getApplication(), TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK"))
    }

    /**
     * Called first in both the success and error paths, so a finished load never leaves the
     * loading list on screen.
     */
    private fun resetLoadingState() {
        isLoading.value = false
        if (mePageItems.value == loadingItems) {
            mePageItems.value = placeholderItems
        }
    }

    /**
     * Each catalog sync is scheduled only when the local database lacks that data, and this runs
     * only after a successful build.
     */
    private fun requestCatalogSyncs() {
        if (!LegacyDbUtils.hasCatalogActivities()) {
            TaskManager.schedule(getApplication(), TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"))
        }
        if (!LegacyDbUtils.hasCatalogAchievements()) {
            TaskManager.schedule(getApplication(), TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"))
        }
    }

    /**
     * Dispatches on the model's type; the default branch hands any other model to the injected
     * mapper, and the caller drops a null result.
     */
    private fun mapToItem(model: DomainModel): SectionItem? {
        return when (model) {
            is DashboardItemsDomainModel -> sectionsMapper.loadDashboardUiModel(getApplication(), model)
            is WheelDomainModel -> {
                val isFolded = model.isWheelFolded
                // Each wheel item gets its own fold-state holder seeded from the model; toggling
                // saves the new state through the use case and updates this holder.
                val isFoldedLiveData = MutableLiveData(isFolded)
                WheelUiMapper(wheelFoldState, isFoldedLiveData).createWheelUiModel(model,
                        onFlagChanged = {
                            updateWheelFoldStateUseCase.setWheelFolded(it)
                            isFoldedLiveData.value = it
                        },
                        removeAchievementAction = { key, count ->
                            compositeDisposable.add(updateWhatsNextMessageUseCase.findAchievement(key, count)
                                    .subscribe({}, ErrorReporter::logException))
                        })
            }
            is GoalListItem -> GoalSectionMapper(getApplication()).createSection(model) { destination ->
                goalsDestination.setValue(ConsumableValue(destination))
            }
            is TrackersLastSyncDomainModel -> LastSyncTimeMapper(getApplication(), sharedDestination).map(model)
            else -> meSectionsDomainUiModelsMapper.map(model)
        }
    }

    private fun reportError(it: Throwable, canSyncCatalogItems: Boolean) {
        ErrorReporter.logException(it)
        val exception = it as? WrappedException
        // A wrapped failure is reported by its cause unless update failures are allowed
        val receivedError = if (exception is WrappedException && !canSyncCatalogItems && it.cause != null) {
            it.cause ?: it
        } else {
            it
        }
        errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(receivedError))
    }
}
