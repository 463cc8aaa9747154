/*
 * Static helpers decide which challenge media are shown: "contest" media that are valid, not
 * blocked, have formats, one per user, sorted newest first. Other helpers look up the current
 * user's own medium by comparing subject ids with the id from LegacyDbUtils, and log under a fixed
 * tag. PhotoChallengeData is the mutable page object passed along the fragment's loading chain. It
 * collects a page's media, likes keyed by entity, profiles and comments grouped by subject.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesListener;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoChallengeUtils {

    /**
     * Filters out media without a user subject and keeps the earliest medium of each user
     * (on equal times, the one with the smaller id).
     */
    private static List<Medium> deduplicateByUser(@Nullable List<Medium> media) {
        if (!StringUtils.isNullOrEmpty(media)) {
            final Map<String, Medium> usersMap = new HashMap<>();
            Iterator<Medium> iterator = media.iterator();
            while (iterator.hasNext()) {
                final Medium medium = iterator.next();
                // Only subjects of the USER kind count; any other subject, or none, gives a null
                // id.
                final String userId = medium.getSubject() != null && TextUtils.equals(medium.getSubject().getKind(), Subject.Kind.USER.getKind()) ? medium.getSubject().getId() : null;

                if (TextUtils.isEmpty(userId)) {
                    // Not a user's medium
                    iterator.remove();
                    continue;
                }

                if (!usersMap.keySet().contains(userId)) {
                    usersMap.put(userId, medium);
                } else {
                    final Medium mediumFromMap = usersMap.get(userId);
                    // A missing time becomes the empty string, which sorts before any real time,
                    // so an untimed medium is kept over a timed one.
                    final String time = medium.getTime() == null ? "" : medium.getTime();
                    final String timeFromMap = mediumFromMap.getTime() == null ? "" : mediumFromMap.getTime();
                    if (time.compareTo(timeFromMap) == 0) {
                        if (medium.getId().compareTo(mediumFromMap.getId()) >= 0) {
                            usersMap.put(userId, mediumFromMap);
                        } else {
                            usersMap.put(userId, medium);
                        }
                    } else if (time.compareTo(timeFromMap) > 0) {
                        usersMap.put(userId, mediumFromMap);
                    } else {
                        usersMap.put(userId, medium);
                    }
                }
            }

            // HashMap order is arbitrary, which is why prepareMedia sorts the result afterwards.
            return new ArrayList<>(usersMap.values());
        } else {
            return media;
        }
    }

    @NonNull
    public static List<Medium> prepareMedia(@Nullable final List<Medium> sourceMedia) {
        List<Medium> media = Format.filterMediasByType(sourceMedia, "contest");
        if (!StringUtils.isNullOrEmpty(media)) {
            Iterator<Medium> iterator = media.iterator();
            while (iterator.hasNext()) {
                final Medium photo = iterator.next();
                if (!photo.getValid() || isBlockedMedium(photo) || hasNoFormats(photo)) {
                    iterator.remove();
                }
            }
        }
        media = deduplicateByUser(media);
        sortByTime(media);
        return media;
    }

    @Nullable
    public static Medium findOwnValidMedium(@Nullable SocialChallenge challenge) {
        if (challenge == null) {
            return null;
        }

        final String currentUserId = LegacyDbUtils.getCurrentFenveriaId();
        if (TextUtils.isEmpty(currentUserId)) {
            return null;
        }

        List<Medium> medias = Format.filterMediasByType(challenge.getMedia(), "contest");
        for (Medium medium : medias) {
            final Subject subject = medium.getSubject();
            final String subjectId = subject == null ? null : subject.getId();
            if (medium.getValid() && !isBlockedMedium(medium) && TextUtils.equals(subjectId, currentUserId)) {
                return medium;
            }
        }

        return null;
    }

    @Nullable
    public static Medium findLatestUserMedium(@Nullable SocialChallenge challenge) {
        if (challenge == null) {
            return null;
        }

        final String currentUserId = LegacyDbUtils.getCurrentFenveriaId();
        if (TextUtils.isEmpty(currentUserId)) {
            return null;
        }

        List<Medium> foundMedia = new ArrayList<>();
        List<Medium> medias = Format.filterMediasByType(challenge.getMedia(), "contest");
        for (Medium medium : medias) {
            final Subject subject = medium.getSubject();
            final String subjectId = subject == null ? null : subject.getId();
            if (medium.getValid() && !isBlockedMedium(medium) && !hasNoFormats(medium)
                && TextUtils.equals(subjectId, currentUserId)) {
                foundMedia.add(medium);
            }
        }

        sortByTime(foundMedia);

        return StringUtils.isNullOrEmpty(foundMedia) ? null : foundMedia.get(0);
    }

    public static boolean isBlockedMedium(@Nullable Medium medium) {
        if (medium == null) {
            return false;
        }
        // The decision field, when set, overrides the classification field.
        return isBlockedDecision(medium.getDecision(), medium.getClassification());
    }

    public static boolean isBlockedPost(@Nullable PostObject postObject) {
        if (postObject == null) {
            return false;
        }
        return isBlockedDecision(postObject.getDecision(), postObject.getClassification());
    }

    /**
     * With a decision, only "block" blocks; with no decision, the classification must equal
     * "block". For example, decision "allow" with classification "block" is not blocked.
     */
    private static boolean isBlockedDecision(@Nullable final String decision,
                                             @Nullable final String classification) {
        if (TextUtils.isEmpty(decision)) {
            return !TextUtils.isEmpty(classification) && TextUtils.equals(classification, "block");
        }
        return TextUtils.equals(decision, "block");
    }

    private static boolean hasNoFormats(@Nullable Medium medium) {
        return medium == null || StringUtils.isNullOrEmpty(medium.getFormats());
    }

    public static boolean postHasNoFormats(@Nullable PostObject postObject) {
        return postObject == null || StringUtils.isNullOrEmpty(postObject.getFormats());
    }

    public static void logInfo(String logInfo) {
        ErrorReporter.logError("PhotoChallenge", logInfo);
    }

    public static void logError(Throwable error) {
        ErrorReporter.logThrowable("PhotoChallenge", error);
    }

    /**
     * Sorts by time, newest first; media without a time go last.
     */
    public static void sortByTime(@NonNull List<Medium> media) {
        Collections.sort(media, (m1, m2) -> {
            // Descending string order of time values; untimed or null media rank after every timed
            // one, and two untimed ones compare equal.
            if (m2 == null || TextUtils.isEmpty(m2.getTime())) {
                return m1 == null || TextUtils.isEmpty(m1.getTime()) ? 0 : -1;
            } else {
                return m1 == null || TextUtils.isEmpty(m1.getTime()) ? 1 : m2.getTime().compareTo(m1.getTime());
            }
        });
    }

    /**
     * True when the current user has any unblocked "contest" medium with formats; unlike the
     * finders above, validity is not checked.
     */
    public static boolean hasUserMedia(@Nullable SocialChallenge challenge) {
        if (challenge == null) {
            return false;
        }

        final String currentUserId = LegacyDbUtils.getCurrentFenveriaId();
        if (TextUtils.isEmpty(currentUserId)) {
            return false;
        }

        List<Medium> medias = Format.filterMediasByType(challenge.getMedia(), "contest");
        for (Medium medium : medias) {
            final String subjectId = medium.getSubject() == null ? null : medium.getSubject().getId();
            if (!isBlockedMedium(medium) && !hasNoFormats(medium) && TextUtils.equals(subjectId, currentUserId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passed from step to step in the fragment's page pipeline; each step fills in its part and
     * returns the same object.
     */
    public static class PhotoChallengeData implements LikesListener {
        private Map<String, LikeEntry> likesByKey = new HashMap<>();
        private List<Medium> media = new ArrayList<>();
        private Map<String, List<Comment>> commentsBySubject = new HashMap<>();
        private UserProfilesResult profiles;

        @Override
        public void onEntriesLoaded(@NonNull List<LikeEntry> entries) {
            for (LikeEntry entry : entries) {
                likesByKey.put(entry.entityId + entry.entityKind, entry);
            }
        }

        public Map<String, List<Comment>> getCommentsBySubject() {
            return this.commentsBySubject;
        }

        @NonNull
        public List<Medium> getMedia() {
            return media;
        }

        @NonNull
        public Map<String, LikeEntry> getLikesByKey() {
            return likesByKey;
        }

        public UserProfilesResult getProfiles() {
            return profiles;
        }

        /**
         * Groups comments by the id of the object they belong to, creating each list on first use;
         * null or empty data adds nothing.
         */
        public void addComments(CommentsResult result) {
            if (StringUtils.isNullOrEmpty(result.getData())) {
                return;
            }

            for (Comment comment : result.getData()) {
                if (!this.commentsBySubject.containsKey(comment.getObject().getId())) {
                    this.commentsBySubject.put(comment.getObject().getId(), new ArrayList<>());
                }

                this.commentsBySubject.get(comment.getObject().getId()).add(comment);
            }
        }

        /**
         * Keeps the given list itself, so later changes to it show through getMedia.
         */
        public void setMedia(@NonNull List<Medium> media) {
            this.media = media;
        }

        public void setProfiles(UserProfilesResult profiles) {
            this.profiles = profiles;
        }
    }
}
