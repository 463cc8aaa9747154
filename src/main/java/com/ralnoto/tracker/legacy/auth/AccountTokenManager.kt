/*
 * Keeps the tokens of the app's single account in Android's AccountManager. The access token is
 * stored as an auth token, while the refresh token, an absolute expiry time and a JSON queue of
 * tokens awaiting revocation are kept as user data. storeTokens and replaceTokens write new tokens
 * and recompute refreshAt, the in-memory time after which isRefreshNeeded reports true.
 * refreshAccessToken then fetches replacements through SyncTokenManager, so init must run first.
 * On sign-out, revokeAndNext queues the current tokens with the device id, deletes device
 * registrations, revokes tokens through TokenService, saves what remains and then runs the
 * caller's callback.
 */
package com.ralnoto.tracker.legacy.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.model.beans.Object
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.network.service.TokenService
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.TokenHolder
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.CollectionUtils
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.PagedRequests
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max

object AccountTokenManager {

    /** Java callers reach the object through this field. */
    @JvmField
    val instance = this

    /**
     * Must be set through init before refreshLogin, refreshAccessToken or logout run; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var syncTokenManager: SyncTokenManager
    /**
     * Epoch milliseconds after which isRefreshNeeded reports true; 0 means nothing is scheduled,
     * because expiry was reset or not yet computed.
     */
    private var refreshAt: Long = 0
    /**
     * Looked up again from the application instance on every access.
     */
    private val accountManager get() = AccountManager.get(TrackerApplication.getInstance())
    val lock = Object()
    /**
     * Holds the subscriptions started here; only this object can replace it.
     */
    var disposables = CompositeDisposable()
        private set

    fun init(syncTokenManager: SyncTokenManager) {
        this.syncTokenManager = syncTokenManager
    }

    @Synchronized
    @JvmOverloads
    fun getAccessToken(isRefreshExpiresAt: Boolean = true): String? {
        AuthHelper.findAccount(accountManager)?.let { acc ->
            if (isRefreshExpiresAt) {
                recalculateExpiry()
            }
            return accountManager.peekAuthToken(acc, "ACCESS_TOKEN")
        }
        return null
    }

    /** The signed-in account, or null when nobody is signed in. */
    fun currentAccount(): Account? = AuthHelper.findAccount(accountManager)

    private fun isLoggedOut() = !AuthHelper.isLoggedIn()

    /**
     * Deletes device registrations for the queued entries without tracking failures, then revokes
     * their tokens once every delete has finished, failed or not. Logged-out state is read at that
     * moment and decides whether the account is removed. An empty or unreadable queue removes the
     * account at once, but only when logged out.
     */
    fun processRevocationList(account: Account) {
        val gson = GsonBuilder().create()
        val list = loadRevocationList(account, gson)
        if (!list.isNullOrEmpty()) {
            disposables.add(
                Observable.mergeDelayError(buildDeleteDeviceRequests(list, null))
                    .compose(PagedRequests.ioToMain<Void>())
                    .doFinally {
                        revokeTokens(list, accountManager, account, gson, isLoggedOut())
                    }
                    .subscribe(
                        { },
                        { ErrorReporter.logException(it) })
            )
        } else if (isLoggedOut()) AuthHelper.removeAccount()
    }

    /**
     * Invalidates the cached access token, zeroes the expiry and stores the new tokens, which sets
     * a fresh expiry when one is given; services are rebuilt with the new access token even when
     * no account exists.
     */
    fun replaceTokens(tokenAdapter: TokenInfo) {
        val account: Account? = AuthHelper.findAccount(accountManager)
        if (account != null) {
            accountManager.invalidateAuthToken(
                "com.mitefen.account",
                accountManager.peekAuthToken(account, "ACCESS_TOKEN")
            )
            resetExpiry(account)
            storeTokens(account, tokenAdapter)
        }
        ApiManager.getInstance().rebuildServices(tokenAdapter.getAccessToken())
    }

