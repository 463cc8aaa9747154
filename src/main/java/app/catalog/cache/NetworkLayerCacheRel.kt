/*
 * Describes four network requests as constants of CatalogAssetApi. Each constant carries a key, a
 * lifetime, an enabled flag and a provider for a default "before" value, and the key serves as
 * both endpoint and URL prefix. Callers read these settings through the interface getters, wrap a
 * response list in a one-link collection with parseResponse, and fill request parameters with
 * mergeHeaders, which calls fetchKey. No constant sets cacheable, so isEnabled returns false for
 * each one.
 */
package app.catalog.cache

import com.ralnoto.tracker.legacy.analytics.CatalogAssetApi
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit

enum class NetworkLayerCacheRel(
    private val key: String,
    private val keyProvider: () -> String? = { nextDayIso8601() },
    private val cacheable: Boolean = false,
    private val ttlMillis: Long = TimeUnit.MINUTES.toMillis(5)
) : CatalogAssetApi {
    GET_ARTICLES("GET_ARTICLES", ttlMillis = TimeUnit.MINUTES.toMillis(30)),
    GET_ACTIVE_USER_GOALS("GET_ACTIVE_USER_GOALS"),
    GET_CATALOG_MESSAGE("GET_CATALOG_MESSAGE"),
    GET_ASSETS("GET_ASSETS") {
        // Assets are not wrapped into a collection.
        override fun parseResponse(list: List<*>?, nextLink: String?, result: CatalogAssetResult?): Any? {
            return null
        }
    };

    companion object {
        private fun nextDayIso8601(): String {
            return DateUtil.formatTomorrow()
        }
    }

    override fun getEndpoint(): String = key

    // Each constant returns its own lock object, created once per constant.
    override fun getPayload(): Any = lock

    override fun getTimestamp(): Long = ttlMillis

    override fun parseResponse(list: List<*>?, nextLink: String?, result: CatalogAssetResult?): Any? {
        // A null list becomes an empty collection; the "next" link is kept even when nextLink is
        // null.
        return CollectionModel(list ?: emptyList(), listOf(LinkModel(nextLink, "next")))
    }

    // The returned copy is taken before the extra parameters are put into the given map.
    override fun mergeHeaders(modifiedFrom: String, params: MutableMap<String, String>): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap(params)
        // Example: with params {orderBefore=X} and modifiedFrom m, the returned map is
        // {orderBefore=X}, while params becomes {orderBefore=X, modifiedFrom=m, deleted=true};
        // without orderFrom or orderBefore, params also gets before set to fetchKey().
        if (!params.containsKey("orderFrom") && !params.containsKey("orderBefore")) {
            params.put("before", fetchKey()!!)
        }

        params.put("modifiedFrom", modifiedFrom)
        params.put("deleted", true.toString())
        return headers
    }

    override fun <T> fetchAsync(nextLink: String): Observable<T> {
        // Completes at once without emitting, whatever link is given.
        return Observable.empty()
    }

    fun fetchKey(): String? {
        try {
            return keyProvider.invoke()
        } catch (exception: Exception) {
            // The exception is reported, not rethrown, so callers see null.
            ErrorReporter.logException(exception)
            return null
        }
    }

    override fun buildUrl(appendKey: String): String? {
        // Plain concatenation: GET_ARTICLES with "/2" gives "GET_ARTICLES/2".
        return key + appendKey
    }

    private val lock = Any()

    override fun getChildren(): Collection<CatalogAssetApi> = emptyList()

    override fun isEnabled(): Boolean = cacheable
}
