/*
 * Declares builders for OkHttp parts: an interceptor adding given headers, auth and refresh
 * interceptors, and an Authenticator.
 */
package com.ralnoto.tracker.legacy.auth

import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Factory for creating authentication related interceptors.
 */
interface AuthInterceptorFactory {
    fun createHeaderInterceptor(headers: Map<String, String>?): Interceptor
    fun createAuthInterceptor(): Interceptor
    fun createRefreshInterceptor(): Interceptor
    fun createAuthenticator(): Authenticator
}
