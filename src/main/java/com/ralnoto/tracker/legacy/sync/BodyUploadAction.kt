/*
 * Finds every unsynced DBBody row on the ApiManager scheduler, then deletes rows flagged as
 * deleted and uploads the others through ApiService. Each upload whose callback succeeds marks its
 * row synced. A valid result also raises a flag that the class-level lock loop reads after the
 * pass, posting UpdateBodyValuesEvent once and resetting the flag. Upload subscriptions collect in
 * a CompositeDisposable that dispose() clears.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent
import com.ralnoto.tracker.legacy.model.request.BodyRequest
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import de.greenrobot.event.EventBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable

class BodyUploadAction(private val interactive: Boolean) : SyncTask<Unit> {
    /**
     * Set by onBodyUploaded and read and reset by processPendingBodies after its loop, so one
     * event is posted per pass however many bodies were valid.
     */
    private var uploadSuccessful: Boolean = false
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The row is marked synced whether or not the server reports it valid, so an invalid body is
     * not sent again. Only a valid result sets the event flag.
     */
    private fun onBodyUploaded(body: DBBody, result: UploadUserBodyResult) {
        if (result.valid) {
            uploadSuccessful = true
        }

        LegacyDbUtils.saveModel(body.setSynced(true))
    }

    /**
     * Only logs; the row keeps Synced false, so the next pass selects and uploads it again.
     */
    private fun onUploadError(e: Throwable) {
        ErrorReporter.logException(e)
    }

    private fun uploadBody(body: DBBody) {
        val builder = BodyRequest.BodyRequestBuilder()
            .setTime(body.time)
            .setSex(body.sex)
            .setDateOfBirth(body.dateOfBirth)
            .source(body.source)
            .setHeight(body.height.toDouble())
        // Waist is optional and is left out of the request when null; height is always sent,
        // converted to Double.
        val waist = body.waist
        if (waist != null) {
            builder.setWaist(waist.toDouble())
        }
        val subscription = ApiService.getInstance().uploadBodySynced(builder.build(), interactive)
            .subscribe(
                { res -> onBodyUploaded(body, res) },
                { e -> onUploadError(e) }
            )
        // Kept so that dispose() can cancel uploads still in flight.
        disposables.add(subscription)
    }

    private fun deleteBody(body: DBBody) {
        // The delete runs in its own transaction and is committed only if Model.delete returns
        // without throwing.
        ActiveAndroid.beginTransaction()
        try {
            body.id.let { Model.delete(DBBody::class.java, it.toLong()) }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * fromCallable runs the whole pass again for each subscriber and emits a single Unit when it
     * finishes.
     */
    private fun uploadBodies(): Observable<Unit> {
        return Observable
            .fromCallable { processPendingBodies(this) }
            .subscribeOn(ApiManager.getScheduler())

    }

    override fun observe(): Observable<Unit> {
        return uploadBodies()
    }

    fun dispose() {
        // clear() disposes the held subscriptions but leaves the container usable for later
        // uploads.
        disposables.clear()
    }

    companion object {
        private fun processPendingBodies(action: BodyUploadAction) {
            // Locking on the class object keeps two instances from selecting and processing the
            // same unsynced rows at once.
            synchronized(BodyUploadAction::class.java) {
                val bodies = Select()
                    .from(DBBody::class.java)
                    .where("Synced = ?", false)
                    .execute<DBBody>()
                for (body in bodies) {
                    if (body.deleted) {
                        action.deleteBody(body)
                    } else {
                        action.uploadBody(body)
                    }
                }
                if (action.uploadSuccessful) {
                    EventBus.getDefault().post(UpdateBodyValuesEvent())
                    action.uploadSuccessful = false
                }
            }
        }
    }
}