    /** Renews the tokens with the stored refresh token, stores them and emits them. */
    fun refreshLogin(): Single<TokenInfo> = syncTokenManager.requestToken().doOnSuccess { replaceTokens(it) }

    /**
     * Starts a token request only once refreshAt has passed; the lock covers the check and the
     * subscription, not the asynchronous request. On success the tokens are replaced, and on error
     * pending API requests are cancelled; either way refreshAt is recomputed afterwards.
     */
    fun refreshAccessToken() {
        synchronized(lock) {
            if (isRefreshNeeded()) {
                disposables.add(
                    syncTokenManager.requestToken()
                        .doFinally {
                            recalculateExpiry()
                        }.subscribe(
                            { replaceTokens(it) },
                            {
                                ErrorReporter.logException(it)
                                ApiManager.getInstance().cancelRequests()
                            }
                        )
                )
            }
        }
    }

    @Throws(
        AuthenticatorException::class,
        OperationCanceledException::class,
        IOException::class
    )
    /**
     * Drops the cached token and zeroes the expiry so blockingGetAuthToken asks the authenticator
     * for a new one, notifying on auth failure. It blocks, so AccountManager forbids calling it on
     * the main thread. Returns null when there is no account.
     */
    fun getAuthTokenBlocking(): String? {
        var token: String? = null
        AuthHelper.findAccount(accountManager)?.let { acc ->
            accountManager.invalidateAuthToken(
                "com.mitefen.account",
                accountManager.peekAuthToken(acc, "ACCESS_TOKEN")
            )
            resetExpiry(acc)
            token = accountManager.blockingGetAuthToken(acc, "ACCESS_TOKEN", true)
        }
        return token
    }

    /**
     * The refresh token is read before it is blanked below. The server call is not awaited, so
     * local tokens are cleared at once and its errors are only logged.
     */
    fun logout() {
        AuthHelper.findAccount(accountManager)?.let { acc ->
            val token = getAccessToken()
            val refreshToken = accountManager.getUserData(acc, "refresh_token")
            syncTokenManager.refreshTokens(token, refreshToken)
                .subscribe({ }, { ErrorReporter.logException(it) })
            accountManager.clearPassword(acc)
            accountManager.invalidateAuthToken("com.mitefen.account", token)
            accountManager.setAuthToken(acc, "com.ralnoto.tracker.legacy.auth.token", "")
            accountManager.setUserData(acc, "refresh_token", "")
            resetExpiry(acc)
        }
    }

    /**
     * Appends one entry built from the three values to the JSON queue in user data; a null primary
     * adds nothing, though the queue is still rewritten. Unreadable stored JSON is logged and
     * replaced by a queue holding only the new entry.
     */
    fun addToRevocationList(
        primary: String?,
        secondary: String?,
        tertiary: String?,
        account: Account
    ) {

        val type = object : TypeToken<List<TokenAuthenticator.RevokeTokenItem?>?>() {}.type
        val gson = GsonBuilder().create()
        val tokenListStr: String? =
            accountManager.getUserData(account, "revocation_list")
        var list: MutableList<TokenAuthenticator.RevokeTokenItem>
        try {
            list = gson.fromJson<MutableList<TokenAuthenticator.RevokeTokenItem>>(tokenListStr, type)
                ?: ArrayList()
        } catch (ex: Throwable) {
            ErrorReporter.logException(ex)
            list = ArrayList()
        }
        primary?.let {
            list.add(TokenAuthenticator.RevokeTokenItem(it, secondary, tertiary))
        }
        val updated = gson.toJson(list, type)
        accountManager.setUserData(account, "revocation_list", updated)
    }

    @Synchronized
    fun resetExpiry(account: Account) {
        accountManager.setUserData(account, "expires_in", "0")
        refreshAt = 0
    }

