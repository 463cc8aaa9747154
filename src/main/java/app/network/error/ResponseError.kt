package app.network.error

import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.Response

/**
 * The mapped exception is thrown inside map, so the stream ends with onError instead of emitting.
 */
fun <T> Observable<Response<T>>.checkAuthResponse(): Observable<T> = this.map { response ->
    if (response.isSuccessful) {
        response.body()
    } else {
        // A non-2xx error code is mapped to an auth error.
        throw ErrorMapper.toAuthError(HttpException(response))
    }
}

/**
 * This matches checkAuthResponse, except that errors go through toServerError.
 */
fun <T> Observable<Response<T>>.checkServerResponse(): Observable<T> = this.map { response ->
    if (response.isSuccessful) {
        response.body()
    } else {
        // A non-2xx error code is mapped to a server error.
        throw ErrorMapper.toServerError(HttpException(response))
    }
}
