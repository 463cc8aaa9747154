/*
 * Pulls the challenge template catalog from the server page by page and mirrors it into the local
 * database. The first page is requested with null params, which marks the start of a full sync. On
 * that sync the id set is reset, and each page's templates are written along with their
 * aggregates, optimizations, conditions and parameters. Any "next" link is followed by a blocking
 * nested request. Only after every later page has finished does the first page's callback prune
 * stored templates that no page listed, and then emit that first page's result.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateAggregateDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateConditionDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateOptimizationDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateParameterDB
import com.ralnoto.tracker.legacy.network.service.CatalogService
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * One instance keeps syncedIds between calls, and each full sync starts by clearing it before any
 * page's ids are added.
 */
class SyncCatalogChallengeTemplateTask :
        SyncTask<CatalogChallengeTemplateResult> {

    // Server ids of the templates on every page of the current sync.
    private val syncedIds = mutableSetOf<String?>()

    // Deletes stored templates whose server id was not on any page of the current sync.
    private fun removeAbsent(result: CatalogChallengeTemplateResult?) {
        // Loads every stored template, not only the ones on the fetched pages, so the pass covers
        // the whole table.
        val dbEntries = Select().from(ChallengeTemplateDB::class.java).execute<ChallengeTemplateDB>()
        for (record in dbEntries) {
            // Records with an empty server id are skipped, so this pass never deletes them.
            if (record.fenveriaId.isNotEmpty()) {
                var isActive = false
                // A null result leaves isActive false, so every stored record with a server id
                // is deleted.
                if (result != null) {
                    isActive = syncedIds.contains(record.fenveriaId)
                }
                if (!isActive) {
                    record.delete()
                }
            }
        }
    }

    /**
     * All work sits inside map, so nothing is fetched until the returned Observable is subscribed.
     * Params is null only for the first page; later pages pass the query parsed from the previous
     * page's "next" link.
     */
    private fun syncChallengeTemplates(params: Map<String, String>?): Observable<CatalogChallengeTemplateResult> {
        return CatalogService.getInstance().getChallengeTemplates(params ?: mutableMapOf()).map { result ->
            if (params == null) {
                syncedIds.clear()
            }
            // This page's ids are added before the next link is followed, so the set holds every
            // page's ids once the recursion below returns.
            result.data?.forEach { syncedIds.add(it.id) }
            toDb(result)

            // When the links have no "next" entry, or that entry has no query, the query is null
            // and paging stops on this page.
            val linkUrl = LinkUrl(result.links, "next")
            if (linkUrl.query != null) {
                // Blocks this callback until the next page, and through it every later page, has
                // been fetched and stored; the nested call's own result is dropped.
                syncChallengeTemplates(linkUrl.parseQuery()).blockingFirst()
            }
            // Pruning has to wait for the recursion above. If the pages list A, B and then C,
            // syncedIds holds A, B and C by this point, so a stored D is deleted while A, B and C
            // stay.
            if (params == null) {
                removeAbsent(result)
            }
            // Subscribers of observe receive only the first page's result, even when later pages
            // were fetched.
            result
        }
    }

    /**
     * Writes every template of one page with its child rows and returns the saved templates in
     * page order. A null result or null data gives an empty list.
     */
    private fun toDb(result: CatalogChallengeTemplateResult?): ArrayList<ChallengeTemplateDB> {
        val list = arrayListOf<ChallengeTemplateDB>()
        result?.data?.let { data ->
            for (templateApi in data) {
                // The stored copy of a template is replaced, not kept beside the new one.
                Select().from(ChallengeTemplateDB::class.java).where("FenveriaId = ?", templateApi.id).execute<ChallengeTemplateDB>().forEach { it.delete() }
                // A fresh object is built for each template, so it is saved as a new row after the
                // old copy was deleted above.
                val templateDb = ChallengeTemplateDB()
                templateDb.fenveriaId = templateApi.id
                templateDb.name = templateApi.name
                templateDb.description = templateApi.description
                templateDb.version = StringUtils.parseIntOrZero(templateApi.version)
                templateDb.collection = templateApi.collection
                templateDb.kind = templateApi.kind
                templateDb.modificationTime = templateApi.modificationTime
                templateDb.expirationTime = templateApi.expirationTime
                templateDb.hasTeams = templateApi.hasTeams
                // parseBoolean gives true only for the text "true" in any letter case; null or any
                // other text gives false.
                templateDb.valid = java.lang.Boolean.parseBoolean(templateApi.valid)
                val media = templateApi.media
                // Without media, the image field is left at its default.
                if (media != null) {
                    templateDb.image = ViewUtils.getAssetImageUrl(media)
                }
                // The template is saved before its children so that each child row can point at a
                // stored template.
                templateDb.saveWithoutNotifyingContentResolver()
                for (aggregateApi in templateApi.aggregates) {
                    val aggregateDb = ChallengeTemplateAggregateDB()
                    aggregateDb.template = templateDb
                    aggregateDb.field = aggregateApi.field
                    aggregateDb.teamOperator = aggregateApi.teamOperator
                    aggregateDb.teamThreshold = aggregateApi.teamThreshold
                    aggregateDb.participantOperator = aggregateApi.participantOperator
                    aggregateDb.participantThreshold = aggregateApi.participantThreshold
                    aggregateDb.saveWithoutNotifyingContentResolver()
                    // The optimization is saved after its aggregate for the same reason, and an
                    // aggregate without one gets no optimization row.
                    val optimizationApi = aggregateApi.optimization
                    if (optimizationApi != null) {
                        val optimizationDb = ChallengeTemplateOptimizationDB()
                        optimizationDb.aggregate = aggregateDb
                        optimizationDb.goal = optimizationApi.goal
                        optimizationDb.function = optimizationApi.function
                        optimizationDb.constraintFunction = optimizationApi.constraintFunction
                        optimizationDb.constraintOperator = optimizationApi.constraintOperator
                        optimizationDb.constraintValue = optimizationApi.constraintValue.toDouble()
                        optimizationDb.saveWithoutNotifyingContentResolver()
                    }
                }
                for (conditionApi in templateApi.conditions) {
                    val conditionDb = ChallengeTemplateConditionDB()
                    conditionDb.template = templateDb
                    conditionDb.field = conditionApi.field
                    // toTypedArray copies the list into a new array for storage.
                    conditionDb.values = conditionApi.values.toTypedArray()
                    conditionDb.saveWithoutNotifyingContentResolver()
                }
                for (parameterApi in templateApi.parameters) {
                    val parameterDb = ChallengeTemplateParameterDB()
                    parameterDb.template = templateDb
                    parameterDb.key = parameterApi.key
                    parameterDb.value = parameterApi.value
                    parameterDb.saveWithoutNotifyingContentResolver()
                }
                list.add(templateDb)
            }
        }
        return list
    }

    /**
     * Always starts a full sync from the first page, so pruning of absent templates runs as part
     * of it.
     */
    override fun observe(): Observable<CatalogChallengeTemplateResult> {
        return syncChallengeTemplates(null)
    }

    /**
     * Runs the same full sync but swaps each result for an empty source, so subscribers see no
     * items, only completion or the error.
     */
    fun <T> syncThenEmpty(): Observable<T> {
        return syncChallengeTemplates(null)
                .flatMap { _ -> emptyObservable<T>() }
    }

    private fun <T> emptyObservable(): ObservableSource<T> {
        return Observable.empty()
    }
}
