/*
 * Marks notification messages as seen on the server: the id passed to the constructor and, when
 * the shared markAllUnseenInProgress flag is set, every id in the fetched social notifications.
 * Ids build up in messageIds, and observe() merges fetched ids into that set before posting one
 * seen mark per id, one after another, and emitting a count. When the count or an error arrives,
 * the set is cleared, the flag is reset, a sticky MessageMarkEvent is posted and a
 * CounterPairSyncAction is started, its subscription held in disposables.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.model.beans.NotificationDatum
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus

class MessageMarkTask(
    messageId: String? = null,
    private val target: String? = null
) : SyncTask<Long> {
    private val disposables = CompositeDisposable()

    /**
     * Holds the constructor id, or nothing. The set is mutable so fetched ids can be added and
     * then cleared after each run.
     */
    private val messageIds = messageId?.let {
        mutableSetOf(messageId)
    } ?: mutableSetOf()

    private var collectAllUnseenNotifications = false

    fun dispose() = disposables.dispose()

    override fun observe(): Observable<Long> = buildSyncObservable()

    private fun buildSyncObservable(): Observable<Long> {
        // The flag is read when observe() is called, not when the result is subscribed. Without
        // it, an empty result stands in and only the constructor id is marked.
        val notificationsObservable = if (markAllUnseenInProgress) {
            ApiService.getInstance().socialNotifications
        } else {
            Observable.just(NotificationsResult())
        }
        return notificationsObservable
                .map { collectMessageIds(it) }
                .flatMap { ids -> postMessageMarks(ids) }
    }

    /**
     * Returns the shared set itself. Example: with constructor id a and fetched data [x, y], the
     * set becomes {a, y, x}, and an id that is already present is not added twice.
     */
    private fun collectMessageIds(result: NotificationsResult): Set<String> {
        // Reverses the received list in place before collecting the ids
        messageIds.addAll(result.data?.run {
            reverse()
            map { it.id }
        } ?: emptyList())

        return messageIds
    }

    private fun postMessageMarks(ids: Set<String>): Observable<Long> {
        // This early return skips onMarkComplete, so no event is posted and
        // markAllUnseenInProgress stays set.
        if (ids.isEmpty()) {
            ErrorReporter.i("messageIds empty - nothing to sync")

            return Observable.just(0L)
        }

        val datum = NotificationDatum.Builder()
                .seen(true)
                .build()

        // target must equal an enum constant name. Null falls back to NONE, and an unknown name is
        // reported and also mapped to NONE.
        val markdownTarget = try {
            MessageMarkEvent.Target.valueOf(target ?: MessageMarkEvent.Target.NONE.name)
        } catch (e: Throwable) {
            ErrorReporter.e(e)
            MessageMarkEvent.Target.NONE
        }

        // messageIds is the same set as ids. With concatMapDelayError, a failed post doesn't stop
        // the later ones; the error arrives after they finish, in place of the count of items the
        // posts emitted.
        return Observable.fromIterable(messageIds)
                .concatMapDelayError { postMessageMark(datum, it) }
                .count()
                .toObservable()
                .doOnEach { onMarkComplete(markdownTarget, it) }
    }

    private fun postMessageMark(datum: NotificationDatum, messageId: String): Observable<out Any> {
        return ApiService.getInstance().postMessage(datum, messageId)
    }

    /**
     * The onComplete that follows the count is ignored, so the cleanup below runs once per run, on
     * success or on error.
     */
    private fun onMarkComplete(markdownTarget: MessageMarkEvent.Target, result: Notification<Long?>) {
        val messageMarkSuccess = result.isOnNext
        if (result.isOnNext || result.isOnError) {
            messageIds.clear()

            if (markAllUnseenInProgress) {
                collectAllUnseenNotifications = false
                markAllUnseenInProgress = false
            }

            // Sticky posting lets subscribers that register later still receive the latest mark
            // result.
            EventBus.getDefault().postSticky(MessageMarkEvent(markdownTarget, messageMarkSuccess))

            disposables.add(CounterPairSyncAction()
                .observe()
                .subscribe(this::onDrawerIndexesSynced) { ErrorReporter.e(it) })
        }
    }

    private fun onDrawerIndexesSynced(n: Any) {
        // The result of the drawer indexes sync is not needed here
    }

    /**
     * The flag is shared by all instances. The JvmName accessors give Java callers
     * isMarkAllUnseenInProgress and setMarkAllUnseenInProgressFlag.
     */
    companion object {
        @JvmStatic
        @get:JvmName("isMarkAllUnseenInProgress")
        @set:JvmName("setMarkAllUnseenInProgressFlag")
        var markAllUnseenInProgress = false
    }
}
