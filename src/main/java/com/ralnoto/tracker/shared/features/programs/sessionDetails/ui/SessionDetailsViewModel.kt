/*
 * Loads one program session's details, turns them into a ProgramSessionDetailsUiModel and
 * publishes it through uiModelLiveData, with errors queued on messages. Join and leave requests
 * run the injected use cases as RxJava streams, all tracked in one CompositeDisposable. While a
 * request runs, the model is shown as Loading. Afterwards it is reloaded after a join, moved to a
 * derived state after a leave, or put back to its earlier state on error. updateState only
 * restyles a model that already exists, so loadSessionDetails must deliver one before Loading or
 * any other state can show.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.di.factory.AppComponent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.sessiondetails.GetProgramSessionDetailsUseCase
import com.ralnoto.tracker.shared.features.sessiondetails.JoinProgramSessionUseCase
import com.ralnoto.tracker.shared.features.sessiondetails.LeaveProgramSessionUseCase
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import javax.inject.Inject

class SessionDetailsViewModel(app: Application) : AndroidViewModel(app) {
    val uiModelLiveData = MutableLiveData<ProgramSessionDetailsUiModel>()
    val messages = ErrorEventQueueImpl()
    /**
     * Holds every running subscription so that onCleared and loadSessionDetails can stop them
     * together.
     */
    private val disposables = CompositeDisposable()

    @Inject
    lateinit var getProgramSessionDetailsUseCase: GetProgramSessionDetailsUseCase

    @Inject
    lateinit var joinProgramSessionUseCase: JoinProgramSessionUseCase

    @Inject
    lateinit var leaveProgramSessionUseCase: LeaveProgramSessionUseCase

    init {
        val appComponent = app as AppComponent
        appComponent.injector().injectProgramSessionDetailsFragment(this)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun loadSessionDetails(id: String) {
        // Clearing first stops an earlier load, and also any join or leave still running, before
        // the new load is added.
        disposables.clear()
        disposables.add(
            getProgramSessionDetailsUseCase.invoke(id)
                .map {
                    // Mapping to the UI model happens inside the stream, before the switch to the
                    // main thread.
                    SessionDetailsViewStateMapper(getApplication()).toUiModel(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uiModel ->
                    uiModelLiveData.value = uiModel
                    // After a successful load, enqueue is called with no argument, as it is after
                    // every success and after each error message in this class.
                    messages.enqueue()
                }, {
                    ErrorReporter.logException(it)
                    // Errors are logged and then turned into a message for the queue;
                    // uiModelLiveData keeps its last value.
                    messages.enqueue(ErrorMessageMapper().toErrorMessage(it))
                    messages.enqueue()
                })
        )
    }

    private fun updateState(newState: SessionDetailsState) {
        // Does nothing until a model has been loaded, since there is nothing to restyle.
        uiModelLiveData.value?.let {
            uiModelLiveData.value = it.refreshForState(getApplication(), newState)
        }
    }

    fun joinSession(uiModel: ProgramSessionDetailsUiModel) {
        val oldState = uiModel.state
        disposables.add(
            joinProgramSessionUseCase.join(uiModel.sessionId, uiModel.programId)
                .andThen(Completable.defer {
                    Completable.fromAction {
                        loadSessionDetails(uiModel.sessionId)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { updateState(SessionDetailsState.Loading) }
                .doOnError {
                    ErrorReporter.logException(it)
                    updateState(oldState)
                    messages.enqueue(ErrorMessageMapper().toErrorMessage(it))
                    messages.enqueue()
                }
                .subscribe({}, {})
        )
    }

    fun leaveSession(uiModel: ProgramSessionDetailsUiModel) {
        // Without a participant id there is nothing to leave, so the call returns with no request
        // and no Loading state.
        val participantId = uiModel.participantId ?: return
        val oldState = uiModel.state

        disposables.add(
            leaveProgramSessionUseCase.leave(participantId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { updateState(SessionDetailsState.Loading) }
                .subscribe({
                    // For example, leaving from Joining or Pending gives Joined, and leaving from
                    // Joinable gives Left; any other state, such as Joined, is restored unchanged.
                    // Unlike a join, no reload follows.
                    val newState = when (oldState) {
                        SessionDetailsState.Joining, SessionDetailsState.Pending -> SessionDetailsState.Joined
                        SessionDetailsState.Joinable -> SessionDetailsState.Left
                        else -> oldState
                    }
                    updateState(newState)
                    messages.enqueue()
                }, {
                    ErrorReporter.logException(it)
                    // A failed leave restores the state from before the press and queues the
                    // mapped error.
                    updateState(oldState)
                    messages.enqueue(ErrorMessageMapper().toErrorMessage(it))
                    messages.enqueue()
                })
        )
    }
}
