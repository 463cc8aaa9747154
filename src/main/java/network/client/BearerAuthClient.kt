/*
 * Replaces Basic authorization with a Bearer token that callers set on clientAccessToken; the
 * token is read on each request, so a new value applies from the next call.
 */
package network.client

import android.content.Context
import okhttp3.Request

class BearerAuthClient(context: Context) : BasicAuthClient(context) {
    var clientAccessToken: String? = null

    override fun setAuthHeader(requestBuilder: Request.Builder): Request.Builder {
        clientAccessToken?.let {
            requestBuilder.addHeader("Authorization", "Bearer $it")
            return requestBuilder
        }
        // While the token is null, every request fails in the auth interceptor with this
        // exception.
        throw IllegalStateException("clientAccessToken should be provided")
    }
}
