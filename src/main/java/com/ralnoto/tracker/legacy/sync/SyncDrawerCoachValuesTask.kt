/*
 * Fetches coach message counts and writes each count into the shared coach drawer counter. That
 * counter is then posted as a sticky EventBus event, and the count is emitted with null taken as
 * 0.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.model.beans.Count
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import de.greenrobot.event.EventBus
import io.reactivex.Observable

class SyncDrawerCoachValuesTask : SyncTask<Int> {
    /**
     * The finally block posts the counter even when setting it threw, so sticky subscribers always
     * get the latest state, with a null value after a NullPointerException. Returns count.count,
     * or 0 when it is null.
     */
    private fun updateCoachCounter(counter: DrawerCounters, count: Count): Int {
        try {
            counter.drawerCounterValue = count.count
        } catch (e : NullPointerException) {
            counter.drawerCounterValue = null
            ErrorReporter.logException(e)
        } finally {
            EventBus.getDefault().postSticky(counter)
        }
        return count.count ?: 0
    }

    override fun observe(): Observable<Int> {
        // The same shared counter object is mutated in place on every emission.
        val counter = DrawerCounters.COACH_ITEM_COUNTER
        return CoachMessageRepository.getInstance().fetchCoachMessageCounts()
                .map { t -> updateCoachCounter(counter, t) }
    }
}
