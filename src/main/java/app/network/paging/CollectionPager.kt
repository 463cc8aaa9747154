/*
 * Turns a Single of one CollectionModel page into a Single of the whole collection by fetching
 * each "next" page in turn and merging the pages, and looks up link hrefs by rel.
 */
package app.network.paging

import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import io.reactivex.Single

fun <T> Single<CollectionModel<T>>.paginateCollection(
    nextSingle: (nextCursor: String) -> Single<CollectionModel<T>>
): Single<CollectionModel<T>> {
    return this.flatMap { model ->
        collectNextPages(nextSingle, model)
    }
}

// Follows the "next" links, blocking on each page, and merges all pages into one collection.
private fun <T> collectNextPages(
    nextSingle: (nextCursor: String) -> Single<CollectionModel<T>>,
    page: CollectionModel<T>
): Single<CollectionModel<T>> {
    val dataList = page.data.toMutableList()
    var nextLink = page.links.findLinkHref("next")
    var links = page.links
    while (!nextLink.isNullOrEmpty()) {
        // Any error from nextSingle is rethrown by blockingGet inside flatMap and fails the
        // returned Single.
        val nextPage = nextSingle.invoke(nextLink!!).blockingGet()
        dataList.addAll(nextPage.data)
        links = nextPage.links
        nextLink = nextPage.links.findLinkHref("next")
    }
    // Pages of 2, 3 and 1 items give 6 items, together with the third page's links.
    return Single.just(CollectionModel(dataList, links))
}

fun List<LinkModel>.findLinkHref(rel: String): String? {
    return firstOrNull { it?.rel == rel }?.href
}

fun List<LinkModel>.findEstablishedPath(rel: String): String? {
    return LinkUrl.toRelative(findLinkHref(rel))
}

fun Collection<String?>.joinNonEmpty(): String? {
    // ["a", null, "a", "b"] gives "a,b", and an all-null list gives null.
    val text = this.filterNotNull().distinct().joinToString(",")
    return text.ifEmpty { null }
}
