/*
 * Downloads nutrition entries from the server and stores them in batches, following next links
 * until the last page. Each page is converted to Nutrition rows and saved through
 * LegacyDbUtils.saveBatch before the next page is requested by a blocking recursive call. The
 * current clock time is stored as the nutrition last-sync time only after a page without a next
 * link, so an error on any page leaves the previous value in place. The subscriber receives the
 * first page's result only after all later pages are done.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum
import com.ralnoto.tracker.legacy.model.beans.NutritionResult
import com.ralnoto.tracker.legacy.model.db.Nutrition
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import io.reactivex.Observable

class NutritionSyncTask(
    private val interactive: Boolean
) : SyncTask<NutritionResult> {

    override fun observe(): Observable<NutritionResult> = syncNutrition(null)

    /**
     * The limit is added only when a map is given, that is for pages reached through a next link;
     * the first request passes null.
     */
    private fun syncNutrition(linkParams: MutableMap<String, String>?): Observable<NutritionResult> {
        linkParams?.also { it["limit"] = "250" }
        return ApiService.getInstance()
            .getNutritionsSynced(linkParams, interactive)
            .map { result -> processNutritionPage(result) }
    }

    private fun processNutritionPage(nutritionResult: NutritionResult): NutritionResult {
        // Saving comes before following the next link, so an error on a later page keeps earlier
        // pages stored.
        LegacyDbUtils.saveBatch { collectNutritions(nutritionResult) }
        // Follow the "next" link, or record the sync time once the last page is reached
        val nextLink = LinkUrl(nutritionResult.links, "next")
        if (nextLink.query != null) {
            syncNutrition(nextLink.parseQuery()).blockingFirst()
        } else {
            // Uses the device clock, not any entry's time.
            TrackerApplication.getInstance().settings.nutritionLastSync = System.currentTimeMillis()
        }
        return nutritionResult
    }

    private fun collectNutritions(nutritionResult: NutritionResult): Collection<Nutrition>? {
        return nutritionResult.data?.toDbNutritions()
    }

    /**
     * Copies all 36 q fields plus the times and validity one to one; any added field needs
     * matching changes here and in the upload request builder.
     */
    private fun List<NutritionDatum>.toDbNutritions(): List<Nutrition> =
        map {
            Nutrition.Builder()
                .expirationTime(it.expirationTime)
                .q01((it.q01))
                .q02((it.q02))
                .q03((it.q03))
                .q04((it.q04))
                .q05((it.q05))
                .q06((it.q06))
                .q07((it.q07))
                .q08((it.q08))
                .q09((it.q09))
                .q10((it.q10))
                .q11((it.q11))
                .q12((it.q12))
                .q13((it.q13))
                .q14((it.q14))
                .q15((it.q15))
                .q16((it.q16))
                .q17((it.q17))
                .q18((it.q18))
                .q19((it.q19))
                .q20((it.q20))
                .q21((it.q21))
                .q22((it.q22))
                .q23((it.q23))
                .q24((it.q24))
                .q25((it.q25))
                .q26((it.q26))
                .q27((it.q27))
                .q28((it.q28))
                .q29((it.q29))
                .q30((it.q30))
                .q31((it.q31))
                .q32((it.q32))
                .q33((it.q33))
                .q34((it.q34))
                .q35((it.q35))
                .q36((it.q36))
                .time(it.time)
                .valid((it.valid))
                .modificationTime(it.modificationTime)
                .build()
        }
}
