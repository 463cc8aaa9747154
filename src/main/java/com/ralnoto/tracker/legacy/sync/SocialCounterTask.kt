/*
 * Computes the social drawer badge from the new-message count and the unseen-challenge count, and
 * publishes it. The two counts are zipped into a pair and summed into the shared
 * DrawerCounters.SOCIAL_ITEM_COUNTER. The counter is then posted as a sticky event and broadcast
 * locally. On an error the counter is set to null and posted, and the error still reaches the
 * subscriber.
 */
package com.ralnoto.tracker.legacy.sync

import android.content.Intent
import androidx.core.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ListenableWorker
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.Count
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters
import com.ralnoto.tracker.legacy.network.service.MessageCounter
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import de.greenrobot.event.EventBus

class SocialCounterTask : SyncTask<Int?> {

    override fun observe(): Observable<Int?> = buildCounterObservable()

    private fun buildCounterObservable(): Observable<Int?> {
        val counters = DrawerCounters.SOCIAL_ITEM_COUNTER
        // zip emits only when both sources have emitted, and it pairs their values in order.
        // defaultIfEmpty on each source keeps an empty source from ending the zip without a value.
        return Observable.zip(
            fetchNewMessageCount(),
            fetchUnseenChallengesCount(),
            pairCounts()
        )
            .map { updateCounter(counters, it) }
            .doOnError { error -> onCounterError(counters, error) }
    }

    private fun updateCounter(
        counters: DrawerCounters,
        pair: Pair<Int?, Int?>
    ): Int? {
        val newMessagesCount = pair.first ?: 0
        val newChallengesCount = pair.second ?: 0

        counters.setDrawerCounterValue(newMessagesCount + newChallengesCount)
        EventBus.getDefault().postSticky(counters)
        val intent = Intent("SOCIAL_COUNT_UPDATE").apply {
            // The broadcast carries only the message count, as a string, while the badge holds the
            // sum. For example, 3 messages and 2 challenges give a badge of 5 and an extra of "3".
            putExtra("SOCIAL_COUNT_UPDATE", newMessagesCount.toString())
        }
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).sendBroadcast(intent)
        return counters.drawerCounterValue
    }

    private fun onCounterError(counters: DrawerCounters, error: Throwable) {
        ErrorReporter.logException(error)
        counters.setDrawerCounterValue(null)
        EventBus.getDefault().postSticky(counters)
        ListenableWorker.Result.failure()
    }

    private fun fetchNewMessageCount(): Observable<Count> {
        return MessageCounter.getInstance().messageCounts
            .defaultIfEmpty(Count.Builder().data(emptyList()).build())
    }

    private fun fetchUnseenChallengesCount(): Observable<Int?> {
        // A failed challenge count is logged and treated as 0, so a challenge failure never
        // reaches onCounterError.
        return MessageCounter.getInstance().newChallengeCount
            .defaultIfEmpty(0)
            .onErrorReturn(::zeroOnError)
    }

    private fun pairCounts(): BiFunction<Count, Int?, Pair<Int?, Int?>> {
        return BiFunction { newMessagesCount, unseenChallengesCount ->
            Pair<Int?, Int?>(newMessagesCount.count ?: 0, unseenChallengesCount)
        }
    }

    private fun zeroOnError(error: Throwable): Int {
        ErrorReporter.logException(error)
        return 0
    }
}
