/*
 * Loads a resource or a collection from a URL and recursively fills in the extra data requested
 * for it. Each fetch goes through CustomCallService, is parsed into the network class registered
 * for the requested type in networkClasses, and is mapped to a model by IdentifiableMapper. Each
 * ExtraData entry is then resolved by following the owner's link whose rel equals its key and
 * fetching that target, with its own associatedData, in the same way. The results are zipped back
 * onto the owner through addExtraData, together with one paginator per extra. Collections repeat
 * this for every item and then emit the same collection.
 */
package app.extradata

import app.mapping.IdentifiableMapper
import app.mapping.LinkMapper
import app.mapping.networkClasses
import app.locale.AppSchedulerProvider
import app.locale.findHrefOrEmpty
import app.locale.fromJson
import app.locale.fromJsonCollection
import com.fenveria.model.Collection
import com.fenveria.model.ExtraData
import com.fenveria.model.Identifiable
import com.fenveria.model.Link
import com.fenveria.model.ObjectWithLinks
import com.fenveria.model.Paginator
import com.fenveria.network.model.CustomCallNetwork
import io.reactivex.Observable

object ExtraDataManager {

    /**
     * Builds exactly one source per request, in request order, so index i of the zipped result in
     * attachExtrasToIdentifiable belongs to extraDataRequest[i]. A missing link still adds a
     * source, which keeps that alignment and makes the whole zip fail.
     */
    private fun createExtraObservables(
        extraDataRequest: List<ExtraData>,
        links: List<Link>
    ): MutableList<Observable<ObjectWithLinks>> {
        val observables: MutableList<Observable<ObjectWithLinks>> = mutableListOf()

        extraDataRequest.indices.forEach {
            val link = links.find { link -> link.rel == extraDataRequest[it].key }
            link?.href?.let { href ->
                observables.add(
                    if (extraDataRequest[it].isCollection)
                        getCollectionWithExtras(
                            href,
                            extraDataRequest[it].associatedData,
                            extraDataRequest[it].type
                        )
                    else
                        getObjectWithExtras(
                            href,
                            extraDataRequest[it].associatedData,
                            extraDataRequest[it].type
                        )
                )

            } ?: run {
                // No link for the requested extra: contribute a failing source
                observables.add(
                    Observable.error(
                        IllegalStateException("No link with rel ${extraDataRequest[it].key}")
                    )
                )
            }

        }

        return observables
    }

    /**
     * Builds one source per item, in item order. An empty list would give zip nothing to combine,
     * and the caller rules that case out.
     */
    private fun createIdentifiableObservables(
        extraRequest: List<ExtraData>,
        it: List<Identifiable>
    ): MutableList<Observable<Identifiable>> {
        val list = mutableListOf<Observable<Identifiable>>()

        it.indices.forEach { index ->
            list.add(
                attachExtrasToIdentifiable(
                    extraRequest,
                    it[index]
                )
            )
        }

        return list
    }

    /**
     * Fetches one page of items, with optional query params, and then attaches the requested
     * extras to each item. ExtraDataPaginator also calls it to load later pages.
     */
    fun getCollectionWithExtras(
        url: String,
        extraRequest: List<ExtraData>,
        type: Class<out Identifiable>,
        params: Map<String, String> = emptyMap()
    ): Observable<ObjectWithLinks> {

        val customCallNetwork =
            CustomCallNetwork(url, queryParams = params)
        return CustomCallService.callNetwork(customCallNetwork).flatMap {
            Observable.fromCallable {
                fromJsonCollection(
                    it.toString(),
                    networkClasses[type]
                )
            }
        }
            .flatMap { collectionNetwork ->
                attachExtrasToCollectionObservable(
                    extraRequest,
                    IdentifiableMapper.toCollection(collectionNetwork, type)
                )
            }
    }

    /**
     * Public entry point for a single object. It runs the same pipeline as getObjectWithExtras and
     * casts the emitted value back to Identifiable, which is the type attachExtrasToIdentifiable
     * produced.
     */
    fun getIdentifiableWithExtras(
        url: String,
        extraRequest: List<ExtraData>,
        type: Class<out Identifiable>
    ): Observable<Identifiable> {

        return getObjectWithExtras(url = url, extraDataRequest = extraRequest, type = type)
            .map { it as Identifiable }
    }

    private fun getObjectWithExtras(
        url: String,
        extraDataRequest: List<ExtraData>,
        type: Class<out Identifiable>
    ): Observable<ObjectWithLinks> {

        val customCallNetwork = CustomCallNetwork(url)
        return CustomCallService.callNetwork(customCallNetwork).flatMap {
            Observable.fromCallable {
                // The !! throws when no network class is registered for type; because it runs
                // inside fromCallable, subscribers receive it as an error.
                fromJson(it.toString(), networkClasses[type]!!)
            }
        }
            .flatMap { baseNetwork ->
                attachExtrasToIdentifiable(
                    extraDataRequest,
                    IdentifiableMapper.toIdentifiable(baseNetwork, type)
                )
            }
    }

    private fun attachExtrasToIdentifiable(
        extraDataRequest: List<ExtraData>,
        identifiable: Identifiable
    ): Observable<Identifiable> {
        // With no extras the object is emitted unchanged, because zip over no sources would
        // complete without emitting anything.
        if (extraDataRequest.isEmpty()) return Observable.fromCallable { identifiable }

        return Observable.zip(
            createExtraObservables(extraDataRequest, identifiable.links)
        ) {

            val items = mutableListOf<ObjectWithLinks>()
            val paginators = mutableListOf<Paginator<Identifiable>>()
            // Zip hands its combiner the values as an array in source order, so the cast together
            // with the index pairs each result with its own request.
            for (index in extraDataRequest.indices) {
                (it[index] as ObjectWithLinks).let {

                    items.add(it)
                    val nextHref =
                        it.links.map { l -> LinkMapper.toLinkNetwork(l) }.findHrefOrEmpty("next")
                    // Each extra gets a non-appending paginator that starts at that result's
                    // "next" link; an empty href means the extra has no further page.
                    paginators.add(
                        ExtraDataPaginator<Identifiable>(
                            nextHref,
                            false,
                            extraDataRequest[index].type as Class<Identifiable>, extraDataRequest[index].associatedData,
                            AppSchedulerProvider()
                        )
                    )
                }
            }

            // addExtraData receives the results, the requests and the paginators in the same index
            // order.
            identifiable.addExtraData(items, extraDataRequest, paginators)
            identifiable
        }
    }

    private fun attachExtrasToCollectionObservable(
        extraRequest: List<ExtraData>,
        collection: Collection<in Identifiable>
    ): Observable<Collection<in Identifiable>> {
        // An empty request list or an empty collection skips the zip, for the same reason as in
        // attachExtrasToIdentifiable.
        return if (extraRequest.isEmpty() || collection.data.isEmpty())
            Observable.fromCallable { collection }
        else {
            Observable.zip(
                ExtraDataManager.createIdentifiableObservables(
                    extraRequest,
                    collection.data as List<Identifiable>
                )
            ) {
                // The per-item values are ignored. The collection is emitted once every item's
                // source has produced a value, and a failure in any item fails the whole
                // collection.
                collection
            }
        }
    }
}
