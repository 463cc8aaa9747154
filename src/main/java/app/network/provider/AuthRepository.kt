/*
 * Wraps the authentication endpoints as Rx streams: a client-credentials token, password and
 * auth-code logins, and logout. Token, login and logout requests go through getAuthService(),
 * while setListener writes to the authorized client from getApiService(). The client-credentials
 * URL is the href under the "oauth2-token" rel of the given links. Token replies pass through
 * checkServerResponse, and login replies pass through checkAuthResponse.
 */
package app.network.provider

import app.network.error.ErrorMapper
import app.network.error.checkAuthResponse
import app.network.error.checkServerResponse
import app.locale.findHrefByRel
import com.fenveria.network.model.LinkNetwork
import com.fenveria.network.model.TokenNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.HttpException
import retrofit2.Response

class AuthRepository : ServiceHub() {

    fun requestClientCredentialsToken(links: List<LinkNetwork>): Observable<TokenNetwork> {
        // Always uses scope "all" with grant type client_credentials.
        return requestClientToken(links, "all")
    }

    private fun requestClientToken(links: List<LinkNetwork>, scope: String): Observable<TokenNetwork> {
        return getAuthService().authService.clientCredentials(links.findHrefByRel("oauth2-token"), grantType = "client_credentials", scope = scope).checkServerResponse()
    }

    fun loginWithPassword(
        url: String,
        grantType: String,
        username: String,
        password: String,
        scope: String
    ): Observable<TokenNetwork> {
        return getAuthService().authService.login(url, grantType, username, password, scope).checkAuthResponse()
    }

    fun loginWithAuthCode(url: String,
        grantType: String,
        authCode: String,
        redirectUri: String,
        scope: String
    ): Observable<TokenNetwork> {
        return getAuthService().authService.loginWithAuthCode(url, grantType, authCode, redirectUri, scope).checkAuthResponse()
    }

    /**
     * A non-success HTTP status makes the mapper throw, so the error reaches the subscriber. A
     * success emits an item that ignoreElements drops, leaving only completion.
     */
    fun logout(url: String, token: String): Completable {
        return getAuthService().authService
            .logout(url, token)
            .map(LogoutResponseMapper)
            .ignoreElements()
    }

    fun setListener(listener: () -> Unit) {
        // Stored on the authorized client, not the auth client, so a later call replaces the
        // earlier listener.
        getApiService().logoutCallback = listener
    }

    private object LogoutResponseMapper : Function<Response<Void>, Completable> {
        override fun apply(t: Response<Void>): Completable {
            if(t.isSuccessful) {
                return Completable.complete()
            } else {
                throw ErrorMapper.toServerError(HttpException(t))
            }
        }
    }
}
