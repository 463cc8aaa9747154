/*
 * Downloads followers whose status is accepted or pending, at most 250 in one request, and mirrors
 * them into the local DBFollow table. The network result goes through map into storeFollowers.
 * That method replaces every FOLLOWER row inside one transaction, sends one content-change
 * notification, and passes the same result downstream.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.model.db.DBFollow
import com.ralnoto.tracker.legacy.network.service.ApiService
import io.reactivex.Observable

internal class FollowersSyncAction : SyncTask<FollowerResult> {

    override fun observe(): Observable<FollowerResult> = fetchFollowers()

    private fun fetchFollowers(): Observable<FollowerResult> {
        val params: Map<String?, String> = mapOf("statuses" to "accepted,pending", "limit" to "250")
        return ApiService.getInstance().getFollowersOfUser(params)
            .map { storeFollowers(it) }
    }

    private fun storeFollowers(it: FollowerResult): FollowerResult {
        ActiveAndroid.beginTransaction()
        try {
            // Replace all locally stored followers with the fetched ones
            Delete().from(DBFollow::class.java)
                .where(String.format("%s=?", "Type"), DBFollow.Types.FOLLOWER)
                .execute<DBFollow>()

            // A null data list leaves no FOLLOWER rows at all, because the delete above has
            // already run. Each entry's relation is taken from its first link.
            it.data?.forEach { body ->
                DBFollow.DBFollowBuilder()
                    .setKind(body.subject.kind)
                    .setUserId(body.subject.id)
                    .setStatus(body.status)
                    .setRelation(body.links[0].href)
                    .setType(DBFollow.Types.FOLLOWER)
                    .build()
                    .saveWithoutNotifyingContentResolver()
            }

            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }

        // This line is reached only if the transaction body did not throw. Observers then get one
        // notification for the whole batch instead of one per saved row.
        Cache.getContext().contentResolver.notifyChange(ContentProvider.createUri(DBFollow::class.java, null), null)
        return it
    }
}
