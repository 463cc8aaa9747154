package app.network.error

import f.b.p
import retrofit2.HttpException
import retrofit2.Response

/**
 * The mapped exception is thrown inside map, so the stream ends with onError instead of emitting.
 */
fun <T> p<Response<T>>.checkAuthResponse(): p<T> = this.map { response ->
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
fun <T> p<Response<T>>.checkServerResponse(): p<T> = this.map { response ->
    if (response.isSuccessful) {
        response.body()
    } else {
        // A non-2xx error code is mapped to a server error.
        throw ErrorMapper.toServerError(HttpException(response))
    }
}
