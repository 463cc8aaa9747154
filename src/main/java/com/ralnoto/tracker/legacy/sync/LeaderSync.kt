/*
 * Replaces the locally stored leader rows with the list fetched from the server inside one
 * database transaction, then passes the server result downstream unchanged. Each row is saved
 * without its own change notification, and after the transaction ends a single notification for
 * the whole DBFollow table is sent.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.Model
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.model.db.DBFollow
import com.ralnoto.tracker.legacy.network.service.ApiService
import io.reactivex.Observable

class LeaderSync : SyncTask<FollowerResult> {

    override fun observe(): Observable<FollowerResult> {
        return fetchLeaders()
    }

    private fun fetchLeaders(): Observable<FollowerResult> {
        // Only one request is made, with no paging, so at most 250 accepted or pending entries are
        // stored.
        val params = hashMapOf("statuses" to "accepted,pending", "limit" to "250")
        return ApiService.getInstance().getLeaders(params)
            .map { userLeaderResult ->
                ActiveAndroid.beginTransaction()
                // If a step throws, endTransaction runs without setTransactionSuccessful, so the
                // delete rolls back, the old leaders stay, and the error skips the notification
                // below.
                try {
                    Delete().from(DBFollow::class.java)
                        .where(String.format("%s=?", DBFollow.TYPE), DBFollow.Types.LEADER)
                        .execute<Model>()

                    val leaders = userLeaderResult.data
                    // Each entry must have at least one link, because links[0] becomes the
                    // relation; an entry without one throws and rolls back the whole batch.
                    leaders?.forEach { d ->
                        DBFollow.DBFollowBuilder()
                            .setKind(d.subject.kind)
                            .setUserId(d.subject.id)
                            .setStatus(d.status)
                            .setRelation(d.links[0].href)
                            .setType(DBFollow.Types.LEADER)
                            .build()
                            .saveWithoutNotifyingContentResolver()
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
                val uri = ContentProvider.createUri(DBFollow::class.java, null)
                Cache.getContext().contentResolver.notifyChange(uri, null)
                userLeaderResult
            }
    }
}
