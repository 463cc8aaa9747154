/*
 * Loads a comparison for one subscore and publishes it to the screen. loadSubscore resolves the id
 * to a Category and runs the injected use case on it. Each emitted result arrives on the main
 * thread, is mapped to a SubscoreComparisonUiModel and is posted to resultLiveData inside a
 * ConsumableValue. Failures are logged and queued on errorHandler instead. Subscriptions are held
 * in disposables and dropped when the ViewModel is cleared.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ui.util.ConsumableValue
import app.domain.model.DomainModel
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import app.di.factory.AppComponent
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.comparison.domain.CategoryComparisonUseCase
import com.ralnoto.tracker.shared.features.comparison.domain.ComparisonDomainModel
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiMapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SubscoreComparisonViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var subscoreComparisonUseCase: CategoryComparisonUseCase

    private val disposables: CompositeDisposable = CompositeDisposable()
    val errorHandler = ErrorEventQueueImpl()
    val resultLiveData = MutableLiveData<ConsumableValue<SubscoreComparisonUiModel>>()

    /**
     * Fills the lateinit use case. The Application must implement AppComponent or the cast throws,
     * and injection has to finish before loadSubscore runs.
     */
    init {
        (app as AppComponent).injector().injectSubscoreComparisonScreen(this)
    }

    /**
     * Each call adds a new subscription without cancelling earlier ones, so every emission from
     * every call reaches onSubscoreLoaded. Category.getCategory runs at once on the calling
     * thread, before the stream is subscribed.
     */
    fun loadSubscore(subscoreId: String?) {
        disposables.add(
            Single.just(Category.getCategory(subscoreId))
                .flatMapObservable { subscoreCategory -> subscoreComparisonUseCase(subscoreCategory) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    onSubscoreLoaded(subscoreId, result)
                }, { throwable ->
                    onSubscoreError(throwable)
                })
        )
    }

    private fun onSubscoreLoaded(subscoreId: String?, result: DomainModel) {
        // Any result that is not a ComparisonDomainModel reaches the mapper as null.
        val comparisonDomainModel = if (result is ComparisonDomainModel) result else null
        val uiModel = HsComparisonUiMapper.toSubscoreUiModel(
            getApplication(),
            comparisonDomainModel,
            subscoreId
        )
        resultLiveData.value = ConsumableValue(uiModel)
    }

    private fun onSubscoreError(throwable: Throwable) {
        ErrorReporter.logException(throwable)
        errorHandler.enqueue(ErrorMessageMapper().toErrorMessage(throwable)).enqueue()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes all subscriptions so no callback posts to resultLiveData after clearing.
        disposables.clear()
    }
}
