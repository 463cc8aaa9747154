/*
 * Sends each locally stored BMI that is not yet marked synced to the API, and marks it synced once
 * the server replies with a valid entry. observe wraps the database query in fromCallable, so
 * nothing runs until it is subscribed. Each upload is a separate subscription held in one shared
 * CompositeDisposable, which dispose clears.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BMIRequest
import com.ralnoto.tracker.legacy.model.db.DBBMI
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class BmiUploadTask : SyncTask<Unit> {

    private val disposables = CompositeDisposable()

    override fun observe(): Observable<Unit> {
        return uploadUnsynced()
    }

    private fun uploadUnsynced(): Observable<Unit> {
        return Observable.fromCallable { uploadUnsyncedBmis() }
    }

    private fun uploadUnsyncedBmis() {
        val unsyncedBmis = Select()
            .from(DBBMI::class.java)
            .where("Synced = ?", false)
            .execute<DBBMI>()
        unsyncedBmis.forEach { bmi ->
            uploadBmi(bmi)
        }
    }

    private fun uploadBmi(bmi: DBBMI) {
        val request = BMIRequest.BMIRequestBuilder()
            .time(bmi.time)
            .bmi(bmi.bmi)
            .build()
        disposables.add(
            ApiService.getInstance()
                .addBmi(request)
                .subscribe({ uploaded ->
                    if (uploaded.valid) {
                        // Setting the flag and saving inside one transaction means the row is
                        // either stored as synced or left unsynced for the next run. An invalid
                        // reply or an error also leaves it unsynced.
                        ActiveAndroid.beginTransaction()
                        try {
                            bmi.setSynced(true)
                            bmi.save()
                            ActiveAndroid.setTransactionSuccessful()
                        } finally {
                            ActiveAndroid.endTransaction()
                        }
                    }
                }, { error ->
                    ErrorReporter.logException(error)
                })
        )
    }

    fun dispose() {
        // clear disposes the pending uploads but keeps the container usable for later uploads.
        disposables.clear()
    }
}
