/*
 * Uploads tag changes to the server in one of two modes chosen by runSync. Explicit TagSpec inputs
 * become Tag objects that are posted or deleted; without them, unsynced DbTag rows are read from
 * the local database. The database path first matches pending likes against remote likes in
 * batches of 50. It then posts, re-validates or deletes each unsynced row's remote tag, marks the
 * row synced and posts TagUploadedEvent, and finally deletes synced rows older than three days.
 * Every subscription goes into one CompositeDisposable that dispose() clears.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.features.likes.LikesHelper
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Tag
import com.ralnoto.tracker.legacy.model.beans.TagResult
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult
import com.ralnoto.tracker.legacy.model.db.DbTag
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.network.service.TagsService
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.LinkUrl.ensureAbsolute
import com.ralnoto.tracker.legacy.rx.getSelfLink
import com.ralnoto.tracker.legacy.rx.getTagsLink
import com.ralnoto.tracker.legacy.utils.CollectionUtils
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.PagedRequests
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.StringUtils

import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import de.greenrobot.event.EventBus

import retrofit2.HttpException

/**
 * tagSources selects the mode: a non-empty list uploads those specs, and null or an empty list
 * syncs from the database.
 */
class TagUploadAction(private val tagSources: List<TagSpec>? = null) : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        // fromCallable defers the work until subscription and emits Unit once the requests are
        // subscribed; each request's errors go to its own handler, not to this stream.
        return Observable.fromCallable({ runSync(this) })

    }

    /**
     * Mutable holder filled through the setters; any field left unset goes into the Tag as null.
     */
    class TagSpec {

        private var radioSet: String? = null
        private var value: String? = null
        private var entityId: String? = null
        private var entityKind: String? = null

        fun toTag(): Tag {
            val entity = Tag.Entity()
            entity.setId(entityId)
            entity.setKind(entityKind)
            return Tag.Builder()
                .value(value)
                .radioset(radioSet)
                .entity(entity)
                .build()
        }

        fun setEntityId(entityId: String?) {
            this.entityId = entityId
        }

        fun setEntityKind(entityKind: String?) {
            this.entityKind = entityKind
        }

        fun setRadioSet(radioSet: String?) {
            this.radioSet = radioSet
        }

        fun setValue(value: String?) {
            this.value = value
        }
    }

    /**
     * Converts every spec to a Tag and, when there is at least one, sends them all through one
     * postTags stream; an error is only logged.
     */
    private fun uploadTagsFromFields() {
        val tagsToUpdate: MutableList<Tag> = ArrayList()
        if (tagSources != null) {
            for (tagSource in tagSources) {
                tagsToUpdate.add(tagSource.toTag())
            }
            if (!tagsToUpdate.isEmpty()) {
                disposables.add(postTags(tagsToUpdate)
                    .subscribe({ tag: Tag -> onTagPosted(tag) },
                        { error: Throwable -> logUploadError(error) }
                    ))
            }
        }
    }

    private fun logUploadError(error: Throwable) {
        ErrorReporter.logException(error)
    }

    private fun onTagPosted(tag: Tag) {
    }

    /**
     * Fetches the current user once and uses that user's tags link for every post in the batch.
     */
    private fun postTags(tagsToUpdate: List<Tag>): Observable<Tag> {
        return ApiService.getInstance().fetchCurrentUser()
            .flatMap { user: UserProfileResult ->
                buildTagRequests(tagsToUpdate, user)
            }
    }

    /**
     * A valid tag becomes a POST to the user's tags link, and an invalid tag becomes a DELETE on
     * its self link. An invalid tag with no self link gets no request at all.
     */
    private fun buildTagRequests(tagsToUpdate: List<Tag>, user: UserProfileResult): Observable<Tag> {
        val tagCalls: MutableList<Observable<Tag>> = mutableListOf()
        for (tag in tagsToUpdate) {
            if (tag.valid) {
                val call = ApiManager.getInstance().defaultUserService
                    .postTag(user.links.getTagsLink(), tag)
                tagCalls.add(call)
            } else {
                tag.links.getSelfLink()?.let { link ->
                    val call = ApiManager.getInstance().defaultUserService.deleteTag(link)
                    tagCalls.add(call)
                }
            }
        }
        // mergeDelayError runs every call and reports an error only after the rest finish, so one
        // failed tag does not stop the others; an empty list completes without items.
        return Observable.mergeDelayError(tagCalls)
    }

    private fun uploadTagsFromDb() {
        uploadLikesFromDb()
        val tags = Select().from(DbTag::class.java).where("Synced = ?", false).execute<DbTag>()
        for (clTag in tags) {
            val tLinks: MutableList<Link> = ArrayList()
            // The row's self link is made absolute and attached as rel self, which syncTagRemote
            // later reads; a row without one gets an empty link list and is treated as a new tag.
            val dbTagSelfLink: String? = clTag.self
            if (dbTagSelfLink != null) {
                val tLink = Link.Builder().href(ensureAbsolute(dbTagSelfLink)).rel("self").build()
                tLinks.add(tLink)
            }
            // A local-entity row is sent only after relinkWorkoutTag succeeds; otherwise it is
            // skipped this run, and relinkWorkoutTag may already have deleted it.
            if (clTag.isLocalEntity) {
                if (!relinkWorkoutTag(clTag)) {
                    continue
                }
            }
            val t = Tag.Builder()
                .entity(clTag.entityId, clTag.entityKind)
                .radioset(clTag.group)
                .value(clTag.value)
                .valid(clTag.valid)
                .links(tLinks)
                .build()
            if (LikesHelper.isLikeTag(t)) {
                t.sharing = Sharing.Builder().thePublic(true).build()
            }
            // Success and error both update the same DbTag row, through onTagUploaded or
            // onTagUploadError.
            disposables.add(syncTagRemote(t)
                .subscribe({ onTagUploaded(clTag, it) },
                    { onTagUploadError(clTag, it) }))
        }
        deleteSyncedTags()
    }

    /**
     * Selects unsynced, valid like tags on non-local entities and asks the server, one batch at a
     * time, which of them already exist as likes.
     */
    private fun uploadLikesFromDb() {
        val tagsQuery = Select()
            .from(DbTag::class.java)
            .where("Synced = ?", false)
            .and("Valid= ?", true)
            .and("TagValue= ?", Tag.LIKE_VALUE)
            .and("LocalEntity = ?", false)
        val dbTags = tagsQuery.execute<DbTag>()

        //split into sub-batches of 50 tags
        val subbatches = CollectionUtils.partition(dbTags, 50)
        for (dbTagBatch in subbatches) {
            val entityIds: MutableList<String> = ArrayList()
            val entityKinds: MutableList<String> = ArrayList()
            val tagRadiosets: MutableList<String> = ArrayList()
            val map: MutableMap<String, DbTag> = LinkedHashMap()
            for (dbTag in dbTagBatch) {
                entityIds.add(dbTag.entityId)
                entityKinds.add(dbTag.entityKind)
                tagRadiosets.add(dbTag.group)
                // The key is entityId, entityKind and group joined, e.g. "42" + "move" + "likes"
                // gives "42movelikes"; mapFetchedLikes rebuilds the same key from each remote tag.
                // A later row with the same key replaces an earlier one in the map.
                val key = "" + dbTag.entityId + dbTag.entityKind + dbTag.group
                map[key] = dbTag
            }

            //check existing remote tags
            val disposable = TagsService
                .getInstance()
                .getUserLikes(
                    PagedRequests.joinIds(entityIds),
                    PagedRequests.joinIds(entityKinds),
                    true,
                    false,
                    PagedRequests.joinIds(tagRadiosets)
                )
                .subscribe({ result: TagResult -> onLikesFetched(map, result) },
                    { error: Throwable -> logLikeError(error) }
                )
            disposables.add(disposable)
        }
    }

    private fun logLikeError(error: Throwable) {
        ErrorReporter.logException(error)
    }

    /**
     * The rows returned by mapFetchedLikes are saved together through LegacyDbUtils.saveBatch.
     */
    private fun onLikesFetched(dbTagsMap: Map<String, DbTag>, result: TagResult) {
        LegacyDbUtils.saveBatch {
            mapFetchedLikes(result, dbTagsMap)
        }
    }

    /**
     * Remote tags with no matching key are ignored, and a null data list gives an empty result. A
     * matched row always takes the remote self link, but it is marked synced only when
     * StringUtils.booleanOr(tag.valid, true) holds; otherwise it is saved with the new link and
     * stays unsynced.
     */
    private fun mapFetchedLikes(result: TagResult, dbTagsMap: Map<String, DbTag>): Collection<DbTag> {
        val dbTagsUpdated: MutableList<DbTag> = mutableListOf()
        result.data?.forEach { tag ->
            val clTag = dbTagsMap[tag.entity.id + tag.entity.kind + tag.radioset]
            if (clTag != null) {
                clTag.self = tag.links.getSelfLink()
                if (StringUtils.booleanOr(tag.valid, true)) {
                    clTag.setSynced(true)
                }
                dbTagsUpdated.add(clTag)
            }
        }
        return dbTagsUpdated
    }

    private fun deleteSyncedTags() {
        // The cutoff is DateUtil.millisDaysAgo(3); only rows that are already synced and have a
        // Timestamp older than that are removed.
        val timestamp = DateUtil.millisDaysAgo(3)
        Delete()
            .from(DbTag::class.java)
            .where("Synced = ?", true)
            .and("Timestamp < ?", timestamp.toString())
            .execute<DbTag>()
    }

    /**
     * Runs once per emitted tag. A request that completes without emitting, such as the
     * Observable.empty() that buildSyncRequest returns for an invalid row with no self link, never
     * reaches here, so that row stays unsynced.
     */
    private fun onTagUploaded(clTag: DbTag, t: Tag?) {
        clTag.setSynced(true)
        if (t != null) {
            clTag.self = t.links.getSelfLink()
        }
        clTag.saveWithoutNotifyingContentResolver()
        EventBus.getDefault().postSticky(TagUploadedEvent(clTag))
    }

    /**
     * An HTTP error response marks the row synced so it is not sent again, and posts the same
     * sticky event as a success. Any other error leaves the row unsynced for the next run and
     * posts a non-sticky event carrying the error.
     */
    private fun onTagUploadError(clTag: DbTag, error: Throwable) {
        ErrorReporter.logException(error)
        if (error is HttpException) {
            clTag.setSynced(true).saveWithoutNotifyingContentResolver()
            EventBus.getDefault().postSticky(TagUploadedEvent(clTag))
        } else {
            EventBus.getDefault().post(TagUploadedEvent(clTag, error))
        }
    }

    // Returns true only when a local workout tag was relinked to its remote workout id
    private fun relinkWorkoutTag(clTag: DbTag): Boolean {
        // Only MOVE tags can be relinked, so tags of other local kinds are skipped on every run. A
        // missing or invalid workout deletes the tag row. A valid workout with an empty fenveriaId
        // keeps the row for a later run.
        if (ObjectKind.MOVE.getKind() == clTag.entityKind) {
            // For a local MOVE tag, entityId holds the local Workout _id.
            val move = Select().from(Workout::class.java).where("_id = ?", clTag.entityId).executeSingle<Workout>()
            if (move != null && move.valid) {
                if (move.fenveriaId.length > 0) {
                    // After this, entityId holds the remote id and LocalEntity is false, so later
                    // runs treat the row as a remote tag.
                    clTag.setEntityId(move.fenveriaId).setLocalEntity(false).save()
                    return true
                }
            } else {
                clTag.delete()
            }
        }
        return false
    }

    /**
     * The self link is read before the user request so that buildSyncRequest can choose between
     * create, re-validate and delete.
     */
    private fun syncTagRemote(tag: Tag): Observable<Tag> {
        val tagSelfLink = tag.links.getSelfLink()
        return ApiService.getInstance().fetchCurrentUser()
            .flatMap { user: UserProfileResult ->
                buildSyncRequest(tag, tagSelfLink, this, user)
            }
    }

    /**
     * Valid with no self link posts the tag to the user's tags link; valid with a self link posts
     * "{}" to that link. Invalid with a self link deletes it, and invalid with no self link
     * returns an empty Observable.
     */
    private fun buildSyncRequest(tag: Tag, tagSelfLink: String?, tagUploadAction: TagUploadAction, user: UserProfileResult): Observable<Tag> {
        if (tag.valid) {
            return if (tagSelfLink.isNullOrEmpty()) {
                return ApiManager.getInstance().defaultUserService.postTag(user.links.getTagsLink(), tag)
                    .doOnEach { notification -> logTagPosted(notification) }
                    .doOnError { error -> logTagPostError(tag, tagUploadAction, error) }
            } else {
                // Re-posting an empty body to the existing self link makes the tag valid again
                ApiManager.getInstance().defaultUserService.postTag(tagSelfLink, "{}")
            }
        }
        if (!tagSelfLink.isNullOrEmpty()) {
            return ApiManager.getInstance().defaultUserService.deleteTag(tagSelfLink)
        }
        return Observable.empty()
    }

    private fun logTagPosted(notification: Notification<Tag>) {
        val tag = notification.value
        ErrorReporter.logDebug("tag is posted ${tag?.radioset}")
    }

    /**
     * Only an HTTP 409 on a tag that has an entity starts revalidation. It runs as its own
     * subscription in disposables, ignores the items it emits and only logs errors, so it never
     * changes the DbTag row.
     */
    private fun logTagPostError(tag: Tag, tagUploadAction: TagUploadAction, error: Throwable) {
        ErrorReporter.logDebug("tag is error $error")
        if (error is HttpException) {
            if (409 == error.code()) {
                val entity = tag.entity
                if (entity != null) {
                    val tagValue = tag.radioset
                    tagUploadAction.disposables.add(tagUploadAction.revalidateRemoteTag(error, entity, tagValue)
                        .ignoreElements()
                        .subscribe({ }, { e: Throwable -> tagUploadAction.logUploadError(e) }))
                }
            }
        }
    }

    /**
     * The lookup uses the same getUserLikes flags as uploadLikesFromDb, for one entity; the tag's
     * radio set is passed as the filter.
     */
    private fun revalidateRemoteTag(error: Throwable, entity: Tag.Entity, tagValue: String)
            : Observable<out Tag> {
        return TagsService
            .getInstance()
            .getUserLikes(entity.id, entity.kind, true, false, tagValue)
            .flatMap({ result: TagResult? -> selectRevalidateTag(error, result) })
    }

    /**
     * Only the first returned tag is re-posted. A null result, null data or an empty list becomes
     * Observable.error carrying the original 409 error.
     */
    private fun selectRevalidateTag(error: Throwable, result: TagResult?): Observable<Tag> {
        var userResponse: Observable<Tag>? = null
        val data = result?.data
        if (data != null) {
            val dataItem = data.firstOrNull()
            if (dataItem != null) {
                // Re-posting an empty body makes the existing remote tag valid again
                val tagSelfLink = dataItem.links.getSelfLink()
                userResponse = ApiManager.getInstance().defaultUserService.postTag(tagSelfLink, "{}")
            }
        }
        return userResponse ?: Observable.error(error)
    }

    companion object {
        private fun runSync(tagUploadAction: TagUploadAction) {
            // Locking on the class object rather than the instance serializes runSync across all
            // TagUploadAction instances.
            synchronized(TagUploadAction::class.java) {
                if (!tagUploadAction.tagSources.isNullOrEmpty()) {
                    tagUploadAction.uploadTagsFromFields()
                } else {
                    tagUploadAction.uploadTagsFromDb()
                }
            }
        }
    }

    /**
     * Shared by every request this instance starts, including revalidations. After dispose(), a
     * CompositeDisposable disposes anything added to it at once, so a disposed instance must not
     * be reused.
     */
    private val disposables = CompositeDisposable()

    fun dispose() {
        disposables.dispose()
    }
}
