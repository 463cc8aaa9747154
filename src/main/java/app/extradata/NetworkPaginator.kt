/*
 * Pages through a collection endpoint by following each response's "next" link and parsing every
 * page into items of the given type. The current link lives in the mutable next field and the
 * latest item list in result; both are shared by the two loading paths. getAll chains requests
 * recursively until no link is left and emits the final list, while next loads a single page on
 * the IO scheduler, delivers it on the main thread and advances the link. When filtering is
 * enabled, each page is merged into the earlier result through mergeNetworksById instead of
 * replacing it.
 */
package app.extradata

import app.network.error.CallbackObserver
import app.locale.SchedulerProvider
import app.locale.findHrefOrEmpty
import app.locale.fromJsonCollection
import app.paging.error.ErrorMapper
import com.fenveria.common.util.DisposableHolder
import com.fenveria.common.util.mergeNetworksById
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.model.Paginator
import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.CustomCallNetwork
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Pages through a collection endpoint by following the "next" links of its responses.
 */
class NetworkPaginator<T : BaseNetwork>(
    private var next: String,
    private val filterEnabled: Boolean,
    private val type: Class<out T>,
    private val schedulerProvider: SchedulerProvider
) : Paginator<T> {

    /**
     * Starts empty, so getAll with no link left emits an empty list; each loaded page overwrites
     * it or is merged into it.
     */
    var result: List<T> = emptyList()

    /**
     * Builds the request from the URL and query params, then parses the response text into a
     * collection of type; parsing runs inside fromCallable, so a parse exception reaches
     * subscribers as an error.
     */
    @Throws(FenveriaSdkException::class)
    private fun callObservable(
        url: String,
        params: Map<String, String> = emptyMap()
    ): Observable<CollectionNetwork<BaseNetwork>> {
        val extraData = CustomCallNetwork(
            url = url,
            queryParams = params
        )

        return CustomCallService.callNetwork(extraData)
            .flatMap { responseString ->
                Observable.fromCallable {
                    fromJsonCollection(responseString.toString(), type)
                }
            }
    }

    /**
     * Recursive: each page's observable is flat-mapped into the request for the following page, so
     * only the last page emits.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(FenveriaSdkException::class)
    private fun loadItems(url: String, params: Map<String, String>): Observable<List<T>> {
        return callObservable(url, params).flatMap { content ->
            val mappedData = content.data as List<T>
            val linkNext = content.links.findHrefOrEmpty("next")

            // With filtering off and three pages, result ends up holding only the third page's
            // items; with it on, each page is merged with what came before.
            result = if (filterEnabled) applyFilter(mappedData) else mappedData

            // Reuses the same params for every followed link; the next field is not changed along
            // this path.
            if (linkNext.isNotEmpty()) {
                loadItems(linkNext, params)
            } else {
                Observable.fromCallable { result }
            }
        }
    }

    /**
     * Requests the page without query params and passes this paginator back so the caller can ask
     * for the page after it.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(FenveriaSdkException::class)
    private fun subscribeNext(
        url: String,
        onSuccess: (List<T>, Paginator<T>) -> Unit,
        onError: ((FenveriaSdkException) -> Unit)?
    ): Disposable {
        // The network call runs on the IO scheduler, and the callbacks, including the updates to
        // result and next, run on the main-thread scheduler.
        return callObservable(url)
            .subscribeOn(schedulerProvider.getIoScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribeWith(
                CallbackObserver<CollectionNetwork<BaseNetwork>>(
                    onSuccess = { content ->
                        val linkNext = content.links.findHrefOrEmpty("next")
                        val mappedData = content.data as List<T>
                        result = if (filterEnabled) applyFilter(mappedData) else mappedData
                        next = linkNext

                        onSuccess(result, this)
                    },
                    onError = { error: Throwable ->
                        onError?.invoke(ErrorMapper.toFenveriaException(error))
                    }
                )
            )
    }

    /**
     * Merges the previous result with the new page; the order of the two arguments decides which
     * list is passed first.
     */
    private fun applyFilter(newItems: List<T>): List<T> {
        return mergeNetworksById(result, newItems)
    }

    /**
     * Follows all remaining pagination links and emits the resulting items.
     */
    @Throws(FenveriaSdkException::class)
    override fun getAll(params: Map<String, String>): Observable<List<T>> {
        // Starts from the stored link, so a paginator whose link is already empty emits the
        // current result without a request.
        return if (next.isNotEmpty()) {
            loadItems(next, params)
        } else {
            Observable.fromCallable { result }
        }
    }

    /**
     * @return True if a next page link is available.
     */
    override fun hasNext(): Boolean = next.isNotEmpty()

    /**
     * Loads the next page.
     * @param onSuccess Called with the current items once the page is loaded.
     * @param onError Called when loading fails.
     * @return Active Disposable instance or null if paginator reached end.
     */
    @Throws(FenveriaSdkException::class)
    override fun next(
        onSuccess: (List<T>, Paginator<T>?) -> Unit,
        onError: ((FenveriaSdkException) -> Unit)?
    ): DisposableHolder? {
        // Returns null rather than an empty holder once no link is left, so callers must check
        // hasNext or handle null.
        return if (next.isNotEmpty()) {
            DisposableHolder(subscribeNext(next, onSuccess, onError))
        } else {
            null
        }
    }
}
