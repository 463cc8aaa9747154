/*
 * Drives the login session lifecycle. Each login path first resolves the root links and requests a
 * token at the "oauth2-token" link. createSession then stores the tokens, fetches and caches the
 * user, and emits the stored session. Logout calls the registered logout listeners in sequence,
 * revokes the access and refresh tokens at the "oauth2-revoke" link and clears storage. If
 * revocation fails, the token is kept for a background worker to retry. Whenever the auth provider
 * fires its listener, a logout starts with no success callback.
 */
package app.data.repository

import app.extradata.SessionManager.SessionListener
import app.mapper.storage.SessionMapper
import app.mapper.storage.UserInfoMapper
import app.mapping.TokenMapper
import app.network.error.CallbackCompletableObserver
import app.network.error.CallbackObserver
import app.network.provider.AuthRepository
import app.network.provider.RootProvider
import app.locale.AppSchedulerProvider
import app.locale.SchedulerProvider
import app.locale.findHrefByRel
import com.fenveria.common.util.DisposableHolder
import com.fenveria.common.util.RevokeFailedTokensWorker
import com.fenveria.common.util.mapCompletableError
import com.fenveria.common.util.mapObservableError
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.model.FenveriaSession
import com.fenveria.model.Token
import com.fenveria.network.model.TokenNetwork
import com.fenveria.storage.SessionStorage
import com.fenveria.storage.model.FenveriaSessionEntity
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.LinkedHashSet

