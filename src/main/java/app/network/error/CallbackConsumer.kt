package app.network.error

import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.FenveriaEvent
import io.reactivex.observers.DisposableCompletableObserver

/**
 * Like CallbackCompletableObserver with the success handler first: an error is printed and
 * dispatched as an ERROR event before the handler runs.
 */
class CallbackConsumer(
    private val onSuccess: () -> Unit = {},
    private val onError: (throwable: Throwable) -> Unit = {}
) : DisposableCompletableObserver() {

    override fun onComplete() {
        onSuccess.invoke()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, e.localizedMessage ?: ""))
        onError.invoke(e)
    }
}
