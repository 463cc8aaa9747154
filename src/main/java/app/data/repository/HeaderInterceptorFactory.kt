/*
 * Delegates to HeaderInterceptorProvider to build an OkHttp Interceptor from the given extra
 * headers map.
 */
package app.data.repository

import app.network.provider.HeaderInterceptorProvider
import okhttp3.Interceptor

internal class HeaderInterceptorFactory(
  private val provider: HeaderInterceptorProvider
) {

  fun createInterceptor(extraHeaders: Map<String, String>): Interceptor = provider.createHeaderInterceptor(extraHeaders)
}
