/*
 * LikesHelper builds per-entity like state in LikeEntry objects from remote tag queries and a
 * local DbTag table, and binds that state to a like icon, count and label. Toggling writes an
 * unsynced DbTag, schedules an upload task and starts a TagUploadAction, then rebinds the view
 * from the pending tag; a pending tag dims the view and shows its stored target count. Loading
 * chains TagsService calls in order: count, the current user's likes, then the latest like. The
 * single-entity path also resolves the latest liker's name through ApiService and
 * UserProfileApplier. Batch loads hand the filled entries to a LikesListener through ListApplier
 * or TagResultApplier, and errors are turned into the listener itself.
 */
package com.ralnoto.tracker.legacy.features.likes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.TagUploadAction;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikesHelper {
    /**
     * Writes a local like tag and starts its upload, returning whether the local table changed;
     * valid is the new liked state and wasLiked selects the undo path.
     */
    private static boolean saveTagLocally(@NonNull Context context, @Nullable String entityId, @NonNull String entityKind, boolean valid, @NonNull LikeEntry likeEntry, boolean wasLiked, @NonNull String group) {
        if (TextUtils.isEmpty(entityId)) {
            return false;
        }

        // When an already liked entity is unliked and a local tag exists in this group, that tag
        // is deleted and nothing is uploaded.
        if (wasLiked && !valid) {
            Model tag = findLocalTagInGroup(entityId, entityKind, group);
            if (tag != null) {
                tag.delete();
                return true;
            }
        }

        // Unliking needs the self link of the existing like tag; without it nothing is saved and
        // false is returned.
        if (TextUtils.isEmpty(likeEntry.selfLink) && !valid) {
            return false;
        }

        // targetCount is the count expected after upload: liking adds one and unliking subtracts
        // one, floored at zero, so likeCount 4 liked gives 5 and likeCount 0 unliked gives 0.
        // localEntity comes from wasLiked, which is the column findLocalTagInGroup matches on.
        new DbTag.Builder()
                .entityId(entityId)
                .entityKind(entityKind)
                .localEntity(wasLiked)
                .value(Tag.LIKE_VALUE)
                .self(likeEntry.selfLink)
                .valid(valid)
                .group(group)
                .targetCount(Math.max(0, likeEntry.likeCount + (valid ? 1 : -1)))
                .synced(false)
                .build().save();

        // Upload is started two ways: as a task scheduled through TaskManager, and at once through
        // TagUploadAction composed with PagedRequests.ioToMain(), whose errors are only logged.
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_TAGS_TASK"));
        new TagUploadAction().observe().compose(PagedRequests.ioToMain())
                .subscribe(ignore -> {
                }, ErrorReporter::logException);

        return true;
    }

    /**
     * A null entityId returns without touching the entry or the view.
     */
    public static void toggleLike(@Nullable String entityId, String entityKind, @NonNull String group, boolean wasLiked, @NonNull LikeEntry entry, View view, TextView likesCount) {
        if (entityId == null) {
            return;
        }
        boolean hasUnsynced = hasUnsyncedLike(entityId, entityKind, group);

        // The change is saved directly when undoing an earlier like or when no unsynced like is
        // pending for this entity and group; otherwise the click goes to onLikeClicked, which
        // deletes the pending tag or saves a new one.
        if (wasLiked || !hasUnsynced) {
            boolean newLiked = !entry.liked;
            boolean saved = saveTagLocally(view.getContext(), entityId, entityKind, newLiked, entry, wasLiked, group);

            if (saved) {
                if (wasLiked) {
                    // The liked state is read back from the toggled group's local tag.
                    DbTag restored = findLocalTagInGroup(entityId, entityKind, group);
                    entry.liked = restored != null && restored.getValid();
                } else {
                    // After a first like, later clicks on the view go through onLikeClicked, so a
                    // second click can delete the pending tag instead of saving another.
                    view.setOnClickListener(v -> onLikeClicked(entityId, entityKind, entry, view, likesCount, group));
                }
                // Passing the unsynced tag makes a pending change show dimmed with its target
                // count instead of likeCount.
                bindLikeView(view, likesCount, entry, findUnsyncedTagInGroup(entityId, entityKind, group));
            }
        } else {
            onLikeClicked(entityId, entityKind, entry, view, likesCount, group);
        }
    }

    /**
     * Same as toggleLike with the group fixed to Tag.REACTION.
     */
    public static void toggleReaction(@Nullable String entityId, String entityKind, boolean wasLiked, @NonNull LikeEntry entry, View view, TextView likesCount) {
        toggleLike(entityId, entityKind, Tag.REACTION, wasLiked, entry, view, likesCount);
    }

    /**
     * Analytics are sent only when the referrer in trackingState equals the canonical name of
     * WorkoutDetailsActivity, and the action is picked from entry.liked as it stands after
     * toggleReaction has run.
     */
    public static void toggleReactionTracked(@Nullable String entityId, String entityKind, boolean wasLiked, @NonNull LikeEntry entry, View view, TextView likesCount, TrackingState trackingState) {
        toggleReaction(entityId, entityKind, wasLiked, entry, view, likesCount);
        if (WorkoutDetailsActivity.class.getCanonicalName().equals(trackingState.getRefer())) {
            UserAction action = entry.liked ?
                    UserAction.CANCEL_LIKE_WORKOUT : UserAction.LIKE_WORKOUT;
            TrackerApplication.getInstance().getAnalytics().trackAction(action, trackingState);
        }
    }

    /**
     * Does nothing while NetworkUtils.isActionBlocked() is true. A pending unsynced tag in the
     * group is deleted, undoing the pending change locally; otherwise a tag with the opposite of
     * the current liked state is saved with wasLiked false.
     */
    private static void onLikeClicked(@Nullable String entityId, String entityKind, LikeEntry entry, View targetViewContainer, TextView likesCount, @NonNull String group) {
        if (!NetworkUtils.isActionBlocked()) {
            boolean Liked = entry.liked;
            Model localTag = findUnsyncedTagInGroup(entityId, entityKind, group);
            if (localTag != null) {
                localTag.delete();
            } else {
                saveTagLocally(targetViewContainer.getContext(), entityId, entityKind, !Liked, entry, false, group);
            }

            bindLikeView(targetViewContainer, likesCount, entry, findUnsyncedTagInGroup(entityId, entityKind, group));
        }
    }

    /**
     * Profiles are indexed by id, so a later profile with a duplicate id replaces the earlier one;
     * each entry then gets its label from updateUserName.
     */
    public static void updateUserNames(@NonNull Context context, @NonNull UserProfilesResult profilesResult, @NonNull Collection<LikeEntry> entries) {
        Collection<UserProfileResult> userProfileResults = StringUtils.emptyIfNull(profilesResult.getData());
        Map<String, UserProfileResult> userProfileResultMap = new HashMap<>();
        for (UserProfileResult userProfileResult : userProfileResults) {
            userProfileResultMap.put(userProfileResult.getId(), userProfileResult);
        }

        for (LikeEntry entry : entries) {
            updateUserName(context, userProfileResultMap, entry);
        }
    }

    /**
     * The label names the current user when they are the latest liker, otherwise the profile's
     * display name, otherwise the default user name; for example likeCount 3 and a profile named
     * Ann gives the userLikeAndOthers text with Ann and 2.
     */
    public static void updateUserName(@NonNull Context context, @NonNull Map<String, UserProfileResult> userProfileResultMap, @NonNull LikeEntry entry) {
        final String ownUserId = LegacyDbUtils.getCurrentFenveriaId();

        if (ownUserId != null && ownUserId.equals(entry.userId)) {
            entry.displayText = ownLikeLabel(context, entry.likeCount);
        } else {
            UserProfileResult userProfileResult = userProfileResultMap.get(entry.userId);
            if (userProfileResult != null && !StringUtils.isEmptyText(userProfileResult.getDisplayName())) {
                entry.displayText = formatLikeLabel(context, entry.likeCount, userProfileResult.getDisplayName());
            } else {
                entry.displayText = formatLikeLabel(context, entry.likeCount, context.getString(StringIds.defaultUserName));
            }
        }
    }

    /**
     * Each tag sets userId on the first entry whose entityId equals the tag's entity id, taken
     * from the tag's subject; tags without entity or subject are skipped, and a later matching tag
     * overwrites an earlier one.
     */
    private static void assignSubjectIds(@NonNull List<LikeEntry> entries, @NonNull TagResult tagResult) {
        if (tagResult.getData() == null) {
            return;
        }

        for (Tag tag : tagResult.getData()) {
            for (LikeEntry entry : entries) {
                if (tag.getEntity() != null && tag.getSubject() != null && entry.entityId.equals(tag.getEntity().getId())) {
                    entry.userId = tag.getSubject().getId();
                    break;
                }
            }
        }
    }

    /**
     * Marks the entry liked as soon as one valid tag has the current user as subject; without a
     * current user id, or with no tags, the entry is left unchanged.
     */
    private static void applySelfTagFromSubjects(LikeEntry entry, TagResult tagResult) {
        if (StringUtils.isNullOrEmpty(tagResult.getData())) {
            return;
        }

        String userId = LegacyDbUtils.getCurrentFenveriaId();

        if (userId == null) {
            return;
        }

        for (Tag tag : tagResult.getData()) {
            if (applySelfTag(entry, tag, userId)) {
                break;
            }

        }
    }

    /**
     * Matches tags to entries by entity id only, taking valid tags; each tag marks at most the
     * first matching entry as liked and stores its self link.
     */
    private static void applySelfTags(@NonNull List<LikeEntry> entries, @NonNull TagResult tagResult) {
        if (StringUtils.isNullOrEmpty(tagResult.getData())) {
            return;
        }

        for (Tag tag : tagResult.getData()) {
            for (LikeEntry entry : entries) {
                Tag.Entity entity = tag.getEntity();
                if (StringUtils.booleanOr(tag.getValid(), Boolean.FALSE) && entity != null && entry.entityId.equals(entity.getId())) {
                    entry.liked = true;
                    entry.selfLink = LinkUrl.findRelativeUrl(tag.getLinks(), "self");
                    break;
                }
            }
        }
    }

    /**
     * Returns true only for a valid tag whose subject id equals userId, after setting liked and
     * the self link found under the "self" relation of the tag's links.
     */
    private static boolean applySelfTag(LikeEntry entry, Tag tag, String userId) {
        Subject subject = tag.getSubject();
        if (StringUtils.booleanOr(tag.getValid(), Boolean.FALSE) && subject != null && userId.equals(subject.getId())) {
            entry.liked = true;
            entry.selfLink = LinkUrl.findRelativeUrl(tag.getLinks(), "self");
            return true;
        }

        return false;
    }

    @NonNull
    public static List<Pair<String, String>> toPairs(List<Medium> media) {
        List<Pair<String, String>> pairsOfEntities = new ArrayList<>();

        for (Medium medium : media) {
            String id = medium.getId();
            String kind = medium.getKind();
            if (id != null && kind != null) {
                pairsOfEntities.add(new Pair<>(id, kind));
            }
        }

        return pairsOfEntities;
    }

    @NonNull
    public static LikeEntry findEntry(Map<String, LikeEntry> likeEntryMap, String entityId, String entityKind) {
        return likeEntryMap.get(entryKey(entityId, entityKind));
    }

    @NonNull
    public static LikeEntry createEntry(String entityId, String entityKind) {
        LikeEntry entry = new LikeEntry(entityId, entityKind);
        DbTag localTag = findLocalTag(entityId, entityKind);
        if (localTag != null) {
            entry.liked = localTag.getValid();
        }

        return entry;
    }

    public static Observable<LikeEntry> entryObservable(String entityId, String entityKind) {
        // Defers createEntry until subscription and emits one entry followed by completion, or an
        // error if createEntry throws.
        return Observable.create(e -> {
            try {
                e.onNext(createEntry(entityId, entityKind));
            } catch (Throwable te) {
                e.onError(te);
                return;
            }
            e.onComplete();
        });
    }

    @NonNull
    public static Observable<LikeEntry> loadEntry(Context context, String entityId, String entityKind) {
        return loadEntryForTag(context, entityId, entityKind, Tag.REACTION);
    }

    @NonNull
    public static Observable<LikeEntry> loadEntryForTag(Context context, String entityId, String entityKind, @NonNull String group) {
        LikeEntry likeEntry = new LikeEntry(entityId, entityKind);

        // takeWhile ends the stream at a missing or zero count, so entities without likes skip the
        // later requests and last() emits a fresh entry with default values.
        return TagsService.getInstance().getLikeCounts(entityId, entityKind, group)
                .takeWhile(count -> count != null && StringUtils.intOr(count.getCount(), 0) > 0)
                .flatMap(count -> {
                    // likeCount is set before the next request because the labels built later read
                    // it.
                    likeEntry.likeCount = StringUtils.intOr(count.getCount(), 0);
                    return TagsService.getInstance().getActiveUserLikes(entityId, entityKind, group);
                })
                .flatMap((activeUserLikes) -> {
                    if (activeUserLikes != null) {
                        applySelfTagFromSubjects(likeEntry, activeUserLikes);
                    }
                    return TagsService.getInstance().getLatestLike(entityId, entityKind, group);
                })
                .flatMap(latestEntityLike -> {
                    // Only the first tag of the latest-like result is used.
                    Tag latestTag = StringUtils.firstOrDefault(latestEntityLike.getData(), null);
                    if (latestTag != null) {
                        Subject subject = latestTag.getSubject();
                        if (subject != null) {
                            String userId = subject.getId();
                            final String ownUserId = LegacyDbUtils.getCurrentFenveriaId();
                            // Only a subject of the USER kind sets userId; any other subject falls
                            // through to the empty box.
                            if (userId != null && Subject.Kind.USER.getKind().equals(subject.getKind())) {
                                likeEntry.userId = userId;

                                // Another user's profile is fetched; a failed request is replaced
                                // by a profile whose first name is the default user name, so a
                                // label can still be built.
                                if (!userId.equals(ownUserId)) {
                                    return ApiService.getInstance()
                                            .getUser(userId)
                                            .map(NullableBox::new)
                                            .onErrorResumeNext(Observable.just(new UserProfileResult.UserProfileResultBuilder()
                                                    .name(new Name.Builder().firstName(context.getString(StringIds.defaultUserName)).build()).build())
                                                    .map(NullableBox::new));
                                } else {
                                    likeEntry.displayText = ownLikeLabel(context, likeEntry.likeCount);
                                }
                            }
                        }
                    }

                    // An empty box leaves any own-like label set above in place, since
                    // UserProfileApplier only fills displayText when it is still empty, and
                    // otherwise gives the default-name label.
                    return Observable.just(new NullableBox<UserProfileResult>());
                })
                .map(new UserProfileApplier(context, likeEntry))
                .last(new LikeEntry(entityId, entityKind))
                .toObservable();
    }

    @NonNull
    public static Observable<LikeEntry> refreshEntry(Context context, String entityId, String entityKind) {
        // The cached reaction-group results for this entity are invalidated first, so the reload
        // does not reuse them.
        TagsService.getInstance().invalidateCache(entityId, entityKind, Tag.REACTION);
        return loadEntry(context, entityId, entityKind);
    }

    @Nullable
    private static DbTag findLocalTag(@Nullable String entityId, @Nullable String entityKind) {
        return findLocalTagInGroup(entityId, entityKind, Tag.REACTION);
    }

    @Nullable
    private static DbTag findLocalTagInGroup(@Nullable String entityId, @Nullable String entityKind, @Nullable String group) {
        if (entityId == null || entityKind == null) {
            return null;
        }

        return new Select().from(DbTag.class)
                .where("EntityId = ?", entityId)
                .and("EntityKind = ?", entityKind)
                .and("TagGroup = ?", group)
                .and("LocalEntity = ?", true)
                .executeSingle();
    }

    /**
     * Runs the same request chain as loadEntryForTag but resolves no names, so displayText stays
     * null. With a zero count, last() emits this same entry with likeCount 0.
     */
    public static Observable<LikeEntry> loadEntryForEntity(String entityId, String entityKind, String group) {
        LikeEntry likeEntry = new LikeEntry(entityId, entityKind);

        return TagsService.getInstance().getLikeCounts(entityId, entityKind, group)
                .takeWhile(count -> count != null && StringUtils.intOr(count.getCount(), 0) > 0)
                .flatMap(count -> {
                    likeEntry.likeCount = StringUtils.intOr(count.getCount(), 0);
                    return TagsService.getInstance().getActiveUserLikes(entityId, entityKind, group);
                })
                .flatMap((activeUserLikes) -> {
                    if (activeUserLikes != null) {
                        applySelfTagFromSubjects(likeEntry, activeUserLikes);
                    }
                    return TagsService.getInstance().getLatestLike(entityId, entityKind, group);
                })
                .flatMap(latestEntityLike -> {
                    Tag latestTag = StringUtils.firstOrDefault(latestEntityLike.getData(), null);
                    if (latestTag != null) {
                        Subject subject = latestTag.getSubject();
                        if (subject != null) {
                            String userId = subject.getId();
                            if (userId != null && Subject.Kind.USER.getKind().equals(subject.getKind())) {
                                likeEntry.userId = userId;
                            }
                        }
                    }

                    return Observable.just(likeEntry);
                })
                .last(likeEntry)
                .toObservable();
    }


    @Nullable
    public static DbTag findUnsyncedTag(@Nullable String entityId, @Nullable String entityKind) {
        return findUnsyncedTagInGroup(entityId, entityKind, Tag.REACTION);
    }

    @Nullable
    public static DbTag findUnsyncedTagInGroup(@Nullable String entityId, @Nullable String entityKind, @Nullable String group) {
        if (entityId == null || entityKind == null) {
            return null;
        }

        return new Select().from(DbTag.class)
                .where("EntityId = ?", entityId)
                .and("EntityKind = ?", entityKind)
                .and("TagGroup = ?", group)
                .and("Synced = ?", false)
                .executeSingle();
    }


    /**
     * An empty id or kind drops that filter, so a null entityId matches a pending like on any
     * entity in the group.
     */
    private static boolean hasUnsyncedLike(@Nullable String entityId, @Nullable String entityKind, @Nullable String group) {
        From query = new Select().from(DbTag.class)
                .where("Synced = ?", false)
                .and("TagValue = ?", Tag.LIKE_VALUE);

        if (!TextUtils.isEmpty(entityId)) {
            query.and("EntityId = ?", entityId);
        }

        if (!TextUtils.isEmpty(entityKind)) {
            query.and("EntityKind = ?", entityKind);
        }


        // Without a group, fall back to the reaction group
        if (!TextUtils.isEmpty(group)) {
            query.and("TagGroup = ?", group);
        } else {
            query.and("TagGroup = ?", Tag.REACTION);
        }

        Model localTag = query.executeSingle();
        return localTag != null;
    }

    /**
     * True only for the like value in the reaction or social radioset.
     */
    public static boolean isLikeTag(Tag tag) {
        return (Tag.REACTION.equals(tag.getRadioset()) || Tag.SOCIAL.equals(tag.getRadioset())) && Tag.LIKE_VALUE.equals(tag.getValue());
    }

    @NonNull
    public static <T extends LikesListener> Observable<T> loadTagsForMoves(@NonNull T listener, @NonNull List<UserMove> moves) {
        return loadLikeTagsForMoves(listener, moves, PagedRequests.joinIds(Arrays.asList(Tag.REACTION, Tag.SOCIAL)));
    }

    @NonNull
    public static String entryKey(String entityId, String entityKind) {
        return entityId + entityKind;
    }

    @NonNull
    public static <T extends LikesListener> Observable<T> loadLikeTagsForMoves(@NonNull T listener, @NonNull List<UserMove> moves, @NonNull String group) {
        List<LikeEntry> entries = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> kinds = new ArrayList<>();

        for (UserMove move : moves) {
            Tag reaction = StringUtils.firstOrDefault(move.getTags(), null);
            if (reaction != null && reaction.getCount() > 0) {
                LikeEntry likeEntry = new LikeEntry(move.getId(), move.getKind());
                likeEntry.likeCount = reaction.getCount();
                entries.add(likeEntry);

                ids.add(move.getId());
                kinds.add(move.getKind());
            }
        }

        String joinedIds = PagedRequests.joinIds(ids);
        String joinedKinds = PagedRequests.joinIds(kinds);

        // With no qualifying moves, the listener is emitted without onEntriesLoaded being called.
        if (StringUtils.isEmptyText(joinedIds) || StringUtils.isEmptyText(joinedKinds)) {
            return Observable.just(listener);
        }

        // The latest likes fill userId, then the active user's likes set liked and the self link,
        // and TagResultApplier delivers the entries. On any error, the failure is logged and the
        // listener is emitted without the callback.
        return TagsService.getInstance().getLatestEntityLike(joinedIds, joinedKinds, group)
                .doOnNext(tagResult -> assignSubjectIds(entries, tagResult))
                .flatMap(tagResult -> TagsService.getInstance().getActiveUserLikes(joinedIds, joinedKinds, group))
                .doOnNext(activeUserlikes -> applySelfTags(entries, activeUserlikes))
                .map(new TagResultApplier(listener, entries))
                .onErrorReturn(new LogErrorAndReturn(listener));
    }

    /**
     * The icon is active when the entry is liked or an unsynced tag is pending; a synced tag
     * passed in counts as no pending change.
     */
    public static void bindLikeView(@NonNull View rootView, @NonNull TextView likesCount, @NonNull LikeEntry likeEntry, @Nullable DbTag tag) {
        ImageView like = rootView.findViewById(ViewIds.likeIcon);
        TextView likeCount = rootView.findViewById(ViewIds.likeCount);

        like.setAlpha(1f);
        likeCount.setAlpha(1f);

        boolean hadUnsyncedTag = tag != null && !tag.isSynced();
        // A failure while setting the background is logged and binding continues.
        try {
            like.setBackgroundResource(!likeEntry.liked && !hadUnsyncedTag ?
                    DrawableIds.likeInactive :
                    DrawableIds.likeActive);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // The tint is applied after the background is set because it acts on the view's current
        // background drawable.
        int iconColor = ThemeManager.getAttrColor(like.getContext(), ResourceIds.likeIconColor);
        ViewUtils.tintWrappedDrawable(like.getBackground(), iconColor);

        // A pending change shows the icon and count at 0.3 alpha; otherwise both are fully opaque.
        like.setAlpha(hadUnsyncedTag ? .3f : 1.f);
        likeCount.setAlpha(hadUnsyncedTag ? .3f : 1.f);

        //show the target count for unsynced tags
        likeCount.setText(String.valueOf(hadUnsyncedTag ? tag.getTargetCount() : likeEntry.likeCount));

        // A liked entry shows the own-like label built from likeCount, otherwise displayText.
        // Visibility depends only on displayText, even when the own-like label was set.
        likesCount.setText(likeEntry.liked ? ownLikeLabel(rootView.getContext(), likeEntry.likeCount) : likeEntry.displayText);
        likesCount.setVisibility(TextUtils.isEmpty(likeEntry.displayText) ? View.GONE : View.VISIBLE);
    }

    /**
     * A likeCount of 1 gives the own-only text and 2 gives the own-and-one text with 1. Any other
     * count, including 0, gives the own-and-others text with likeCount - 1; for example, 5 gives
     * 4.
     */
    private static String ownLikeLabel(Context context, int likeCount) {
        if (likeCount == 1) {
            return context.getString(StringIds.ownLikeOnly);
        } else if (likeCount == 2) {
            return StringUtils.getFormattedString(context, StringIds.ownLikeAndOne, likeCount - 1);
        } else {
            return StringUtils.getFormattedString(context, StringIds.ownLikeAndOthers, likeCount - 1);
        }
    }

    @NonNull
    public static <T extends LikesListener> Observable<T> loadLikesForPairs(@NonNull T listener, @NonNull List<Pair<String, String>> pairs, @NonNull String group) {
        List<Observable<LikeEntry>> entries = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> kinds = new ArrayList<>();

        for (Pair<String, String> pair : pairs) {
            entries.add(loadEntryForEntity(pair.first, pair.second, group));
            ids.add(pair.first);
            kinds.add(pair.second);
        }

        String joinedIds = PagedRequests.joinIds(ids);
        String joinedKinds = PagedRequests.joinIds(kinds);

        if (StringUtils.isEmptyText(joinedIds) || StringUtils.isEmptyText(joinedKinds)) {
            return Observable.just(listener);
        }

        // An empty response becomes an empty Count, so the stream still emits the listener.
        return TagsService.getInstance().getLikeCounts(joinedIds, joinedKinds, group)
                .defaultIfEmpty(new Count.Builder().data(Collections.emptyList()).build())
                .flatMap(entityLikeCount -> {
                    int count = entityLikeCount != null ? StringUtils.intOr(entityLikeCount.getCount(), 0) : 0;

                    // A combined count of zero emits the listener without onEntriesLoaded being
                    // called.
                    if (count == 0) {
                        return Observable.<T>just(listener);
                    }

                    // Entries are merged through flatMap, so the list follows completion order
                    // rather than pair order. Entries with no likes are dropped, ListApplier
                    // delivers the list, and errors are logged while the listener is emitted.
                    return Observable.fromIterable(entries)
                            .flatMap(PublisherUnwrapper.INSTANCE)
                            .filter(likeEntry -> ((LikeEntry) likeEntry).likeCount > 0)
                            .toList().toObservable()
                            .map(new ListApplier(listener))
                            .defaultIfEmpty(listener);
                })
                .onErrorReturn(new LogErrorHandler(listener));
    }


    /**
     * Same thresholds as ownLikeLabel, with the liker's name added; for example, likeCount 2 and
     * the name Ann gives the userLikeAndOne text with Ann and 1.
     */
    static String formatLikeLabel(Context context, int likeCount, String userName) {
        if (likeCount == 1) {
            return StringUtils.getFormattedString(context, StringIds.userLikeOnly, userName);
        } else if (likeCount == 2) {
            return StringUtils.getFormattedString(context, StringIds.userLikeAndOne, userName, likeCount - 1);
        } else {
            return StringUtils.getFormattedString(context, StringIds.userLikeAndOthers, userName, likeCount - 1);
        }
    }
}
