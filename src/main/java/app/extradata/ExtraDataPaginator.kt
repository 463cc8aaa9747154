/*
 * Pages through a collection whose items get extra data attached, and loads each page with
 * ExtraDataManager.getCollectionWithExtras. next() loads one page on the IO scheduler and reports
 * it on the main-thread scheduler, while getAll() keeps following "next" links until none is left.
 * Both keep items as the running list: when appending is set, each page is merged into it by id,
 * and otherwise each page replaces it. nextUrl holds the link of the following page, and an empty
 * string ends paging.
 */
package app.extradata

import app.paging.error.ErrorMapper
import app.mapping.LinkMapper
import app.network.error.CallbackObserver
import app.locale.SchedulerProvider
import app.locale.findHrefOrEmpty
import com.fenveria.common.util.DisposableHolder
import com.fenveria.common.util.mergeById
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.model.Collection
import com.fenveria.model.ExtraData
import com.fenveria.model.Identifiable
import com.fenveria.model.ObjectWithLinks
import com.fenveria.model.Paginator
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

internal class ExtraDataPaginator<T>(
    next: String,
    private val appending: Boolean,
    private val itemType: Class<T>,
    private val extraData: List<ExtraData>,
    private val schedulerProvider: SchedulerProvider
) : Paginator<T>
        where T : Identifiable {

    /**
     * An empty value means there is no further page; hasNext, next and getAll all test this.
     */
    private var nextUrl: String = next
    /**
     * Non-null while a page request started by next() is in flight, or after the caller disposed it.
     */
    private var subscription: DisposableHolder? = null
    /**
     * Raw handle of the last page request, kept so that next() can tell whether the caller
     * disposed it while subscription is still set.
     */
    private var pageDisposable: Disposable? = null
    private var items: List<T> = emptyList()

    /**
     * Starts one page load and returns a holder the caller can dispose. Both callbacks clear
     * subscription first, so that a later next() can start another request.
     */
    private fun subscribeToPage(
        url: String,
        onSuccess: (collection: List<T>, paginator: Paginator<T>?) -> Unit,
        onError: ((error: FenveriaSdkException) -> Unit)?
    ): DisposableHolder {
        val disposable = ExtraDataManager.getCollectionWithExtras(url, extraData, itemType)
            .subscribeOn(schedulerProvider.getIoScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribeWith(CallbackObserver<ObjectWithLinks>(
                onSuccess = {
                    subscription = null
                    with(it as Collection<T>) {
                        // This local shadows the field; the field changes only at the qualified
                        // assignment below, after items is updated.
                        val nextUrl: String = links.map { l -> LinkMapper.toLinkNetwork(l) }.findHrefOrEmpty(
                            "next"
                        )

                        // With appending, mergeById combines the new page with the earlier items;
                        // otherwise the new page replaces them.
                        items =
                            if (appending) mergeById(items, data) else data

                        this@ExtraDataPaginator.nextUrl = nextUrl
                        onSuccess(items, this@ExtraDataPaginator)
                    }
                },
                onError = { error ->
                    subscription = null
                    onError?.invoke(ErrorMapper.toFenveriaException(error))
                }
            ))
        pageDisposable = disposable
        return DisposableHolder(disposable)
    }


    /**
     * Loads every remaining page starting from nextUrl, passing params to each request. When no
     * next link is left, the cached items are emitted without any request.
     */
    override fun getAll(params: Map<String, String>): Observable<List<T>> {
        return if (nextUrl.isNotEmpty()) fetchPage(nextUrl, params)
        else Observable.fromCallable { items }
    }

    // Follows "next" links recursively until the last page has been loaded
    private fun fetchPage(url: String, params: Map<String, String>): Observable<List<T>> {

        return ExtraDataManager.getCollectionWithExtras(url, extraData, itemType, params)
            .flatMap {
                val collection = it as Collection<T>
                val allData = collection.data
                val nextHref = collection.links.map { LinkMapper.toLinkNetwork(it) }.findHrefOrEmpty(
                    "next"
                )
                // Items are updated for each page before the following page is requested, so the
                // value emitted at the end is the state after the last page.
                items = if (appending) mergeById(items, allData) else allData

                if (nextHref.isNotEmpty()) fetchPage(nextHref, params)
                else Observable.fromCallable { items }

            }
    }

    override fun hasNext(): Boolean = nextUrl.isNotEmpty()


    override fun next(
        onSuccess: (collection: List<T>, paginator: Paginator<T>?) -> Unit,
        onError: ((error: FenveriaSdkException) -> Unit)?
    ): DisposableHolder? {
        // A new request starts only when none is in flight or the previous one was disposed, and a
        // next link exists. Otherwise the current holder, or null, is returned, so repeated calls
        // do not start duplicate loads.
        if ((subscription == null || pageDisposable?.isDisposed == true) && nextUrl.isNotEmpty()) {
            subscription = subscribeToPage(nextUrl, onSuccess, onError)
        }
        return subscription
    }
}
