package app.auth.session

import android.accounts.AccountManager
import android.content.Context
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.SyncTokenManager
import com.ralnoto.tracker.legacy.auth.TokenInfo
import com.ralnoto.tracker.legacy.auth.TokenResultInfo
import com.ralnoto.tracker.legacy.model.beans.TokenResult
import com.ralnoto.tracker.legacy.network.service.TokenService
import com.ralnoto.tracker.legacy.utils.AppPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Token requests against the server's oauth2 endpoints. The tokens themselves are kept on the
 * signed-in account by AccountTokenManager; the last access token is also noted in the preferences.
 */
class AuthRepository(
    private val context: Context,
    private val sp: AppPreferences
) : SyncTokenManager {

    private val tokenService by lazy { TokenService() }

    /**
     * Refresh grant with the refresh token stored on the signed-in account.
     */
    override fun requestToken(): Single<TokenInfo> {
        val account = AccountTokenManager.currentAccount()
            ?: return Single.error(IllegalStateException("No signed-in account"))
        val refreshToken = AccountManager.get(context).getUserData(account, "refresh_token")
        return tokenService.getRefreshedToken(refreshToken.orEmpty()).singleOrError().map(::remember)
    }

    override fun signIn(email: String, password: String): Single<TokenInfo> =
        tokenService.getPasswordToken(email, password).singleOrError().map(::remember)

    override fun observeAccessToken(): Observable<String> =
        Observable.fromCallable { AccountTokenManager.getAccessToken().orEmpty() }

    /**
     * Revokes the given tokens; null ones are skipped.
     */
    override fun refreshTokens(token: String?, refreshToken: String?): Completable =
        tokenService.revokeTokens(listOfNotNull(token, refreshToken)).ignoreElements()

    /**
     * The server offers no sign-up through the token endpoints.
     */
    override fun signUp(email: String, password: String): Single<TokenInfo> =
        Single.error(UnsupportedOperationException("Sign-up is not offered by the token service"))

    override fun clearTokens() {
        sp.setAuthToken(null)
    }

    private fun remember(result: TokenResult): TokenInfo {
        sp.setAuthToken(result.accessToken)
        return TokenResultInfo(result)
    }
}
