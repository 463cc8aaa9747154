/*
 * Pushes locally changed weight rows to the server on the ApiManager scheduler. A class-wide lock
 * keeps the repository merge, the per-row pass and the export from interleaving across instances.
 * Each unsynced row is either deleted remotely through its self link or posted as a new weight.
 * The calls are subscribed into a shared CompositeDisposable, and their callbacks update the rows.
 * The returned observable emits one Unit after the pass has started its requests.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.Weight
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent
import com.ralnoto.tracker.legacy.model.request.WeightRequest
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NumberUtils
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import retrofit2.Response

internal class WeightUploadAction(private val interactive: Boolean) : SyncTask<Unit> {

    /**
     * Collects every delete and upload subscription that this instance starts.
     */
    private val disposables = CompositeDisposable()

    override fun observe(): Observable<Unit> = syncWeights()

    private fun syncWeights(): Observable<Unit> {
        return Observable.fromCallable { runSyncLocked() }
                .subscribeOn(ApiManager.getScheduler())
    }

    private fun runSyncLocked() {
        // Locking on the class object, not on this instance, serializes passes across all
        // WeightUploadAction objects.
        synchronized(WeightUploadAction::class.java) {
            RepositoryRegistry.getInstance().getRepository(DBWeight::class.java).merge()
            syncLocalWeights()
            RepositoryRegistry.getInstance().getRepository(DBWeight::class.java).export()
        }
    }

    private fun syncLocalWeights() {
        val weights = Select().from(DBWeight::class.java)
            .where("Synced = ?", false)
            .execute<DBWeight>()

        // Invalid weights are deleted on the server, valid ones are uploaded
        for (weight in weights) {
            if (!weight.valid)
                uploadWeight(weight)
            else
                uploadValidWeight(weight)
        }

        // Posted once per pass whenever any unsynced row was found, whether or not its requests
        // later succeed.
        if (weights.isNotEmpty()) {
            EventBus.getDefault().post(UpdateWeightsEvent())
        }
    }

    private fun uploadWeight(weight: DBWeight) {
        val selfLinkUrl = weight.selfLink
        // With no self link there is no remote item to delete, so the row is only marked synced
        // locally.
        if (selfLinkUrl != null && selfLinkUrl.isNotEmpty()) {
            disposables.add(ApiService.getInstance()
                    .deleteItem(weight.selfLink, interactive)
                    .subscribe({ markWeightSynced(weight, it) }, { logWeightError(it) }))
        } else {
            weight.synced = true
            weight.saveWithoutNotifyingContentResolver()
        }
    }

    private fun uploadValidWeight(weight: DBWeight) {
        val weightRequest = WeightRequest.WeightRequestBuilder()
                .time(weight.time)
                .mass(weight.mass)

        // Only a positive fat mass is sent
        if (weight.fatMass != null && NumberUtils.compare(weight.fatMass.toDouble(), 0.0) >= 1) {
            weightRequest.fatMass(weight.fatMass)
        }

        weightRequest.source(weight.source)

        val request = weightRequest.build()
        disposables.add(ApiService.getInstance()
                .addWeightWithFlag(request, interactive)
                .subscribe({ applyUploadResult(weight, it) }, { logUploadError(it) }))
    }

    private fun applyUploadResult(dbWeight: DBWeight, weight: Weight) {
        // A response whose valid flag is false leaves the row unsynced, so the next pass picks it
        // up again.
        if (weight.valid) {
            with(dbWeight) {
                synced = true
                expirationTime = weight.expirationTime
                fatMass = weight.fatMass
                // Storing the server's self link lets a later delete of this row target the remote
                // item.
                selfLink = weight.links.getSelfLink()
                LegacyDbUtils.saveModel(this)
            }
        }
    }

    private fun markWeightSynced(dbWeight: DBWeight, response: Response<*>) {
        // A 404 counts as success, since the remote item is already gone. Any other failed
        // response returns early and leaves the row unsynced for the next pass.
        if (!response.isSuccessful && response.code() != 404) {
            return
        }
        ActiveAndroid.beginTransaction()
        try {
            // The row is looked up again by Time instead of reusing dbWeight, so the flag lands on
            // whichever row holds that time now. If several rows match, executeSingle updates one.
            // If none match, nothing changes.
            val dbWeightAfterWrite = Select().from(DBWeight::class.java)
                    .where("Time = ?", dbWeight.time)
                    .executeSingle<DBWeight>()
            if (dbWeightAfterWrite != null) {
                dbWeightAfterWrite.synced = true
                dbWeightAfterWrite.save()
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    private fun logWeightError(it: Throwable) {
        ErrorReporter.logException(it)
    }

    private fun logUploadError(it: Throwable) {
        ErrorReporter.logException(it)
    }
}
