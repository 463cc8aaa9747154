/*
 * Sends local bloodwork rows that are not yet synced to the server and writes the server's answer
 * back onto each row. observe returns an observable that runs runUploadPass on the ApiManager
 * scheduler each time it is subscribed. A pass merges the repository, selects rows with Synced =
 * 0, starts one request per row, exports the repository and posts UpdateBloodworksEvent if any
 * rows were found. Results arrive in callbacks that update and save the row, and the request
 * subscriptions stay in compositeDisposable until dispose is called.
 */
package com.ralnoto.tracker.legacy.sync

import android.content.Context

import com.activeandroid.query.Select
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest
import com.ralnoto.tracker.legacy.model.db.DBBloodwork
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.repository.RepositoryRegistry
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import de.greenrobot.event.EventBus

import retrofit2.Response

class BloodworkUploadTask(private val context: Context? = null) : SyncTask<Unit> {

    // The error toast is shown at most once per upload pass
    private var showToastOnErrorFlag = true
    /**
     * Holds the request subscriptions of every pass; once it is disposed, RxJava disposes any
     * subscription added later at once, so requests from later passes stop straight away.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun fetchRemoteBloodwork(bloodwork: DBBloodwork) {
        val selfLink = bloodwork.selfLink
        // An invalid row with no self link needs no server call and is marked locally at once.
        if (selfLink.isNotEmpty()) {
            // On failure the error is only logged and the row stays unsynced, so the next pass
            // selects it again.
            compositeDisposable.add(ApiService.getInstance().getBloodworkByUrl(selfLink).subscribe(
                { response -> onRemoteBloodworkFetched(bloodwork, response) },
                { e -> logError(e) }
            ))
        } else {
            markInvalidLocally(bloodwork)
        }
    }

    private fun onRemoteBloodworkFetched(bloodwork: DBBloodwork, response: Response<*>) {
        markInvalidLocally(bloodwork)
    }

    private fun logError(e: Throwable) {
        ErrorReporter.logException(e)
    }

    /**
     * Setting synced to true removes the row from the Synced = 0 query of later passes.
     */
    private fun markInvalidLocally(bloodwork: DBBloodwork) {
        bloodwork.valid = false
        bloodwork.synced = true
        bloodwork.saveWithoutNotifyingContentResolver()
    }

    private fun uploadBloodwork(bloodwork: DBBloodwork) {
        val bloodworkRequest = BloodworkRequest.fromDbBloodwork(bloodwork)
        compositeDisposable.add(ApiService.getInstance().addBloodwork(bloodworkRequest).subscribe(
            { datum -> onBloodworkUploaded(bloodwork, datum) },
            { e -> onUploadError(e) }
        ))
    }

    /**
     * The server's valid flag, modification time and self link replace the local values, and
     * synced true keeps the row out of later passes.
     */
    private fun onBloodworkUploaded(bloodwork: DBBloodwork, datum: BloodworkDatum) {
        bloodwork.synced = true
        bloodwork.valid = datum.valid
        bloodwork.modificationTime = datum.modificationTime
        bloodwork.selfLink = datum.links.getSelfLink()
        bloodwork.saveWithoutNotifyingContentResolver()
    }

    private fun onUploadError(e: Throwable) {
        ErrorReporter.logException(e)
        // The flag is set back to true at the start of each pass, so a pass with many failed
        // uploads shows one toast; without a context only the log entry is made.
        if (showToastOnErrorFlag) {
            context?.let {
                ToastUtil.showToastResource(it, R.string.error_no_network)
            }
            showToastOnErrorFlag = false
        }
    }

    private fun createUploadObservable(): Observable<Unit> {
        return Observable.fromCallable {
            runUploadPass()
        }
            .subscribeOn(ApiManager.getScheduler())
    }

    private fun runUploadPass() {
        // Locking on the class object means passes from different instances never run this block
        // at the same time.
        synchronized(BloodworkUploadTask::class.java) {
            RepositoryRegistry.getInstance().getRepository(DBBloodwork::class.java).merge()
            val bloodWorks = Select()
                .from(DBBloodwork::class.java)
                .where("Synced = ?", 0)
                .execute<DBBloodwork>()
            showToastOnErrorFlag = true
            for (bloodwork in bloodWorks) {
                // Rows flagged invalid take the server lookup path, and valid rows are uploaded as
                // new records.
                if (!bloodwork.valid) {
                    fetchRemoteBloodwork(bloodwork)
                } else {
                    uploadBloodwork(bloodwork)
                }
            }
            RepositoryRegistry.getInstance().getRepository(DBBloodwork::class.java).export()
            // The event is posted whenever unsynced rows were found, whatever the outcome of their
            // requests.
            if (bloodWorks.isNotEmpty()) {
                EventBus.getDefault().post(
                    UpdateBloodworksEvent()
                )
            }
        }
    }

    override fun observe(): Observable<Unit> {
        return createUploadObservable()
    }

    fun dispose() {
        compositeDisposable.dispose()
    }
}
