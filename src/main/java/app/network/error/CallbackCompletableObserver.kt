/*
 * Adapts a Completable subscription to two callbacks that default to doing nothing. On error it
 * first prints the stack trace and posts an ERROR-level event.
 */
package app.network.error

import io.reactivex.observers.DisposableCompletableObserver

import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent

class CallbackCompletableObserver(
    private val onError: (throwable: Throwable) -> Unit = {},
    private val onComplete: () -> Unit = {}
) : DisposableCompletableObserver() {

    override fun onComplete() {
        onComplete.invoke()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // A null localized message becomes empty event text, so dispatch always gets a string.
        EventBus.dispatch(SdkEvent(EventLevel.ERROR, e.localizedMessage ?: ""))
        onError.invoke(e)
    }
}
