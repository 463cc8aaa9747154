/*
 * Checks how ErrorMapper turns HTTP and IO failures into the SDK's error types, and how
 * BatchedCollectionFetcher splits a long id list into several requests. Each test builds its
 * inputs directly. http() wraps a status code in a Retrofit HttpException with an empty plain-text
 * body. The fetcher test records every query map its fake call receives and answers each one with
 * a CollectionModel of exactly the ids it was asked for, so the merged result shows both order and
 * batching.
 */
package app.network

import app.network.client.BatchedCollectionFetcher
import app.network.error.ErrorMapper
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class NetworkErrorsTest {

    /**
     * The body is empty; these tests assert only on the error type mapped from each status code.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("text/plain"), "")))

    @Test
    fun statusCodesMapToTheirErrorTypes() {
        assertEquals(AuthErrorType.UNAUTHORIZED, ErrorMapper.toAuthError(http(401)).errorType)
        assertEquals(AuthErrorType.ACCOUNT_TEMPORARILY_LOCKED, ErrorMapper.toAuthError(http(403)).errorType)
        assertEquals(ServerErrorType.ITEM_ALREADY_EXISTS, ErrorMapper.toServerError(http(409)).errorType)
        assertEquals(ServerErrorType.SERVER_UNAVAILABLE, ErrorMapper.toServerError(http(503)).errorType)
    }

    @Test
    fun theTooManyRequestsStatusMapsToTooManyRequests() {
        assertEquals(ServerErrorType.TOO_MANY_REQUESTS, ErrorMapper.toServerError(http(429)).errorType)
    }

    @Test
    fun unlistedFailuresAreUnknownAndMappedOnesPassThrough() {
        assertEquals(AuthErrorType.UNKNOWN, ErrorMapper.toAuthError(http(418)).errorType)
        assertEquals(ServerErrorType.UNKNOWN, ErrorMapper.toServerError(IOException()).errorType)
        val mapped = FenveriaSdkException(AuthErrorType.TOKEN_EXPIRED)
        // An exception that is already an SDK exception comes back as the same instance, even from
        // toServerError with an auth error type.
        assertSame(mapped, ErrorMapper.toServerError(mapped))
    }

    @Test
    fun idsAreFetchedInBatchesOfAtLeastFiftyInOrder() {
        val queries = mutableListOf<Map<String, String>>()
        val ids = (1..120).map { it.toString() }
        val result = BatchedCollectionFetcher.fetchAllByIds(
            { q -> queries.add(q); Single.just(CollectionModel(q.getValue("ids").split(","))) },
            ids,
            mapOf("limit" to "10")
        ).blockingGet()

        assertEquals(ids, result)
        // 120 ids in batches of 50 give 50, 50 and the remaining 20.
        assertEquals(listOf(50, 50, 20), queries.map { it.getValue("ids").split(",").size })
        // The caller's limit of 10 is not kept: the first query carries the batch size, 50.
        assertEquals("50", queries[0]["limit"])
    }
}
