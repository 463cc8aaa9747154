/*
 * Adapts an Observable subscription to three callbacks that default to doing nothing. Each item
 * goes to onSuccess. Before onError runs, an error is printed and dispatched as an ERROR-level
 * event.
 */
package app.network.error

import io.reactivex.observers.DisposableObserver

import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent

class CallbackObserver<T : Any>(
    private val onSuccess: (t: T) -> Unit = {},
    private val onError: (throwable: Throwable) -> Unit = {},
    private val onComplete: () -> Unit = {}
) : DisposableObserver<T>() {

    override fun onComplete() {
        onComplete.invoke()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        EventBus.dispatch(SdkEvent(EventLevel.ERROR, e.localizedMessage ?: ""))
        onError.invoke(e)
    }

    override fun onNext(o: T) {
        onSuccess.invoke(o)
    }
}
