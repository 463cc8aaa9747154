package app.network.client

import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

object BatchedCollectionFetcher {

    /**
     * Fetches all entities specified by [idList] in batches, one request per batch.
     * Results are concatenated in the order of [idList].
     *
     * @param requestsExecutor Function that calls the API and returns `Single<CollectionModel<T>>`.
     * @param idList Full list of IDs to fetch.
     * @param queryParams Extra query parameters; its `limit` entry sets the batch size.
     * @param idParamKey Query parameter name for the IDs. Defaults to "ids".
     */
    fun <T> fetchAllByIds(
        requestsExecutor: (chunkParams: Map<String, String>) -> Single<CollectionModel<T>>,
        idList: List<String?>,
        queryParams: Map<String, String> = HashMap(),
        idParamKey: String = "ids",
    ): Single<List<T>> {
        val limit = queryParams["limit"]?.toInt() ?: 50
        // A `limit` below 50 is raised to 50. A non-numeric `limit` throws NumberFormatException
        // from `toInt()`.
        val safeLimit = limit.coerceAtLeast(50)

        val singles: List<Single<CollectionModel<T>>> = idList
            .chunked(safeLimit)
            .map { chunk ->
                val chunkParams = HashMap(queryParams)
                chunkParams["limit"] = safeLimit.toString()
                // Example: 120 IDs at limit 50 give three requests carrying 50, 50 and 20 IDs.
                chunkParams[idParamKey] = chunk.joinToString(separator = ",")
                requestsExecutor(chunkParams)
            }

        // `concat` runs the requests one after another, which keeps results in the order of
        // `idList`. An empty `idList` yields an empty list.
        return Single.concat(singles)
            .toList()
            .flatMap { models -> flattenModels(models) }
    }

    private fun <T> flattenModels(models: List<CollectionModel<T>?>): Single<List<T>> {
        val all = ArrayList<T>()
        for (m in models) {
            // A null model adds nothing to the result.
            val data: List<T> = m?.data ?: emptyList()
            all.addAll(data)
        }
        return Single.just(all)
    }
}
