package app.network.error

import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.FenveriaEvent
import io.reactivex.observers.DisposableSingleObserver

/**
 * The Single form of CallbackObserver: an error is printed and dispatched as an ERROR event before
 * the caller's handler.
 */
class CallbackSingleObserver<T : Any>(
    private val onSuccess: (t: T) -> Unit = {},
    private val onError: (throwable: Throwable) -> Unit = {}
) : DisposableSingleObserver<T>() {

    override fun onSuccess(t: T) {
        onSuccess.invoke(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, e.localizedMessage ?: ""))
        onError.invoke(e)
    }
}
