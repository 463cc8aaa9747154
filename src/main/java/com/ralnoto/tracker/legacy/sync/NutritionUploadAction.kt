/*
 * Sends every locally stored Nutrition row that is not yet synced to the server, one request per
 * row. observe wraps the query in a callable that emits once the loop has subscribed to every
 * request. Each subscription is kept in one CompositeDisposable, so dispose can cancel the
 * requests still pending. When a response arrives, a valid result is posted as a sticky event, and
 * the row is saved as synced either way. Failed requests are only logged, so their rows are
 * retried on a later run.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.PostNutritionRequest
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult
import com.ralnoto.tracker.legacy.model.db.Nutrition
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus

class NutritionUploadAction(private val interactive: Boolean) : SyncTask<Unit> {

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun observe(): Observable<Unit> = createUploadObservable()

    fun dispose() {
        disposables.clear()
    }

    /**
     * No scheduler is applied here, so the query runs on whichever thread subscribes.
     */
    private fun createUploadObservable(): Observable<Unit> {
        return Observable.fromCallable { uploadUnsynced() }
    }

    private fun uploadUnsynced() {
        // Any error from the query, or from building and subscribing to requests, is only traced,
        // so this observable emits Unit instead of erroring.
        try {
            val result = Select().from(Nutrition::class.java)
                .where("Synced = ?", false).execute<Nutrition>()
            result.forEach { uploadNutrition(it) }
        } catch (throwable: Throwable) {
            ErrorReporter.logTrace(throwable.toString())
        }
    }

    private fun uploadNutrition(nutrition: Nutrition) {
        val request = PostNutritionRequest.Builder()
            .q01(nutrition.q01)
            .q02(nutrition.q02)
            .q03(nutrition.q03)
            .q04(nutrition.q04)
            .q05(nutrition.q05)
            .q06(nutrition.q06)
            .q07(nutrition.q07)
            .q08(nutrition.q08)
            .q09(nutrition.q09)
            .q10(nutrition.q10)
            .q11(nutrition.q11)
            .q12(nutrition.q12)
            .q13(nutrition.q13)
            .q14(nutrition.q14)
            .q15(nutrition.q15)
            .q16(nutrition.q16)
            .q17(nutrition.q17)
            .q18(nutrition.q18)
            .q19(nutrition.q19)
            .q20(nutrition.q20)
            .q21(nutrition.q21)
            .q22(nutrition.q22)
            .q23(nutrition.q23)
            .q24(nutrition.q24)
            .q25(nutrition.q25)
            .q26(nutrition.q26)
            .q27(nutrition.q27)
            .q28(nutrition.q28)
            .q29(nutrition.q29)
            .q30(nutrition.q30)
            .q31(nutrition.q31)
            .q32(nutrition.q32)
            .q33(nutrition.q33)
            .q34(nutrition.q34)
            .q35(nutrition.q35)
            .q36(nutrition.q36)
            .time(nutrition.time)
            .build()

        disposables.add((ApiService.getInstance().uploadNutritions(
            nutrition.self(),
            request, interactive
        )
            .subscribe({ response -> onUploadResult(nutrition, response) }
            ) {
                    error -> logUploadError( error)
            }))
    }

    /**
     * The synced flag is set even for an invalid result, so such a row is not sent again. Only a
     * valid result is posted as the sticky event, which subscribers that register later also
     * receive.
     */
    private fun onUploadResult(nutrition: Nutrition, nutritionResult: PostNutritionResult) {
        if ((nutritionResult.valid)) {
            EventBus.getDefault().postSticky(UpdateNutritionEvent(nutritionResult))
        } else {
            ErrorReporter.logDebug("Invalid PostNutritionResult")
        }
        LegacyDbUtils.saveBatch({ listOf(nutrition.setSynced(true)) })
    }

    /**
     * Errors leave Synced false, so the row is sent again on the next run.
     */
    private fun logUploadError( throwable: Throwable) {
        ErrorReporter.logException((throwable))
    }
}
