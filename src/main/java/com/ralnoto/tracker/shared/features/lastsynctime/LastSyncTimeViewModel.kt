/*
 * Loads last-sync data when created and exposes it as one section item, plus a LiveData for
 * navigation requests raised by the item's link. The use case stream is mapped, moved to the main
 * thread and published. Errors are only logged, and the subscription ends in onCleared.
 */
package com.ralnoto.tracker.shared.features.lastsynctime

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.utils.ErrorReporter.logException
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersLastSyncFlow
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersLastSyncDomainModel
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import app.ui.util.ConsumableValue
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import app.di.factory.AppComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class LastSyncTimeViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var trackersLastSyncTimeUseCase: TrackersLastSyncFlow

    val uiModelLiveData = MutableLiveData<SectionItem?>()

    val trackersLiveData = MutableLiveData<ConsumableValue<TrackersNavigator.Destination>>()

    private var disposable: Disposable? = null

    init {
        (app as AppComponent).injector().injectTrackersItem(this)
        disposable?.dispose()
        disposable = trackersLastSyncTimeUseCase.invoke()
            .map(::mapTrackers)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::publishTrackers, ::logError)
    }

    private fun mapTrackers(it: DomainModelCollection): List<SectionItem?>? {
        // An empty collection, or a first item of another type, yields an empty list.
        // publishTrackers turns that into null, and the section view then ignores it.
        val model = it.items.firstOrNull() as? TrackersLastSyncDomainModel? ?: return emptyList()
        return LastSyncTimeMapper(
            getApplication(), trackersLiveData
        ).map(model).let { listOf(it) }
    }

    private fun publishTrackers(list: List<SectionItem?>?) {
        uiModelLiveData.value = list?.firstOrNull()
    }

    private fun logError(e: Throwable) {
        logException(e)
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

}
