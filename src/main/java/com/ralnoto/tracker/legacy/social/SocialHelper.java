/*
 * Static helpers for social screens: they build intents that open the targets of notification and
 * comment links, and they normalise and validate profile website and social URLs.
 * createClickListener combines these into one link filter. Comment links go to
 * openNotificationTarget, which looks up the linked object in objectMap and chooses a details
 * screen by object kind. Tag links go to buildTagIntent, which does the same through tagMap. The
 * string helpers trim input and add a scheme or host prefix where it is missing.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.common.text.LinkType;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

import java.util.Map;

public final class SocialHelper {

    /**
     * With a non-empty id this opens the challenge details with the discussion tab active; with a
     * null or empty id it falls back to the challenges list, built with the application instance
     * as its context.
     */
    public static Intent challengeDiscussionIntent(@NonNull Context base, @Nullable String objectId) {
        if (!TextUtils.isEmpty(objectId)) {
            return SocialChallengesDetailsActivity.newIntentWithActiveTab(base, objectId,
                    "DISCUSSION_TAB_NAME");
        } else {
            return new Intent(TrackerApplication.getInstance(), SocialChallengesActivity.class);
        }
    }

    /**
     * The same as challengeDiscussionIntent, but for a challenge participant object, so it uses
     * newIntentForParticipant.
     */
    public static Intent challengeDiscussionIntentAlt(@NonNull Context base, @Nullable String objectId) {
        if (!TextUtils.isEmpty(objectId)) {
            return SocialChallengesDetailsActivity.newIntentForParticipant(base, objectId,
                    "DISCUSSION_TAB_NAME");
        } else {
            return new Intent(TrackerApplication.getInstance(), SocialChallengesActivity.class);
        }
    }

    @NonNull
    public static ViewFilter createClickListener(@Nullable ViewFilter override,
                                                  @NonNull ViewFilter fallback,
                                                  @NonNull UserProfileResult profile,
                                                  @NonNull Map<String, Comment> objectMap,
                                                  @NonNull Map<String, Tag> tagMap) {
        // A non-null override handles every link by itself. Comment links are consumed and return
        // the result of openNotificationTarget. Other link types, tag links included, end with the
        // result of the fallback filter.
        return (v, message) -> {
            if (override != null)
                return override.accept(v, message);

            if (message.getType() == LinkType.RESOURCES_COMMENTS ||
                    message.getType() == LinkType.RESOURCES_COMMENT) {
                return openNotificationTarget(v.getContext(), message, profile, objectMap);

            } else if (message.getType() == LinkType.RESOURCES_TAG) {
                Intent intent = buildTagIntent(v.getContext(), message, profile, tagMap);
                if (intent != null) {
                    v.getContext().startActivity(intent);
                }
            }

            // tag links are still passed on to the fallback filter
            return fallback.accept(v, message);
        };
    }

    @Nullable
    public static UserProfileResult findNotificationUser(NotificationDatum.TYPE type,
                                                          @NonNull NotificationDatum message,
                                                          @NonNull Map<String, Comment> objectMap,
                                                          @NonNull Map<String, UserProfileResult> userMap) {
        if (type == null) {
            return null;
        }
        // Returns the user behind a notification. For COMMENT this is the author of the comment's
        // subject when that subject is found, and for RELATION it is the notification's own user.
        // Other types return null.
        switch (type) {
            case COMMENT:
                Comment comment = objectMap.get(message.getCommentId());
                Subject subject = null;
                if (comment != null) {
                    subject = comment.getSubject();
                }
                if (subject != null) {
                    return userMap.get(subject.getId());
                }
                // without a subject, falls back to the notification's user
            case RELATION:
                return userMap.get(message.getUserId());
            default:
                return null;
        }
    }

    public static boolean openNotificationTarget(@NonNull Context base,
                                                 @NonNull MarkdownMessage message,
                                                 @NonNull UserProfileResult authUser,
                                                 @NonNull Map<String, Comment> objectMap) {
        // The extracted id is the key into objectMap; when it is null or empty, a "target
        // unavailable" toast is shown.
        String targetKey = MarkdownMessage.extractAchievementId(message);
        if (!TextUtils.isEmpty(targetKey)) {
            try {
                // The object kind picks the screen: achievement, challenge discussion, participant
                // discussion or post comments. Any other kind opens the workout details. If the
                // key is missing from objectMap, the chained calls throw, the exception is logged
                // and an error toast is shown.
                if (ObjectKind.ACHIEVEMENT.getKind().equals(objectMap.get(targetKey).getObject().getKind())) {
                    AchievementDetailsActivity.start(base, LinkUrl.findRelativeUrl(objectMap.get(targetKey).getObject()
                            .getLinks(), "self"), authUser.getId(), true);
                } else if (ObjectKind.CHALLENGE.getKind().equals(objectMap.get(targetKey).getObject().getKind())) {
                    base.startActivity(
                            SocialHelper.challengeDiscussionIntent(base, objectMap.get(targetKey)
                                    .getObject().getId()));
                } else if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(objectMap.get(targetKey).getObject().getKind())) {
                    Subject object = objectMap.get(targetKey).getObject();
                    if (object != null) {
                        base.startActivity(
                                SocialHelper.challengeDiscussionIntentAlt(base, object.getId()));
                    } else {
                        SocialChallengesActivity.start(base);
                    }
                } else if (ObjectKind.POST.getKind().equals(objectMap.get(targetKey).getObject().getKind())) {
                    base.startActivity(CommentsActivity.newPostIntent(base,
                            LinkUrl.findRelativeUrl(objectMap.get(targetKey).getObject().getLinks(), "self"),
                            authUser.getId(), false));
                } else {
                    WorkoutDetailsActivity.start(base, objectMap.get(targetKey).getObject().getId(),
                            authUser.getId(), true);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
                ToastUtil.showCenteredToast(base, base.getString(StringIds.openTargetError));
            }
        } else {
            ToastUtil.showCenteredToast(base, base.getString(StringIds.targetUnavailable));
        }

        // Returns true in every path, errors included, so the link always counts as handled.
        return true;
    }

    @Nullable
    public static Intent buildTagIntent(@NonNull Context base,
                                        @NonNull MarkdownMessage message,
                                        @NonNull UserProfileResult authUser,
                                        @NonNull Map<String, Tag> tagMap) {
        // Tags are looked up with the same id extracted from the message as comment links.
        Tag tag = tagMap.get(MarkdownMessage.extractAchievementId(message));
        Intent tagIntent = null;
        // A missing tag or entity shows a toast and returns null. An empty entity id returns null
        // without a toast.
        if (tag == null || tag.getEntity() == null) {
            ToastUtil.showCenteredToast(base, base.getString(StringIds.targetUnavailable));
            return tagIntent;
        }

        String entityId = tag.getEntity().getId();
        String entityKind = tag.getEntity().getKind();

        if (StringUtils.isEmptyText(entityId)) {
            return tagIntent;
        }

        try {
            if (ObjectKind.ACHIEVEMENT.getKind().equals(entityKind)) {
                tagIntent = AchievementDetailsActivity.createAchievementIntent(base, entityId, authUser.getId(), true);
            } else if (ObjectKind.CHALLENGE.getKind().equals(entityKind) || ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(entityKind)) {
                tagIntent = CommentsActivity.newObjectIntent(base, entityId, entityKind, null, authUser.getId(), false);
            } else if (ObjectKind.MOVE.getKind().equals(entityKind)) {
                tagIntent = WorkoutDetailsActivity.newIntent(base, entityId, authUser.getId(), true);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            ToastUtil.showCenteredToast(base, base.getString(StringIds.targetUnavailable));
        }

        // Null when the kind matched none of the branches or building the intent threw, so the
        // caller must check before starting it.
        return tagIntent;
    }

    public static void loadAvatar(@NonNull NotificationListItem item, @Nullable UserProfileResult profile) {
        // The placeholder is set first, so the avatar view shows it until the profile image loads.
        ImageLoader.setPlaceholderImage(item.getAvatarView());
        if (profile != null) {
            ImageLoader.setProfileImage(profile.getMedia(), item.getAvatarView());
        } else {
            ImageLoader.setPlaceholderImage(item.getAvatarView());
        }
    }

    public static String normalizeWebsite(String url) {
        url = url.trim();
        return !url.matches("((http|https)://).+") ? "https://" + url.replace("https://", "") : url;
    }

    public static String normalizeFacebookUrl(String url) {
        url = url.trim();
        url = !url.matches("((http|https)://)?(www[.])?facebook.com/.+")
                ? "https://www.facebook.com/" + url.replace("/", "")
                : url;

        return url.startsWith("www.facebook.com/") ? "https://" + url : url;
    }

    public static String normalizeTwitterUrl(@NonNull String twitterUrl) {
        String url = twitterUrl.trim();
        if (url.isEmpty()) {
            return url;
        }

        if (url.startsWith("http")) {
            // Only the leading "http" of the scheme is swapped.
            url = url.startsWith("https") ? url : "https" + url.substring("http".length());
            url = url.contains("@") ? url.replace("@", "") : url;
        } else if (url.startsWith("@")) {
            url = "https://twitter.com/" + url.substring(url.indexOf('@'));
            url = url.replace("@", "");
        } else if (url.startsWith("twitter.com/")) {
            url = "https://twitter.com/" + url.replace("twitter.com/", "");
        } else if (url.startsWith("www.twitter.com/")) {
            url = "https://twitter.com/" + url.replace("www.twitter.com/", "");
        } else {
            url = "https://twitter.com/" + url;
        }

        return url;
    }

    public static boolean isValidFacebookUrl(@Nullable final CharSequence facebookUrl) {
        // Empty input counts as valid, so the field is optional; a URL ending in the bare domain,
        // with or without a trailing slash, is invalid.
        if (StringUtils.isEmptyText(facebookUrl)) {
            return true;
        }
        return !(facebookUrl.toString().endsWith("facebook.com/")
                || facebookUrl.toString().endsWith("facebook.com"));
    }

    public static boolean isValidTwitterUrl(@Nullable final CharSequence twitterUrl) {
        if (StringUtils.isEmptyText(twitterUrl)) {
            return true;
        }
        return !(twitterUrl.toString().endsWith("twitter.com/")
                || twitterUrl.toString().endsWith("twitter.com"));
    }
}