    /**
     * Builds one delete call per entry that has both a non-empty device id and a non-empty token;
     * other entries get no request. When failedDeviceIds is given, the device id of each call that
     * fails with a network error is added to it.
     */
    private fun buildDeleteDeviceRequests(list: MutableList<TokenAuthenticator.RevokeTokenItem>, failedDeviceIds: MutableList<String>?): MutableList<Observable<Void>> {
        val requests = mutableListOf<Observable<Void>>()
        list.forEach { item ->
            val deviceId = item.deviceId
            if (!deviceId.isNullOrEmpty()) {
                val token = item.token
                if (token.isNotEmpty()) {
                    val observable = ApiService.getInstance().deleteDevice(token, deviceId)
                        .doOnError { e ->
                            if (ApiErrorUtils.isNetworkError(e) && failedDeviceIds != null) {
                                failedDeviceIds.add(deviceId)
                            }
                        }
                        .toObservable()
                    requests.add(observable)
                }
            }
        }
        return requests
    }

    /**
     * Stores the expiry as an absolute time: an offset of 3600000 ms saved at time T becomes T +
     * 3600000.
     */
    private fun storeExpiresIn(account: Account, expiresOffset: Long) {
        accountManager.setUserData(
            account,
            "expires_in",
            (System.currentTimeMillis() + expiresOffset).toString()
        )
        recalculateExpiry()
    }

    @Synchronized
    private fun recalculateExpiry() {
        val expiresAt = getExpiresAt() ?: 0L
        refreshAt = if (expiresAt == 0L) 0L else {
            // refresh when a fifth of the valid period is left
            // valid period duration
            val VPD = max(0L, expiresAt - System.currentTimeMillis())
            // elapsed duration
            val ED = VPD - VPD / 5
            System.currentTimeMillis() + ED
        }
    }

    @Synchronized
    fun storeTokens(account: Account, tokenAdapter: TokenInfo) {

        accountManager.setAuthToken(
            account,
            "ACCESS_TOKEN",
            tokenAdapter.getAccessToken()
        )
        tokenAdapter.getRefreshToken()?.let {
            accountManager.setUserData(
                account,
                "refresh_token",
                it
            )
        }
        TokenHolder.token = tokenAdapter.getAccessToken()
        tokenAdapter.getExpiresIn()?.let { storeExpiresIn(account, TimeUnit.SECONDS.toMillis(it)) }
    }

    /**
     * Reads the stored absolute expiry for the current account, or null when there is no account.
     */
    private fun getExpiresAt(): Long? {
        return AuthHelper.findAccount(accountManager)?.let {
            accountManager.getUserData(it, "expires_in").toLong()
        }
    }

    /**
     * False when there is no account; a reset expiry of 0 always lies in the past, so it counts as
     * expired.
     */
    fun isAccessTokenExpired(): Boolean {
        return getExpiresAt()?.let { it < System.currentTimeMillis() } ?: false
    }

    @Synchronized
    fun isRefreshNeeded(): Boolean {
        if (refreshAt == 0L) recalculateExpiry()
        return refreshAt > 0 && System.currentTimeMillis() >= refreshAt
    }

    /**
     * Queues the current access token, refresh token and the preference's device id, then
     * processes the queue and calls next when done. next runs at once when there is no device id
     * or no account.
     */
    fun revokeAndNext(context: Context, sp: AppPreferences, next: () -> Unit) {
        if (!sp.gcmDeviceId.isNullOrEmpty()) {
            val account = AuthHelper.findAccount(AccountManager.get(context))
            account?.let {
                addToRevocationList(
                    getAccessToken(),
                    accountManager.getUserData(account, "refresh_token"),
                    sp.gcmDeviceId,
                    account
                )
                processRevocationListWithCallback(account, next)
            } ?: next.invoke()
        } else {
            next.invoke()
        }
    }

