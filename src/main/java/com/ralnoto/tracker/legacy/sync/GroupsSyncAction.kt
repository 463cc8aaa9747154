/*
 * Refreshes the local DBGroup table from the groups the user leads or follows. fetchGroups reads
 * group-kind DBFollow rows of type LEADER or FOLLOWER, so it depends on those rows being written
 * first. With none, it posts a no-groups event, clears DBGroup and returns an observable that
 * completes without emitting. Otherwise the ids go to GroupService, and storeGroups swaps the
 * whole table in one transaction, posts a synchronized event and notifies the content resolver.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.GroupsResult
import com.ralnoto.tracker.legacy.model.beans.Subject
import com.ralnoto.tracker.legacy.model.db.DBFollow
import com.ralnoto.tracker.legacy.model.db.DBGroup
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsNoGroupsEvent
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsSynchronizedGroupsEvent
import com.ralnoto.tracker.legacy.network.service.GroupService
import io.reactivex.Observable
import de.greenrobot.event.EventBus

internal class GroupsSyncAction : SyncTask<GroupsResult> {

    override fun observe(): Observable<GroupsResult> = fetchGroups()

    private fun fetchGroups(): Observable<GroupsResult> {
        // The query runs when observe() is called, not when the result is subscribed.
        val follows = Select().from(DBFollow::class.java)
            .where("Kind = ?", Subject.Kind.GROUP.kind)
            .and(
                "(Type = ? OR Type = ?)",
                DBFollow.Types.LEADER.type,
                DBFollow.Types.FOLLOWER.type
            )
            .execute<DBFollow>()

        // The check is on the rows, and empty ids are filtered out only afterwards. So rows that
        // all have empty ids still reach getGroups, as an empty list.
        return if (follows.isNotEmpty()) {
            val ids = follows.map {
                it.userId
            }
                .filter { it.isNotEmpty() }

            GroupService().getGroups(ids)
                .map { storeGroups(it) }
        } else {
            // The event post and the delete also run right away inside observe(), before any
            // subscriber exists.
            EventBus.getDefault().post(UpdateGroupsNoGroupsEvent())
            Delete().from(DBGroup::class.java).execute<DBGroup>()
            Observable.empty()
        }
    }

    private fun storeGroups(it: GroupsResult): GroupsResult {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(DBGroup::class.java).execute<DBGroup>()
            it.data?.forEach { group ->
                DBGroup.from(group)
                        .saveWithoutNotifyingContentResolver()
            }
            ActiveAndroid.setTransactionSuccessful()
            // The event is posted after setTransactionSuccessful but before endTransaction commits
            // the rows.
            EventBus.getDefault().post(UpdateGroupsSynchronizedGroupsEvent())
        } finally {
            ActiveAndroid.endTransaction()
            // This sits in finally, so listeners are notified even when deleting or saving throws.
            Cache.getContext().contentResolver.notifyChange(ContentProvider.createUri(DBGroup::class.java, null), null)
        }
        return it
    }
}
