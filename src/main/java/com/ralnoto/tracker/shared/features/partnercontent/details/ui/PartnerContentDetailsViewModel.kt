/*
 * Loads one program's details and exposes them as LiveData for the activity. uiModels starts as
 * the loading list. A successful fetch replaces it with mapped section items, and a failed fetch
 * replaces it with the error list and queues an error message. Because the fetch can be retried,
 * each call cancels the previous subscription, and the last one is disposed in onCleared.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui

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
import com.ralnoto.tracker.shared.features.partnercontent.PartnerContentMapper
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentFetcher
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.HeaderModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class PartnerContentDetailsViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var programDetailsUseCase: PartnerContentFetcher

    /**
     * This holds only the latest fetch, so a result from an earlier, superseded request can't
     * overwrite a newer one.
     */
    private var fetchDisposable: Disposable? = null
    private val loadingItems = listOf(LayoutItem(R.layout.item_progress))
    private val errorItems = listOf(LayoutItem(R.layout.item_progress, false))

    val errorEventQueue = ErrorEventQueueImpl()
    val uiModels: MutableLiveData<List<SectionItem>> = MutableLiveData(loadingItems)
    val title = MutableLiveData<String>()

    init {
        (application as AppComponent)
            .injector()
            .injectPartnerContentDetailsFragment(this)
    }

    /**
     * Results are switched to the main thread because LiveData.value may only be set there. The
     * title is taken from the first item only when that item is a HeaderModel; otherwise it is set
     * to null.
     */
    fun loadProgram(id: String) {
        fetchDisposable?.dispose()
        fetchDisposable = programDetailsUseCase.invoke(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val items = PartnerContentMapper.toUiItems(it)
                        title.value = (items.firstOrNull() as? HeaderModel)?.title
                    uiModels.value = items
                },
                {
                    // The list switches to the error items before the message is queued, so the
                    // list changes even if no snackbar appears.
                    ErrorReporter.logException(it)
                    uiModels.value = errorItems

                    val errorMessageMapper = ErrorMessageMapper()
                    errorEventQueue.enqueue(errorMessageMapper.toErrorMessage(it))
                    errorEventQueue.enqueue()
                }
            )
    }

    override fun onCleared() {
        super.onCleared()
        fetchDisposable?.dispose()
    }
}
