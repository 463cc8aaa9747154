/*
 * Loads past and upcoming program lists through RxJava use cases, maps the domain models to UI
 * models on the io scheduler, and publishes the result to liveState on the main thread. uiModel is
 * the single shared state. Each success handler replaces it and pushes a pair of the status
 * selector and the model, and the paging loaders append new items to the lists already held.
 * Errors are logged and queued on errorReporter; a failed full load also resets both lists to
 * placeholders.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.di.factory.AppComponent
import sections.model.IconItem
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.partnerprograms.ProgramDomainToUiMapper
import com.ralnoto.tracker.shared.features.programslist.GetAllProgramsUseCase
import com.ralnoto.tracker.shared.features.programslist.GetPastProgramsUseCase
import com.ralnoto.tracker.shared.features.programslist.GetUpcomingProgramsUseCase
import com.ralnoto.tracker.shared.features.programs.domain.lists.AllProgramsListsDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.lists.EmptyProgramsListsDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramStatusSelectorUiModel
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramStatusSelectorUiModel.ProgramStatus
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramsListsUiModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Holds one ProgramsListsUiModel and republishes it, paired with its status selector, through
 * liveState after every change.
 */
class ProgramsListViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Backs loadAllPrograms, which replaces both lists in one step.
     */
    @Inject
    lateinit var getProgramsListsUseCase: GetAllProgramsUseCase

    /**
     * Backs loadPastPrograms, whose results are appended to the past list.
     */
    @Inject
    lateinit var getMorePastProgramsUseCase: GetPastProgramsUseCase

    /**
     * Backs loadUpcomingPrograms, whose results are appended to the upcoming list.
     */
    @Inject
    lateinit var getMoreUpcomingProgramsUseCase: GetUpcomingProgramsUseCase

    val appContext: Application

    private val domainMapper: ProgramDomainToUiMapper
    /**
     * All three loaders share this. Each load clears it first, so starting any load cancels one
     * still running. Once onCleared disposes it, any later add is disposed at once.
     */
    private var disposables = CompositeDisposable()

    /**
     * Used both as the page size requested from each use case and as the number of placeholder
     * rows, for example 10 placeholder squares before data arrives.
     */
    val pageSize = 10
    private val pastPlaceholders = List(pageSize) { IconItem(R.drawable.placeholder_square, 0) }

    /**
     * Same as pastPlaceholders but with centered = false; these are used when the full load fails.
     */
    private val upcomingPlaceholders = List(pageSize) {
        IconItem(
            R.drawable.placeholder_square,
            0,
            centered = false
        )
    }
    /**
     * Both lists start as pastPlaceholders, so the first render shows placeholder rows. The
     * selector and the hasMore flags take ProgramsListsUiModel's default values.
     */
    private var uiModel = ProgramsListsUiModel(
        pastPlaceholders,
        pastPlaceholders
    )
    var liveState: MutableLiveData<Pair<ProgramStatusSelectorUiModel, ProgramsListsUiModel>> =
        MutableLiveData(Pair(uiModel.statusSelector, uiModel))
        /**
         * Only this class assigns the value; observers just read the pair.
         */
        private set
    /**
     * Queue of user-facing error messages, filled by the error handlers.
     */
    val errorReporter = ErrorEventQueueImpl()

    /**
     * The Application must implement AppComponent or this cast throws. The lateinit use
     * cases are set only by inject, so no load may run before init completes.
     */
    init {
        appContext = app
        domainMapper = ProgramDomainToUiMapper(app)
        (app as AppComponent).injector().injectProgramsListFragment(this)
    }

    fun updateStatus(status: ProgramStatus) {
        // Only the selector is replaced; the lists and the hasMore flags are kept.
        uiModel = uiModel.copy(statusSelector = ProgramStatusSelectorUiModel(status))
        when (status) {
            ProgramStatus.UPCOMING -> liveState.value = Pair(uiModel.statusSelector, uiModel)
            else -> {
                liveState.value = Pair(uiModel.statusSelector, uiModel)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun loadPastPrograms() {
        // Cancels any load still in flight before this one starts.
        disposables.clear()
        // The mapping step reads uiModel on the io thread; the result is applied on the main
        // thread, where uiModel and liveState are written.
        disposables.add(getMorePastProgramsUseCase.execute(pageSize).observeOn(Schedulers.io())
            .map { programListDomainModel ->
                mapPastPrograms(programListDomainModel)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPastProgramsLoaded, this::onPastProgramsError))
    }

    fun loadUpcomingPrograms() {
        disposables.clear()
        disposables.add(getMoreUpcomingProgramsUseCase.execute(pageSize).observeOn(Schedulers.io())
            .map { programListDomainModel ->
                mapUpcomingPrograms(programListDomainModel)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onUpcomingProgramsLoaded, this::onUpcomingProgramsError))
    }

    fun loadAllPrograms() {
        disposables.clear()
        disposables.add(getProgramsListsUseCase.execute(pageSize).observeOn(Schedulers.io()).map { allProgramsListsDomainModel ->
            mapAllPrograms(allProgramsListsDomainModel)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAllProgramsLoaded, this::onAllProgramsError))
    }

    private fun onAllProgramsLoaded(allProgramsListsUiModel: ProgramsListsUiModel) {
        this.uiModel = allProgramsListsUiModel
        this.liveState.value = Pair(this.uiModel.statusSelector, this.uiModel)
    }

    private fun onAllProgramsError(e: Throwable) {
        ErrorReporter.logException(e)
        // Both lists become upcomingPlaceholders, so the screen falls back to placeholder rows
        // after a failed full load.
        uiModel = uiModel.copy(upcomingPrograms = upcomingPlaceholders, pastPrograms = upcomingPlaceholders)
        this.liveState.value = Pair(this.uiModel.statusSelector, this.uiModel)
        this.errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(e)).enqueue()
    }

    private fun mapPastPrograms(programListDomainModel: ProgramsListDomainModel): ProgramsListsUiModel {
        val newPastPrograms =
            programListDomainModel.programs.items.mapNotNull {
                // A new mapper is built for each item, and mapNotNull drops any item the mapper
                // turns into null.
                ProgramDomainToUiMapper(appContext).map(it)
            }
        // Appends to the current list. If past holds 10 placeholders and 4 programs arrive, the
        // new list has 14 items.
        return uiModel.copy(
            pastPrograms = uiModel.pastPrograms + newPastPrograms,
            hasMorePast = programListDomainModel.hasMore,
            statusSelector = ProgramStatusSelectorUiModel(ProgramStatus.PAST)
        )
    }

    private fun onPastProgramsLoaded(allProgramsListsUiModel: ProgramsListsUiModel) {
        this.uiModel = allProgramsListsUiModel
        this.liveState.value = Pair(this.uiModel.statusSelector, this.uiModel)
    }

    private fun onPastProgramsError(e: Throwable) {
        // Paging errors leave uiModel and liveState unchanged; only a message is queued.
        ErrorReporter.logException(e)
        this.errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(e)).enqueue()
    }

    private fun onUpcomingProgramsLoaded(allProgramsListsUiModel: ProgramsListsUiModel) {
        this.uiModel = allProgramsListsUiModel
        this.liveState.value = Pair(this.uiModel.statusSelector, this.uiModel)
    }

    private fun onUpcomingProgramsError(e: Throwable) {
        ErrorReporter.logException(e)
        this.errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(e)).enqueue()
    }

    private fun mapUpcomingPrograms(programListDomainModel: ProgramsListDomainModel): ProgramsListsUiModel {
        // Empty list entries are skipped before mapping
        val newUpcomingPrograms =
            programListDomainModel.programs.items.filter { it::class.java != EmptyProgramsListsDomainModel::class.java }
                .mapNotNull { ProgramDomainToUiMapper(appContext).map(it) }

        // Appends in the same way as mapPastPrograms, and also switches the selector to UPCOMING.
        return uiModel.copy(
            upcomingPrograms = uiModel.upcomingPrograms + newUpcomingPrograms,
            hasMoreUpcoming = programListDomainModel.hasMore,
            statusSelector = ProgramStatusSelectorUiModel(ProgramStatus.UPCOMING)
        )
    }

    /**
     * Unlike the paging mappers, this builds a fresh model that replaces both lists, dropping
     * placeholders and earlier pages. The selector falls back to its default value.
     */
    private fun mapAllPrograms(allProgramsListsDomainModel: AllProgramsListsDomainModel): ProgramsListsUiModel {
        val upcomingPrograms =
            allProgramsListsDomainModel.upcomingPrograms.programs.items.mapNotNull {
                this.domainMapper.map(it)
            }
        val pastPrograms =
            allProgramsListsDomainModel.pastPrograms.programs.items.mapNotNull {
                this.domainMapper.map(it)
            }

        return ProgramsListsUiModel(
            upcomingPrograms = upcomingPrograms,
            pastPrograms = pastPrograms,
            hasMoreUpcoming = allProgramsListsDomainModel.upcomingPrograms.hasMore,
            hasMorePast = allProgramsListsDomainModel.pastPrograms.hasMore
        )
    }
}
