/*
 * Hands out the authorized client's interceptors and authenticator, refreshes the session on
 * request, and forwards session updates from that client to one listener supplied by the caller.
 */
package app.network.provider

import com.fenveria.storage.SessionStorage
import com.fenveria.storage.model.FenveriaSessionEntity
import io.reactivex.Observable
import okhttp3.Authenticator
import okhttp3.Interceptor

class SessionRepository : ServiceHub() {

    /**
     * Reads sessionListener at each call, so the client keeps this one lambda while
     * setSessionListener changes where it forwards. The default target does nothing.
     */
    private val internalListener = { session: FenveriaSessionEntity -> sessionListener(session) }

    private var sessionListener: (FenveriaSessionEntity) -> Unit = { _: FenveriaSessionEntity -> }

    fun getInterceptor(): Interceptor {
        return getApiService().createAuthInterceptor()
    }

    fun getAuthenticator(): Authenticator {
        return getApiService().createAuthenticator()
    }

    fun getNetworkInterceptor(): Interceptor {
        return getApiService().createTokenInterceptor()
    }

    fun fetchSession(): Observable<FenveriaSessionEntity> {
        // fromCallable delays the refresh until subscription, and the session is read from
        // SessionStorage only after refreshSession returns.
        return Observable.fromCallable {
            getApiService().refreshSession()
            SessionStorage.session
        }
    }

    fun setSessionListener(listener: (FenveriaSessionEntity) -> Unit) {
        getApiService().sessionListener = internalListener
        this.sessionListener = listener
    }
}
