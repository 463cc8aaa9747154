/*
 * Uploads every lifestyle record stored locally as unsynced, with one request per record, and
 * marks each record synced once the server calls it valid. observe() defers the database query
 * into a callable that runs on subscription. That callable subscribes to each record's upload and
 * keeps the subscription in a shared CompositeDisposable, so dispose() cancels any upload still
 * pending. The emitted Unit only signals that the callable has returned after subscribing to every
 * upload.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest
import com.ralnoto.tracker.legacy.model.db.DBLifestyle
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * forceSync is passed unchanged to every upload call this task makes.
 */
class LifestyleUploadTask(private val forceSync: Boolean) : SyncTask<Unit> {
    private val disposables = CompositeDisposable()

    fun dispose() = disposables.dispose()

    override fun observe(): Observable<Unit> = uploadUnsyncedLifestyles()

    private fun uploadUnsyncedLifestyles(): Observable<Unit> {
        return Observable.fromCallable { uploadAllUnsynced() }
    }

    private fun uploadAllUnsynced() {
        // Only rows whose Synced column is false are picked, so a record left unsynced by an
        // invalid result or an error is tried again on a later run.
        val unsynced = Select()
                .from(DBLifestyle::class.java)
                .where("Synced = ?", false)
                .execute<DBLifestyle>()

        unsynced.forEach { uploadLifestyle(it) }
    }

    private fun uploadLifestyle(lifestyle: DBLifestyle) {
        // Each stored field maps one to one onto the request, except diet, which travels inside
        // the custom datum.
        val request = PostLifestylesRequest.PostLifestylesRequestBuilder()
                .alcohol(lifestyle.alcohol)
                .coffee(lifestyle.coffee)
                .exerciseLevel(lifestyle.exerciseLevel)
                .smokingEver(lifestyle.smokingEver)
                .smokingNow(lifestyle.smokingNow)
                .smokingProduct(lifestyle.smokingProduct)
                .smokingQuantity(lifestyle.smokingQuantity)
                .smokingQuit(lifestyle.smokingQuit)
                .smokingStart(lifestyle.smokingStart)
                .custom(LifestylesDatum.Custom(lifestyle.diet))
                .time(lifestyle.time)

        // If disposables has already been disposed, RxJava disposes the added subscription at
        // once, so uploads started after dispose() are cancelled straight away.
        disposables.add(
            ApiService.getInstance().uploadLifestylesSynced(request.build(), forceSync)
                .subscribe( {
                    markSyncedIfValid(lifestyle, it)
                }, { logError(it) })
        )
    }


    /**
     * An invalid result leaves synced false, so the record stays in the query above and is
     * uploaded again next time.
     */
    private fun markSyncedIfValid(lifestyle: DBLifestyle, result: LifestyleResult) {
        if (result.valid) {
            ActiveAndroid.beginTransaction()
            try {
                lifestyle.synced = true
                lifestyle.save()

                // If save() throws, this line is skipped and endTransaction() in the finally block
                // rolls the change back, leaving the record unsynced.
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
        }
    }

    /**
     * A failed upload is only reported, and the record keeps synced false.
     */
    private fun logError(e: Throwable) {
        ErrorReporter.e(e)
    }
}
