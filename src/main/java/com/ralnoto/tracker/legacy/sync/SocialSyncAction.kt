/*
 * Runs the social sync steps strictly in order: followers, then leaders, then groups. Each step is
 * built inside flatMap only after the previous one emits, so GroupsSyncAction queries the follow
 * rows already stored. If the groups step completes empty, the chain ends with no Unit.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.model.beans.GroupsResult
import io.reactivex.Observable

class SocialSyncAction : SyncTask<Unit> {

    override fun observe(): Observable<Unit> = buildSyncChain()

    private fun buildSyncChain(): Observable<Unit> {
        return FollowersSyncAction()
            .observe()
            .flatMap { chainLeaders(it) }
            .flatMap { chainGroups(it) }
            .flatMap { chainDone(it) }
    }

    private fun chainLeaders(it: FollowerResult) = LeaderSync().observe()

    private fun chainGroups(it: FollowerResult) = GroupsSyncAction().observe()

    private fun chainDone(it: GroupsResult): Observable<Unit> = Observable.just(Unit)
}
