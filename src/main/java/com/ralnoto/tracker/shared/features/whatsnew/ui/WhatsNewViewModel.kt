/*
 * Loads unseen messages from the interactor off the main thread and publishes them as UI models
 * through LiveData for the activity. The interactor is injected in init, so it is set before
 * loadMessages can run. Errors are reported and turned into an empty list, which the activity
 * treats as nothing to show. markShown passes straight through to the interactor.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessageDomainModel
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WhatsNewViewModel(application: Application) : AndroidViewModel(application) {
    val messagesLiveData = MutableLiveData<List<WhatsNewMessageUiModel>>()
    private val disposables = CompositeDisposable()

    lateinit var whatsNewMessagesUseCase: WhatsNewMessagesInteractor

    init {
        (application as AppComponent).injector().injectWhatsNewFragment(this)
    }

    fun loadMessages() {
        // Clearing first disposes any earlier load, so repeated calls keep at most one
        // subscription and an older result cannot arrive after a newer one.
        disposables.clear()
        disposables.add(
            whatsNewMessagesUseCase.getUnseenMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { domainModels -> publishMessages(domainModels) },
                    { error -> logError(error); publishMessages(emptyList()) }
                )
        )
    }

    private fun publishMessages(domainModels: List<WhatsNewMessageDomainModel>) {
        // Runs on the main thread because of observeOn, which is why value can be set directly
        // instead of through postValue.
        messagesLiveData.value = domainModels.map { WhatsNewMessageMapper.toUiModel(it) }
    }

    private fun logError(error: Throwable) {
        ErrorReporter.logException(
            error
        )
    }

    /**
     * Disposes a pending load so it cannot publish after the view model is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun markShown(messageKey: String, value: Boolean) {
        whatsNewMessagesUseCase.markSeen(messageKey, value)
    }
}
