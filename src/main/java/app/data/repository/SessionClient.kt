/*
 * Wraps a session provider. It exposes the provider's OkHttp request interceptor, authenticator
 * and network interceptor, and turns session data into FenveriaSession values. During construction
 * a listener is registered on the provider. Each time the provider reports a new session, this
 * listener dispatches a log event and passes the mapped session to every listener added through
 * addListener.
 */
package app.data.repository

import app.mapper.storage.SessionMapper
import app.network.provider.SessionRepository
import app.locale.AppSchedulerProvider
import app.locale.SchedulerProvider
import com.fenveria.common.util.mapObservableError
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.model.FenveriaSession
import io.reactivex.Observable
import okhttp3.Authenticator
import okhttp3.Interceptor

class SessionClient(
    private val provider: SessionRepository,
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
) {

    init{
        provider.setSessionListener { session ->
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Token updated"))
            listeners.forEach { it(SessionMapper.toSession(session)) }
        }
    }

    /**
     * Listeners are called in the order they were added. The list does not remove duplicates, so a
     * listener added twice is called twice per update.
     */
    private val listeners = mutableListOf<(FenveriaSession) -> Unit>()

    fun addListener(listener: (FenveriaSession) -> Unit) {
        listeners.add(listener)
    }

    fun getRequestInterceptor(): Interceptor = provider.getInterceptor()

    fun getAuthenticator(): Authenticator = provider.getAuthenticator()

    fun getResponseInterceptor(): Interceptor = provider.getNetworkInterceptor()

    /**
     * Mapped to FenveriaSession; errors pass through mapObservableError.
     */
    fun refreshSession(): Observable<FenveriaSession>
        =  provider.fetchSession()
            .map {
                SessionMapper.toSession(it)
            }
            .mapObservableError()


}