    /**
     * Runs next immediately for an unreadable or empty queue; otherwise it runs after all deletes
     * finish and the queue is rewritten.
     */
    private fun processRevocationListWithCallback(account: Account, next: () -> Unit) {
        val gson = GsonBuilder().create()
        loadRevocationList(account, gson)?.let { list ->
            if (list.isNotEmpty()) {
                val failedDeviceIds = mutableListOf<String>()
                disposables.add(
                    Observable.mergeDelayError(buildDeleteDeviceRequests(list, failedDeviceIds))
                        .compose(PagedRequests.ioToMain<Void>())
                        .doFinally {
                            // Keeps only entries whose device delete hit a network error; the
                            // tokens of the others are revoked, and the queue is saved before next
                            // runs.
                            val done = list.filter { !failedDeviceIds.contains(it.deviceId) }
                            // Example: with entries for devices d1 and d2 where only d2's delete
                            // hits a network error, done holds d1's entry and d2's stays queued;
                            // entries that got no request also count as done.
                            list.removeAll(done)
                            if (list.isEmpty()) {
                                accountManager.setUserData(account, "revocation_list", "")
                            } else {
                                val updated = gson.toJson(list, object : TypeToken<List<TokenAuthenticator.RevokeTokenItem?>?>() {}.type)
                                accountManager.setUserData(account, "revocation_list", updated)
                            }
                            // The revocation is not awaited: next runs right after it starts.
                            if (done.isNotEmpty()) disposables.add(
                                TokenService().revokeTokens(done.map { listOf(it.token, it.secondary) }.flatten().distinct())
                                    .compose(PagedRequests.ioToMain<String>())
                                    .subscribe({ }, { ErrorReporter.logException(it) })
                            )
                            next.invoke()
                        }
                        .subscribe(
                            { },
                            { ErrorReporter.logException(it) }
                        )
                )
            } else {
                next.invoke()
            }
        } ?: next.invoke()
    }

    /**
     * Returns null when the stored JSON cannot be parsed; Gson also yields null for absent or
     * empty text.
     */
    private fun loadRevocationList(
        account: Account,
        gson: Gson
    ): MutableList<TokenAuthenticator.RevokeTokenItem>? {
        val tokenListStr: String? =
            accountManager.getUserData(account, "revocation_list")
        return try {
            gson.fromJson<MutableList<TokenAuthenticator.RevokeTokenItem>>(
                tokenListStr,
                object : TypeToken<List<TokenAuthenticator.RevokeTokenItem?>?>() {}.type
            )
        } catch (ex: Throwable) {
            ErrorReporter.logException(ex)
            null
        }
    }

    fun extractToken(): String? {
        return getAccessToken()
    }

    /**
     * Revokes the distinct tokens and secondaries of all entries, and each value the service emits
     * marks the entries whose token equals it. After the stream ends, by success or error, marked
     * entries leave the queue, which is then cleared (removing the account if removePrincipal) or
     * rewritten. Example: with entries (t1, r1) and (t2, r2) and only t1 emitted, the second entry
     * stays queued.
     */
    private fun revokeTokens(
        list: MutableList<TokenAuthenticator.RevokeTokenItem>,
        accountManager: AccountManager,
        account: Account,
        gson: Gson,
        removePrincipal: Boolean
    ) {
        val tokens = list.map {
            listOf(it.token, it.secondary)
        }.flatten().distinct()
        val revoked = hashSetOf<String>()
        disposables.add(
            TokenService().revokeTokens(tokens)
                .compose(PagedRequests.ioToMain<String>())
                .doAfterTerminate {
                    CollectionUtils.removeMatching(list,
                        { item ->
                            revoked.contains(
                                item.token
                            )
                        })
                    if (list.isEmpty()) {
                        accountManager.setUserData(account, "revocation_list", "")
                        if (removePrincipal) AuthHelper.removeAccount()
                    } else {
                        val updated = gson.toJson(list, object : TypeToken<List<TokenAuthenticator.RevokeTokenItem?>?>() {}.type)
                        accountManager.setUserData(
                            account, "revocation_list",
                            updated
                        )
                    }
                }
                .subscribe(
                    { revoked.add(it) },
                    { ErrorReporter.logException(it) }
                )
        )
    }
}
