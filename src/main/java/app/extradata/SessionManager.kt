package app.extradata

import app.network.error.CallbackObserver
import com.fenveria.core.di.SdkContext
import com.fenveria.model.FenveriaSession
import com.fenveria.model.ExtraData
import com.fenveria.model.Token
import com.fenveria.model.User
import io.reactivex.Observable
import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Dependencies are resolved once, on first access to this object, so FenveriaSdk must be
 * initialised before then.
 */
object SessionManager {

    /**
     * Login, token fetch, refresh and logout listeners go through authApi. Session streams and the
     * interceptors go through sessionApi.
     */
    private val authApi: app.data.repository.SessionManager =
        SdkContext.getContext().get(app.data.repository.SessionManager::class, null, null)
    private val profileApi: app.data.repository.RootRepository =
        SdkContext.getContext().get(app.data.repository.RootRepository::class, null, null)
    private val userApi: app.data.repository.UserRepository =
        SdkContext.getContext().get(app.data.repository.UserRepository::class, null, null)
    private val sessionApi: app.data.repository.SessionClient =
        SdkContext.getContext().get(app.data.repository.SessionClient::class, null, null)
    private val headerApi: app.data.repository.HeaderInterceptorFactory =
        SdkContext.getContext().get(app.data.repository.HeaderInterceptorFactory::class, null, null)

    /**
     * Registers a listener that receives the fenveria session
     */
    fun addSessionListener(listener: (FenveriaSession) -> Unit) {
        sessionApi.addListener(listener)
    }

    /**
     * emit the SDK session
     */
    fun observeSession(): Observable<FenveriaSession> {
        // Goes through refreshSession, so observing the session uses the refresh path.
        return sessionApi.refreshSession()
    }

    /**
     * return the fenveria token
     */
    fun observeToken(): Observable<Token> {
        return authApi.fetchRootToken()
    }

    /**
     * the session's request interceptor
     */
    fun getAuthInterceptor(): Interceptor {
        return sessionApi.getRequestInterceptor()
    }

    /**
     * SDK's authenticator which is going to use when 401 is called
     */
    fun getAuthenticator(): Authenticator {
        return sessionApi.getAuthenticator()
    }

    /**
     * create a header interceptor from the given extra headers
     */
    fun getHeaderInterceptor(extraHeaders: Map<String, String>): Interceptor {
        // Builds a new interceptor from the given headers on every call.
        return headerApi.createInterceptor(extraHeaders)
    }

    /**
     * the user's info
     */
    fun fetchUser(extras: List<ExtraData>): Observable<User> {
        return userApi.fetchUser(extras)
    }

    /**
     * Login with User password
     */
    fun signIn(email: String, password: String): Observable<FenveriaSession> {
        return authApi.loginWithPassword(email, password)
    }

    /**
     * Login with web authentication
     */
    fun signInWithWebAuth(authCode: String, webAuthCallBackUri: String): Observable<FenveriaSession> {
        return authApi.loginWithAuthCode(authCode, webAuthCallBackUri)
    }

    /**
     * the session's response interceptor
     */
    fun getSessionInterceptor(): Interceptor {
        return sessionApi.getResponseInterceptor()
    }

    /**
     * method to refresh token manually
     */
    fun refreshToken(onSuccess: () -> Unit){
        sessionApi.refreshSession().subscribeWith(CallbackObserver(onSuccess = { onSuccess() }))
    }

    /**
     * Registers a listener in the logout listener list
     */
    fun addTokenListener(listener: SessionListener) {
        // Token listeners live in the auth repository's logout listener list, so removal needs the
        // same instance that was added.
        authApi.logoutListeners.add(listener)
    }

    fun removeTokenListener(listener: SessionListener) {
        authApi.logoutListeners.remove(listener)
    }

    interface SessionListener {
        fun onLogout(callback: () -> Unit)
    }

}
