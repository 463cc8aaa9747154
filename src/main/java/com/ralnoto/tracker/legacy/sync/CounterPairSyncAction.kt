/*
 * Runs the coach-values task and the social counter task together and zips their emissions by
 * index into Pairs of (coach count, social count). It emits only as many pairs as the shorter
 * stream has items, and an error from either stream ends the zip.
 */
package com.ralnoto.tracker.legacy.sync

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class CounterPairSyncAction : SyncTask<Pair<Int, Int>> {

    override fun observe(): Observable<Pair<Int, Int>> {
        return Observable.zip(
                SyncDrawerCoachValuesTask().observe(),
                SocialCounterTask().observe(),
                BiFunction { coachCount: Int, socialCount: Int ->
                    newCounterPair(coachCount, socialCount)
                }
        )
    }

    private fun newCounterPair(coachCount: Int, socialCount: Int): Pair<Int, Int> {
        return Pair(coachCount, socialCount)
    }
}
