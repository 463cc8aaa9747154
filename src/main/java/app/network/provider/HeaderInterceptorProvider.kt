/*
 * Passes the extra headers map unchanged to the authorized client's header interceptor factory.
 */
package app.network.provider

import okhttp3.Interceptor

class HeaderInterceptorProvider: ServiceHub() {

    fun createHeaderInterceptor(extraHeaders: Map<String, String>): Interceptor {
        return getApiService().createHeaderInterceptor(extraHeaders)
    }
}
