/*
 * Loads a program through ProgramDetailsUseCase and turns it into the flat list of rows the
 * details screen shows: header, status selector, then the sessions of the selected tab. Partner
 * programs are not listed; their id is emitted on partnerIdLiveData instead. Past and upcoming
 * rows are both built once per load and cached, so switching tabs only reassembles the list. A
 * failure replaces the list with error placeholder rows and queues a message for the snackbar.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import sections.model.LayoutItem
import sections.model.SectionItem
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.programdetails.ProgramDescriptionDomainModel
import com.ralnoto.tracker.shared.features.programdetails.ProgramDetailsUseCase
import com.ralnoto.tracker.shared.features.browse.adapter.ProgramUiMapper
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.ProgramSessionUiMapper
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramDescriptionUiModel
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramEmptyUiModel
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramSessionsStatusSelectorUiModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ProgramDetailsViewModel(val app : Application) : AndroidViewModel(app) {

    @Inject
    lateinit var programDetailsUseCase: ProgramDetailsUseCase

    /**
     * This holds the in-flight load so that a new load, or clearing the view model, can dispose
     * it.
     */
    private var subscription: Disposable? = null
    private var programUiModel: ProgramDescriptionUiModel? = null
    /**
     * After a load neither list is empty, because an empty session list becomes a single
     * ProgramEmptyUiModel row.
     */
    private var pastItems: List<SectionItem> = emptyList()
    private var upcomingItems: List<SectionItem> = emptyList()
    /**
     * The selection defaults to upcoming and is kept across reloads, since loadProgram reuses the
     * current value.
     */
    private var sessionsStatus = ProgramSessionsStatusSelectorUiModel(ProgramSessionsStatusSelectorUiModel.SessionStatus.UPCOMING)
    private val loadingItems = listOf(LayoutItem(R.layout.program_details_placeholder))
    private val errorItems = listOf(LayoutItem(R.layout.program_details_placeholder, clickable = false))

    /**
     * The list starts with loading rows, so the screen shows placeholders before the first load
     * completes.
     */
    val uiModels = MutableLiveData<List<SectionItem>>(loadingItems)
    val errorReporter = ErrorEventQueueImpl()
    val descriptionLiveData = MutableLiveData<String>()
    val partnerIdLiveData = MutableLiveData<String>()

    init {
        (app as AppComponent).injector().injectProgramDetailsFragment(this)
    }

    fun loadProgram(id: String) {
        // Disposing the previous subscription first means only the latest request can update the
        // LiveData, for example after repeated onResume calls.
        subscription?.dispose()
        // Results are observed on the main thread because LiveData.value may only be set there.
        subscription = programDetailsUseCase.invoke(id).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.program.type == ProgramType.PARTNER) {
                        partnerIdLiveData.value = it.program.id
                    } else {
                        programUiModel = ProgramUiMapper.toDetailsUiModel(it.program, app)
                        descriptionLiveData.value = programUiModel?.title ?: ""

                        // buildSections must run before buildItemArray so that the selected tab
                        // reads the freshly built rows.
                        buildSections(it)
                        uiModels.value = mutableListOf<SectionItem>().apply {
                            // programUiModel was assigned a few lines above in this same branch.
                            add(programUiModel!!)
                            add(sessionsStatus)
                            addAll(buildItemArray())
                        }
                    }
                },
                {
                    ErrorReporter.logException(it)
                    // On failure the error rows replace whatever was shown, including the header
                    // and sessions of an earlier load.
                    uiModels.value = errorItems
                    errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(it))
                    errorReporter.enqueue()
                }
            )
    }

    fun buildSections(program: ProgramDescriptionDomainModel) {

        val pastSessions = program.pastSessions
        val mapper = ProgramSessionUiMapper(app)
        val pastContent = mapper.toUiModels(pastSessions).items

        // For example, a program with no past sessions gives a past list of just one
        // ProgramEmptyUiModel, so that tab shows an empty-state row.
        pastItems = if(pastContent.isEmpty()) { listOf(ProgramEmptyUiModel()) } else {pastContent}

        val upcomingSessions = program.upcomingSessions
        val upcomingContent = mapper.toUiModels(upcomingSessions).items
        upcomingItems = if(upcomingContent.isEmpty()) { listOf(ProgramEmptyUiModel()) } else {upcomingContent}
    }

    fun setSessionsStatus(sessionStatus: ProgramSessionsStatusSelectorUiModel.SessionStatus) {
        sessionsStatus = ProgramSessionsStatusSelectorUiModel(sessionStatus)
        // Before the first successful load there is no header. The choice is stored but no list is
        // emitted, and the next load applies it.
        programUiModel?.let {
            uiModels.value = listOf(it, sessionsStatus, *buildItemArray())
        }
    }

    private fun buildItemArray(): Array<SectionItem> {
        // Any status other than UPCOMING shows the past rows.
        return if (sessionsStatus.sessionStatus == ProgramSessionsStatusSelectorUiModel.SessionStatus.UPCOMING) {
            upcomingItems
        } else {
            pastItems
        }.toTypedArray()
    }

    override fun onCleared() {
        super.onCleared()
        // This drops a pending load so its result cannot be delivered after the view model is
        // gone.
        subscription?.dispose()
    }
}
