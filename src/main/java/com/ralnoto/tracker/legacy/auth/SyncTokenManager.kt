/*
 * Declares token operations: sign in or up, request fresh tokens, observe the access token, and
 * refresh or clear tokens; AccountTokenManager calls requestToken and refreshTokens.
 */
package com.ralnoto.tracker.legacy.auth

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SyncTokenManager {
    fun requestToken(): Single<TokenInfo>
    fun signIn(email: String, password: String): Single<TokenInfo>
    fun observeAccessToken(): Observable<String>
    fun refreshTokens(token: String?, refreshToken: String?): Completable
    fun signUp(email: String, password: String): Single<TokenInfo>
    fun clearTokens()
}