class SessionManager(
    private val loginProvider: AuthRepository,
    private val rootProvider: RootProvider,
    private val userDataManager: UserRepository,
    private val schedulerProvider : SchedulerProvider = AppSchedulerProvider()
) {
    /**
     * Keeps insertion order, so listeners are notified in the order they were added. Adding an
     * equal listener again has no effect.
     */
    val logoutListeners: MutableSet<SessionListener> = LinkedHashSet()

    init {
        loginProvider.setListener {
            logout {}
        }
    }

    /**
     * Reads the root without refreshing it, uses its links to request a client-credentials token,
     * and maps the response to Token.
     */
    fun fetchRootToken(): Observable<Token> {
         return rootProvider.getRoot(false)
            .flatMap { root ->
                loginProvider.requestClientCredentialsToken(root.links)
            }
             .map(TokenMapper::toToken)
             .mapObservableError()
    }

    /**
     * Returns the absolute expiry in epoch milliseconds. For example, expiresInSeconds 3600 at
     * time T gives T + 3,600,000.
     */
    private fun calculateExpiryTime(tokenResponse: TokenNetwork): Long {
        return System.currentTimeMillis() + tokenResponse.expiresInSeconds * 1000
    }

    private fun createSession(
        accessToken: String,
        refreshToken: String?,
        expiresAt: Long
    ): Observable<FenveriaSession> {
        // The callable runs only on subscription, so nothing is stored until a login or
        // startSession stream is subscribed.
        return Observable.fromCallable {
                    EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Session initialization"))
                    // The remaining lifetime in milliseconds is passed to calculateRefreshTime,
                    // which gives the refresh time stored with the tokens.
                    val expiresIn = expiresAt - System.currentTimeMillis()
                    SessionStorage.apply {
                        store(
                            FenveriaSessionEntity(
                                FenveriaSessionEntity.TokenEntity(accessToken, refreshToken, expiresAt, calculateRefreshTime(expiresIn))
                            )
                        )
                    }
                    loginProvider.disconnect()
                }
            .doOnError {
                SessionStorage.clear()
                EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "Session initialization error"))
            }
            .flatMap { userDataManager.fetchUser() }
            .map { user ->
                    SessionStorage.apply{
                        saveUser(UserInfoMapper.toEntity(user))
                    }
                // The session is read back from storage, so it holds both the stored tokens and
                // the cached user.
                SessionStorage.currentSession().let { SessionMapper.toSession(it) }
            }
            .doOnError {
                EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "User caching error during session initialization"))
            }.mapObservableError()
    }

    /**
     * To be physically logout, all listeners need to remove their registered tokens
     */
    fun logout(onSuccess: () -> Unit): DisposableHolder {
         // The logout work runs on the IO scheduler and onSuccess is called on the main thread.
         // The returned holder lets the caller dispose the subscription.
         val disposable = logout()
            .subscribeOn(schedulerProvider.getIoScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribeWith(CallbackCompletableObserver(onComplete = {
                onSuccess()
            }))
        return DisposableHolder(disposable)
    }

    private fun logout(): Completable {
        return Completable.fromRunnable {
            // Locking on the manager makes concurrent logouts read and clear the session one at a
            // time. When no token is stored nothing is done, but the Completable still completes.
            synchronized(this@SessionManager) {
                val token = SessionStorage.currentSession().token
                token?.let {
                    // Listener notification and revocation are both subscribed without waiting.
                    // Storage is therefore cleared before either one finishes.
                    buildLogoutCompletable()
                            .subscribeOn(schedulerProvider.getMainThreadScheduler())
                            .subscribe()

                    // The empty error handler swallows failures, because revokeStoredToken has
                    // already saved the token for a retry.
                    revokeStoredToken(it)
                            .subscribeOn(schedulerProvider.getIoScheduler())
                            .subscribe({}, {})
                    SessionStorage.clear()
                }
            }
        }.mapCompletableError()
    }

    /**
     * Each listener is called only after the previous one has signalled completion through its
     * callback. A listener that never calls back holds up all the listeners after it.
     */
    private fun buildLogoutCompletable(): Completable = Observable.fromIterable(logoutListeners)
            .concatMapCompletable {Completable.create {emitter -> it.onLogout { emitter.onComplete() } }}

    private fun revokeStoredToken(token: FenveriaSessionEntity.TokenEntity): Completable {
        return revokeToken(token)
        .doOnError {
            // Store session data for later revocation if logout fails
            EventBus.dispatch(FenveriaEvent(EventLevel.WARNING, "can not connect to the server,it will try again automatically later, when the connection is ready"))
            // The token is saved as a failed session and the worker is enqueued. The error still
            // reaches the subscriber.
            with(SessionStorage) { storeFailed(FenveriaSessionEntity(token)) }
            // Schedule a background task to revoke failed tokens later
            RevokeFailedTokensWorker.enqueueRevoke()
        }
    }

    /**
     * Revokes the access token first, then the refresh token if there is one. A null refresh token
     * completes at once.
     */
    fun revokeToken(token : FenveriaSessionEntity.TokenEntity) : Completable = rootProvider.getRoot(false)
        .flatMapCompletable { root ->
        loginProvider.logout(root.links.findHrefByRel("oauth2-revoke"), token.accessToken)
            .andThen(
                (token.refreshToken?.let {
                    loginProvider.logout(root.links.findHrefByRel("oauth2-revoke"), it)
                } ?: Completable.complete()).let { revokeRefresh -> Completable.defer { revokeRefresh } })
    }

    /**
     * onComplete is called on both success and failure, so the callback cannot tell them apart.
     * Errors are only logged.
     */
    fun startSession(accessToken: String, refreshToken: String?, expiredAt: Long, onComplete: () -> Unit): DisposableHolder {
        return createSession(accessToken, refreshToken, expiredAt)
            .subscribeOn(schedulerProvider.getIoScheduler())
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribeWith(CallbackObserver(
                onSuccess = { onComplete() },
                onError = {
                    EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Session initialization error: $it"))
                    onComplete()
                }
            )).let { DisposableHolder(it) }
    }

    /**
     * Uses the password grant with scope "all". Expiry is computed when the token response
     * arrives, not when the request is sent.
     */
    fun loginWithPassword(
        email: String,
        password: String
    ): Observable<FenveriaSession> {

        EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "client want to login"))

        return rootProvider.getRoot(false).flatMap { root ->
            loginProvider.loginWithPassword(
                root.links.findHrefByRel("oauth2-token"),
                "password",
                email,
                password,
                "all"
            )
        }.flatMap { response  ->
            createSession(response.accessToken,response.refreshToken,calculateExpiryTime(response))
        }
    }

    /**
     * Follows the same flow as loginWithPassword, but uses the authorization_code grant together
     * with the callback URI that was used to obtain the code.
     */
    fun loginWithAuthCode(
        authCode: String,
        webAuthCallBackUri: String
    ): Observable<FenveriaSession> {
        EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Client login with auth code"))

        return rootProvider.getRoot(false).flatMap { root ->
            loginProvider.loginWithAuthCode(
                root.links.findHrefByRel("oauth2-token"),
                "authorization_code",
                authCode,
                webAuthCallBackUri,
                "all"
            )
        }.flatMap { response  ->
            createSession(response.accessToken,response.refreshToken,calculateExpiryTime(response))
        }
    }
}
