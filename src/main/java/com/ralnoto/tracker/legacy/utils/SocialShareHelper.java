/*
 * Builds share URLs and share texts for workouts (UserMove), posts and challenges, and sends them
 * to Facebook, Twitter, the system share chooser or in-app DialogHelper dialogs. The static
 * methods build URLs from an id plus an "lc" language query parameter. They build text from the
 * activity phrase, distance, duration, energy and achievement catalog entries. Instance methods
 * set click listeners on the anchor view: a move click first marks the workout public through the
 * API, then opens the move dialog with the move the server returns. A post click fetches the post
 * only when none was supplied. Network results are observed on the main thread behind a progress
 * dialog.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

public class SocialShareHelper {

    /**
     * Receives the click listeners set by the bind methods and anchors the snackbars shown on load
     * errors.
     */
    private View anchorView;

    /**
     * True only for a non-null move whose activity maps to an ActivityType API name and that
     * WorkoutUtils reports as having route data.
     */
    public static boolean canShareAsLink(@Nullable UserMove userMove) {
        return userMove != null && hasActivityType(userMove) && WorkoutUtils.hasRouteData(userMove);
    }

    /**
     * False when the activity is empty or is not exactly the name of an ActivityType constant.
     */
    public static boolean hasActivityType(@NonNull UserMove userMove) {
        final String activityType = activityType(userMove);
        return !TextUtils.isEmpty(activityType);
    }

    /**
     * Shares an Open Graph action typed by the API name, e.g. "fitness.runs", with the URL under
     * "fitness:course". That property is also named as the preview property.
     */
    public static void shareFitnessCourse(@NonNull final String activityType,
                                          @NonNull final String urlString,
                                          @NonNull final ShareDialog shareDialog) {
        final ShareOpenGraphAction action =
                new ShareOpenGraphAction.Builder()
                        .setActionType(activityType)
                        .putString("fitness:course", urlString)
                        .build();

        final ShareOpenGraphContent content =
                new ShareOpenGraphContent.Builder()
                        .setPreviewPropertyName("fitness:course")
                        .setAction(action)
                        .build();

        shareDialog.show(content);
    }

    public SocialShareHelper(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * The post dialog needs a FragmentActivity; any other context gets an error toast instead.
     */
    private void sharePost(final Context context, final String title, final UserPost userPost) {
        if (context instanceof FragmentActivity) {
            DialogHelper.getInstance().showPostDialog(
                    (FragmentActivity) context,
                    postUrl(userPost),
                    title,
                    userPost);
        } else {
            ToastUtil.showToast(
                    context,
                    context.getString(StringIds.shareErrorMessage));
        }
    }

    /**
     * Like sharePost, but the URL comes from moveUrl and so never has a custom path.
     */
    private void shareMove(
            @NonNull final Context context,
            final boolean isAchievement,
            @NonNull final UserMove userMove) {
        if (context instanceof FragmentActivity) {
            DialogHelper.getInstance().showMoveDialog(
                    (FragmentActivity) context,
                    moveUrl(isAchievement, userMove),
                    isAchievement,
                    userMove);
        } else {
            ToastUtil.showToast(
                    context,
                    context.getString(StringIds.shareErrorMessage));
        }
    }

    /**
     * Records the platform in SaveWorkoutPrefs before the null check, so the choice is saved even
     * when userMove is null and nothing is shared. "Facebook" uses the Open Graph course share
     * when the move has an activity type and route data, and a plain link share otherwise.
     * "Twitter" opens the tweet composer with only the URL.
     */
    public static void shareToPlatform(
            final Activity context,
            final UserMove userMove,
            final String platformName,
            @Nullable final String customUrlPath) {
        final SaveWorkoutPrefs prefs = new SaveWorkoutPrefs(TrackerApplication.getInstance());
        prefs.setSharePlatform(platformName);

        if (userMove == null)
            return;

        final String url = buildMoveUrl(false, userMove, customUrlPath);

        switch (platformName) {
            case "Facebook":
                final ShareDialog shareDialog = new ShareDialog(context);
                final String activityType = activityType(userMove);
                if (!TextUtils.isEmpty(activityType)
                        && canShareAsLink(userMove)) {
                    shareFitnessCourse(activityType, url, shareDialog);
                } else {
                    shareLink(url, shareDialog);
                }
                break;

            case "Twitter":
                TweetComposer.Builder twitter = new TweetComposer.Builder(context);
                twitter.text(url).show();
                break;

            // The default label falls through to "MORE", so any unrecognized platform name shares
            // plain text through the chooser.
            default:
            case "MORE":
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The flag is set on the inner send intent, not on the chooser intent that wraps
                // it.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The text is built without the achievement layout, and the move URL is passed in
                // as the default text.
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareText(context, userMove, url, false));
                context.startActivity(Intent.createChooser(
                        shareIntent,
                        context.getString(StringIds.shareChooserTitle)));
                break;
        }
    }

    @NonNull
    public static String challengeUrl(
            @NonNull final Context context,
            @NonNull final SocialChallenge socialChallenge) {
        // Challenge id followed by the "lc" query parameter holding the API-supported language
        // code.
        return "https://web.tracker.example/challenges/" + socialChallenge.getId() + "?lc="
                + LocaleUtils.getApiSupportedLanguage();
    }

    /**
     * Adds the post's object id as a second path segment when an object is present, e.g. post 12
     * with object 34 gives ".../photo/12/34?lc=" plus the language code.
     */
    private String postUrl(UserPost userPost) {
        String path =
                "https://web.tracker.example/photo/"
                        + userPost.getId();
        if (userPost.getObject() != null) {
            path += "/" + userPost.getObject().getId();
        }
        path += "?lc=" + LocaleUtils.getApiSupportedLanguage();
        return path;
    }

    @NonNull
    public static String moveUrl(
            final boolean isAchievement,
            @NonNull final UserMove userMove) {
        return buildMoveUrl(isAchievement, userMove, null);
    }

    /**
     * isAchievement picks the "/achievements/" or "/activities/" segment. A non-empty customPath
     * follows the id before the query, e.g. id 7 with "map" gives ".../activities/7/map?lc=" plus
     * the language code.
     */
    @NonNull
    public static String buildMoveUrl(
            final boolean isAchievement,
            @NonNull final UserMove userMove,
            @Nullable final String customPath) {
        String shareUrl =
                "https://web.tracker.example"
                        + (isAchievement ?
                        "/achievements/" :
                        "/activities/")
                        + userMove.getId();
        if (!TextUtils.isEmpty(customPath)) {
            shareUrl += "/" + customPath;
        }
        shareUrl += "?lc=" + LocaleUtils.getApiSupportedLanguage();
        return shareUrl;
    }

    /**
     * Returns "" when the achievement id or tier is missing. Otherwise it looks up the catalog
     * entry by id and tier and takes its description only when the entry exists and has a
     * non-empty name; in any other case "" is formatted in.
     */
    @NonNull
    public static String achievementDescription(
            @NonNull final Context context,
            @NonNull final PostObject achievement) {
        final String achievementId = achievement.getAchievement();
        final Integer tier = achievement.getTier();

        if (TextUtils.isEmpty(achievementId)
                || tier == null) {
            return "";
        }

        final CatalogAchievement catalogAchievement =
                LegacyDbUtils.getAchievement(achievementId, tier);
        String desc = "";
        if (catalogAchievement != null && !TextUtils.isEmpty(catalogAchievement.getName())) {
            desc = catalogAchievement.getDescription();
        }
        return StringUtils.getFormattedString(
                context,
                StringIds.achievementDescriptionFormat,
                desc);
    }

    /**
     * For a PostObject, the result is the name, a blank line, the default text, a blank line and
     * the description. Any exception while building falls back to the default text, and a move
     * that is not a PostObject gets the default text unchanged.
     */
    @NonNull
    private static String shareTextWithAchievement(
            @NonNull final Context context,
            @NonNull final UserMove userMove,
            @NonNull String defaultShareText) {
        try {
            if (userMove instanceof PostObject) {
                return (achievementName(context, (PostObject) userMove)
                        + "\n\n"
                        + defaultShareText
                        + "\n\n"
                        + achievementDescription(context, (PostObject) userMove));
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return defaultShareText;
    }

    /**
     * Uses the same lookup and guards as achievementDescription, and formats the catalog name, or
     * "" when none is found.
     */
    @NonNull
    public static String achievementName(
            @NonNull final Context context,
            @NonNull final PostObject achievement) {
        final String achievementId = achievement.getAchievement();
        final Integer tier = achievement.getTier();

        if (TextUtils.isEmpty(achievementId)
                || tier == null) {
            return "";
        }

        final CatalogAchievement catalogAchievement =
                LegacyDbUtils.getAchievement(achievementId, tier);
        String name = "";
        if (catalogAchievement != null && !TextUtils.isEmpty(catalogAchievement.getName())) {
            name = catalogAchievement.getName();
        }
        return StringUtils.getFormattedString(
                context,
                StringIds.achievementNameFormat,
                name);
    }

    /**
     * Matches the activity string against the enum by exact constant name, e.g. "running" gives
     * "fitness.runs". Unknown or differently cased names throw IllegalArgumentException, which is
     * caught, so null is returned.
     */
    public static @Nullable
    String activityType(
            @NonNull final UserMove userMove) {
        final String activity = userMove.getActivity();
        String apiName = null;
        if (!TextUtils.isEmpty(activity)) {
            try {
                final ActivityType activityType = ActivityType.valueOf(activity);
                apiName = activityType.getApiName();
            } catch (IllegalArgumentException e) {
                // Don't worry about it
            }
        }
        return apiName;
    }

    /**
     * A null move returns the default text. hasAchievement picks the achievement layout; otherwise
     * the text is details, title and default text separated by blank lines.
     */
    @Nullable
    public static String shareText(
            @NonNull final Context context,
            @Nullable final UserMove userMove,
            @NonNull String defaultShareText,
            boolean hasAchievement) {
        if (userMove == null) {
            return defaultShareText;
        }
        if (hasAchievement) {
            return shareTextWithAchievement(context, userMove, defaultShareText);
        }
        return shareBody(context, userMove, defaultShareText);
    }

    @NonNull
    public static String shareTitle(
            @NonNull final Context context,
            @NonNull final UserMove userMove) {
        // Stays "" when the move has no activity; otherwise it holds the phrase DataSources finds
        // for it.
        String activityName = "";

        final String activity = userMove.getActivity();
        if (!TextUtils.isEmpty(activity)) {
            final StringBuilder label = new StringBuilder();
            activityName = DataSources.findActivityPhrase(activity, label).toString();
        }

        // Energy text comes from EnergyDescriber for the id DataSources.getCurrentFenveriaId
        // returns, and is formatted together with the activity phrase and the shareFooter string.
        String energy = EnergyDescriber.describeUserMoveEnergy(
                context,
                DataSources.getCurrentFenveriaId(),
                userMove);

        return StringUtils.getFormattedString(
                context,
                StringIds.shareTextFormat,
                energy,
                activityName,
                context.getString(StringIds.shareFooter));
    }

    @NonNull
    public static String shareDetails(
            @NonNull final Context context,
            @NonNull final UserMove userMove) {
        final Double distance = userMove.getDistance();
        String distanceString = "";

        String activityName = "";
        String duration = "";

        final String activity = userMove.getActivity();
        if (!TextUtils.isEmpty(activity)) {
            final StringBuilder label = new StringBuilder();
            activityName = DataSources.findActivityPhrase(activity, label).toString();
        }

        // intValue truncates the duration to a whole number before DateUtil.formatDurationHm
        // formats it with the duration unit string.
        final Double durationValue = userMove.getDuration();
        if (durationValue != null) {
            final String durationUnit =
                    context.getString(StringIds.durationUnit);
            duration =
                    DateUtil.formatDurationHm(
                            durationValue.intValue(),
                            durationUnit);
        }
        // Without a distance, only the activity and duration are formatted, using
        // detailsWithDurationFormat. Otherwise detailsFormat places the formatted distance between
        // them.
        if (distance == null) {
            return StringUtils.getFormattedString(
                    context,
                    StringIds.detailsWithDurationFormat,
                    activityName,
                    duration);
        } else {
            distanceString = UnitFormatter.formatDistanceWithUnit(distance);
        }
        return StringUtils.getFormattedString(
                context,
                StringIds.detailsFormat,
                activityName,
                distanceString,
                duration);
    }

    /**
     * Any exception while building details or title is logged, and only the default text is
     * returned.
     */
    @NonNull
    private static String shareBody(
            @NonNull final Context context,
            @NonNull final UserMove userMove,
            @NonNull String defaultShareText) {
        try {
            return (shareDetails(context, userMove)
                    + "\n\n"
                    + shareTitle(context, userMove)
                    + "\n\n"
                    + defaultShareText);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return defaultShareText;
    }

    public void bindChallengeShare(
            final Context context,
            final SocialChallenge socialChallenge) {
        // The context is cast to FragmentActivity only when clicked, so a different context type
        // fails at that point rather than at bind time.
        anchorView.setOnClickListener(v -> {
            DialogHelper.getInstance().showChallengeDialog(
                    (FragmentActivity) context,
                    challengeUrl(context, socialChallenge),
                    socialChallenge);
        });
    }

    public void bindPostShare(
            final Context context,
            @NonNull final String title,
            @NonNull final String postId,
            @Nullable final UserPost userPost) {
        // The post id is sent under the "objectIds" key of the request map.
        final Map<String, String> images = new HashMap<>();
        images.put("objectIds", postId);

        // The request Observable is created at bind time but subscribed only on a click with no
        // supplied post; each such click subscribes to it again.
        final io.reactivex.Observable request =
                ApiService.getInstance().getPost(images);

        anchorView.setOnClickListener(v -> {
            fetchAndSharePost(userPost, request, context, title, v);
        });
    }

    public void bindMoveShare(
            final Context context,
            final boolean isAchievement,
            @NonNull final UserMove userMove) {
        // Every click sends the upload request again before sharing.
        anchorView.setOnClickListener(v -> uploadWorkout(userMove, context, isAchievement, v));
    }

    /**
     * Sends an update marking the workout public. onNext shares the move the server returns, not
     * the one passed in. Completion closes the progress dialog and expires the GET_WORKOUTS cache,
     * while an error shows a snackbar and closes the progress dialog.
     */
    private void uploadWorkout(UserMove userMove, final Context context, final boolean isAchievement, View v) {
        final UploadWorkoutRequest uploadWorkoutRequest =
                new UploadWorkoutRequest.Builder()
                        .sharing(
                                new Sharing.Builder()
                                        .thePublic(Boolean.TRUE)
                                        .build())
                        .build();

        ApiService.getInstance()
                .updateWorkoutSteps(userMove, uploadWorkoutRequest)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMove>() {
                    @Override
                    public void onStart() {
                        DialogHelper.getInstance().showProgress(context);
                    }

                    @Override
                    public void onNext(UserMove postRequest) {
                        shareMove(context, isAchievement, postRequest);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                        CacheManager.instance.expire(AnalyticsEvent.GET_WORKOUTS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarHelper.show(
                                anchorView,
                                context.getString(StringIds.postLoadErrorMessage));
                        DialogHelper.getInstance().dismissProgress();
                    }
                });
    }

    private void fetchAndSharePost(UserPost userPost, io.reactivex.Observable request,
                                   final Context context, final String title, View v) {
        // A supplied post is shared directly with no network call; otherwise the post is fetched,
        // and an empty NullableBox shows the load-error snackbar instead of a dialog.
        if (userPost == null) {
            request.subscribeOn(ApiManager.getScheduler())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(
                            new DisposableObserver<NullableBox<UserPost>>() {
                                @Override
                                public void onStart() {
                                    DialogHelper.getInstance().showProgress(context);
                                }

                                @Override
                                public void onNext(
                                        NullableBox<UserPost> postOptionalResult) {
                                    final Object value = postOptionalResult.value;
                                    if (value != null) {
                                        sharePost(context, title, (UserPost) value);
                                    } else {
                                        SnackbarHelper.show(
                                                anchorView,
                                                context.getString(
                                                        StringIds.postLoadErrorMessage));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    DialogHelper.getInstance().dismissProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    SnackbarHelper.show(
                                            anchorView,
                                            context.getString(StringIds.postLoadErrorMessage));
                                    DialogHelper.getInstance().dismissProgress();
                                }
                            });
        } else {
            sharePost(context, title, userPost);
        }
    }

    /**
     * Plain link share, used for Facebook when an Open Graph course share is not possible.
     */
    public static void shareLink(@NonNull final String urlString, @NonNull final ShareDialog shareDialog) {
        final ShareLinkContent.Builder content = new ShareLinkContent.Builder();
        content.setContentUrl(Uri.parse(urlString));
        shareDialog.show(content.build());
    }

    /**
     * Constant names must match a move's activity string exactly; cycling and mountain_biking map
     * to the same API name, "fitness.bikes".
     */
    public
    enum ActivityType {
        walking("fitness.walks"),
        running("fitness.runs"),
        cycling("fitness.bikes"),
        mountain_biking("fitness.bikes");

        @NonNull
        private String apiName;

        ActivityType(@NonNull final String apiName) {
            this.apiName = apiName;
        }

        @NonNull
        public String getApiName() {
            return apiName;
        }
    }
}
