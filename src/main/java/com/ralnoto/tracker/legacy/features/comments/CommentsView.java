/*
 * Shows the comment thread for a medium, a challenge, a challenge participant or an achievement,
 * under a header view that describes that item. The public load methods fetch profiles, the
 * challenge and the medium on ApiManager's scheduler with RxJava, combine them into a
 * CommentsData, and on the main thread build a header and hand it to showComments. showComments
 * binds the like controls, moves the header into the comments header container, and puts a
 * CommentsFragment into the comments container; the fragment reports its count back through
 * onCountChanged. Setting the view GONE removes that fragment and returns the header to the parent
 * it was taken from, and subscriptions held in disposables are cleared when the view detaches.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.fenveria.mapwrapper.api.MapView;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.AchievementViewHolder;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.BoldSpanBuilder;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

/**
 * Shows the comment thread for one medium, challenge, challenge participant or achievement. A
 * header view is moved into this view while comments are shown, and a same-sized spacer holds its
 * space in the original parent until restorePlaceholder puts it back.
 */
public class CommentsView extends FrameLayout implements Refreshable, CommentsFragment.CommentCountListener {

    /**
     * The medium, medium-by-id and achievement loads add their subscriptions here, so
     * onDetachedFromWindow can cancel them while they are in flight.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The header currently shown in the comments header container; set by showComments and cleared
     * by restorePlaceholder.
     */
    private View placeholderView;
    /**
     * Parent the header was taken from. It is non-null only while a header that had a parent is
     * borrowed, and restorePlaceholder uses it to decide whether anything must be moved back.
     */
    private ViewGroup placeholderParent;
    /**
     * Index of the header in its original parent, recorded before removal so restorePlaceholder
     * can reinsert it at the same position.
     */
    private int placeholderIndex;
    /**
     * Empty FrameLayout made once in inflateLayout; it is resized to the header's size and left in
     * the original parent while the header is borrowed.
     */
    private View spacerView;
    /**
     * Id and kind of the entity whose comments are shown; refreshLikes compares incoming like
     * entries against this pair.
     */
    private String mediumId;
    private String mediumKind;

    /**
     * Inflation runs in the constructor, so the like, share and container views that the load
     * methods look up exist before any load is started.
     */
    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void openLikes(final String entityId, final String entityKind, View view) {
        // Media are liked under Tag.SOCIAL and every other kind under Tag.REACTION, so the likes
        // list opens with the tag that matches the entity.
        LikesActivity.launchTag(getContext(), entityId, entityKind, ObjectKind.MEDIUM.getKind().equals(entityKind) ? Tag.SOCIAL : Tag.REACTION);
    }

    private void restorePlaceholder() {
        // When the header had no parent at swap time, placeholderParent stays null and only the
        // fields are cleared.
        if (placeholderParent != null) {
            // The header is still inside the comments header container; Android throws if a view
            // that has a parent is added to another, so it is detached first.
            ViewGroup dummyViewParent = (ViewGroup) placeholderView.getParent();
            if (dummyViewParent != null) {
                dummyViewParent.removeView(placeholderView);
            }
            // The spacer was appended at the end, so removing it first leaves the parent's
            // children as they were minus the header. Example: [A, H, B] with index 1 became [A,
            // B, spacer]; removing the spacer gives [A, B], and adding H at 1 restores [A, H, B].
            placeholderParent.removeView(spacerView);
            placeholderParent.addView(placeholderView, placeholderIndex);
        }
        // Clearing both fields makes a second call, such as setVisibility(GONE) after
        // removeComments, move nothing.
        placeholderParent = null;
        placeholderView = null;
    }

    /**
     * Called from showComments and refreshLikes. Each call sets new listeners on the same buttons,
     * so the latest LikeEntry is the one that toggling works on.
     */
    private void bindLikeControls(@NonNull final String entityId, @NonNull final String entityKind, @NonNull final LikeEntry likeEntry) {

        final View likeButton = this.findViewById(ViewIds.likeButton);
        final TextView likeCount = this.findViewById(ViewIds.likeCount);
        // The count text takes the theme's primary color because it doubles as a link to the likes
        // list.
        likeCount.setTextColor(ThemeManager.getPrimaryColor(likeCount.getContext()));

        likeCount.setOnClickListener(v -> openLikes(entityId, entityKind, v));

        likeButton.setOnClickListener(v -> {
            // Same tag rule as openLikes: SOCIAL for media, REACTION for everything else.
            final String entityTag = ObjectKind.MEDIUM.getKind().equals(entityKind) ? Tag.SOCIAL : Tag.REACTION;
            LikesHelper.toggleLike(entityId, entityKind, entityTag, false, likeEntry, likeButton, likeCount);
            // Posted sticky, so the event is kept by the EventBus and is also delivered to a
            // leaderboard screen that registers after the like was toggled.
            EventBus.getDefault().postSticky(new RefreshChallengeLeaderboardEvent());
        });

        // Draws the button and count from the entry. Any tag for this entity that LikesHelper
        // reports as not yet synced is passed along, so a pending like is shown before the server
        // confirms it.
        LikesHelper.bindLikeView(likeButton, likeCount, likeEntry, LikesHelper.findUnsyncedTag(entityId, entityKind));
    }

    /**
     * Does nothing unless the header already sits in a parent. Headers inflated with a null root,
     * such as the challenge and medium headers, have none, so no spacer is placed and
     * placeholderParent stays null.
     */
    private void swapWithPlaceholder() {

        if (placeholderView != null) {

            placeholderParent = (ViewGroup) placeholderView.getParent();

            if (placeholderParent != null) {

                // The size is read while the header is still attached. A view that has never been
                // laid out reports 0 by 0, which gives a zero-size spacer.
                spacerView.setLayoutParams(new FrameLayout.LayoutParams(placeholderView.getWidth(), placeholderView.getHeight()));

                // The index must be taken before removal, because indexOfChild returns -1 once the
                // header is gone.
                placeholderIndex = placeholderParent.indexOfChild(placeholderView);

                // The spacer is appended at the end of the parent rather than at the header's
                // index. restorePlaceholder relies on this when it removes the spacer before
                // reinserting.
                placeholderParent.addView(spacerView);

                placeholderParent.removeView(placeholderView);

            }

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            // clear() disposes every held subscription but keeps the composite usable, so if the
            // view is attached again new loads can still be added; dispose() would reject later
            // additions.
            disposables.clear();
        }
    }

    /**
     * Takes challengeId and entityId separately: the challenge is fetched by entityId, while
     * challengeId becomes the id the comments are attached to. For a challenge loadByKind passes
     * the same id for both; for a participant it passes the participant id as challengeId and the
     * participant's challenge id as entityId.
     */
    private void loadChallengeComments(
            final FragmentManager fragmentManager,
            final String fenveriaId,
            @NonNull final String challengeId,
            @NonNull final String entityId,
            @NonNull final String entityKind,
            final String commentsHref,
            final String participationStartTime,
            final LikeEntry likeEntry,
            final boolean enableActions
    ) {

        // zip emits only after both the current user and the challenge have produced an item, and
        // pairs them once.
        final Observable<UserProfileResult> userProfileIo = ApiService.getInstance().fetchCurrentUser();
        final Observable<SocialChallenge> challengeIo = ChallengeService.getInstance().getChallenge(entityId);

        // A single holder is filled by the combiner and also returned by the fallbacks below. On
        // empty or failing input the observer still gets this object, possibly with null fields,
        // and onNext's checks decide whether to bind.
        final CommentsData data = new CommentsData();

        Observable.zip(userProfileIo, challengeIo, (userProfile, challenge) -> {
                    data.setChallenge(challenge);
                    data.setUserProfile(userProfile);
                    return data;
                })
                .defaultIfEmpty(data).onErrorReturn(e -> {
                    ErrorReporter.logException(e);
                    return data;
                })
                .subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentsData>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread before any item arrives, so the
                        // dialog shows while both requests are in flight.
                        DialogHelper.getInstance().showProgress(getRootView().getContext());
                    }

                    @Override
                    public void onNext(CommentsData commentsData) {
                        // The header needs both the challenge and the profile. Without them
                        // nothing is bound and the dialog is only dismissed in onComplete.
                        if (commentsData == null || commentsData.getChallenge() == null
                                || commentsData.getUserProfile() == null) return;
                        String href = commentsHref;
                        // A comments link given by the caller wins; the challenge's own links are
                        // searched for the comments relation only when it is empty.
                        if (TextUtils.isEmpty(href)) {
                            href = LinkUtils.findHref(commentsData.getChallenge().getLinks(), "http://fenveria.com/rels#comments");
                        }
                        bindChallengeHeader(fragmentManager, fenveriaId, commentsData.getChallenge(),
                                commentsData.getUserProfile(), challengeId, entityKind, href,
                                participationStartTime, likeEntry, enableActions);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });

    }

    @Nullable
    private Activity getActivity() {
        // Only a context that is itself an Activity is returned. A wrapper around an activity
        // yields null, and the callers that need one then do nothing.
        Activity ac;
        Context context = getContext();
        if (context instanceof Activity) {
            ac = (Activity) context;
        } else {
            ac = null;
        }
        return ac;
    }

    private void loadMediumComments(final FragmentManager fragmentManager, @NonNull final Medium medium,
                                    @NonNull final LikeEntry likeEntry, final boolean showPlusLike,
                                    final boolean enableActions
    ) {

        // The author comes from the medium's creator and the challenge id from the medium's
        // object. Both are needed for the profile and challenge requests.
        final String mediumAuthSubject = medium.getCreator().getId();
        final String mediumChallengeId = medium.getObject().getId();

        // With either id empty nothing is fetched or shown and no progress dialog appears; only a
        // debug line is logged.
        if (TextUtils.isEmpty(mediumAuthSubject) || TextUtils.isEmpty(mediumChallengeId)) {
            ErrorReporter.logDebug("CommentsView: missed user or challenge data");
            return;
        }

        final CommentsData commentsData = new CommentsData();
        commentsData.setMedium(medium);

        // The TreeSet removes duplicates and sorts. Example: author "u1" and liker "u1" request
        // ["u1"] once; liker "u2" requests ["u1", "u2"].
        final TreeSet<String> userIds = new TreeSet<>();
        userIds.add(mediumAuthSubject);
        // The liker's id is added so that bindMediumHeader can give LikesHelper the liker's
        // profile. An empty id is skipped so no blank id is sent.
        if (!TextUtils.isEmpty(likeEntry.userId)) {
            userIds.add(likeEntry.userId);
        }

        final Map<String, String> params = new HashMap<>();
        // The profile request carries the parameter deleted with the value "true".
        params.put("deleted", String.valueOf(true));
        final Observable<UserProfilesResult> userProfileObservable = ApiService.getInstance()
                .getProfilesByIds(new ArrayList<>(userIds), params);

        final io.reactivex.disposables.Disposable disposable = Observable
                .zip(userProfileObservable,
                        ChallengeService.getInstance().refreshChallengeByIdString(mediumChallengeId),
                        (profiles, challenge) -> {
                            if (profiles != null && profiles.getData() != null) {
                                // The map gets an entry for each returned profile, and the one
                                // whose id matches the author becomes the holder's user profile.
                                commentsData.setParticipants(profiles.getData(), mediumAuthSubject);
                            }
                            // Whether the current user has accepted the challenge;
                            // bindMediumHeader uses it to enable or disable liking and commenting.
                            commentsData.setParticipating(ChallengeService.isChallengeAccepted(challenge.getStatus()));
                            commentsData.setChallenge(challenge);
                            return commentsData;
                        })
                .defaultIfEmpty(commentsData).onErrorReturn(e -> {
                    ErrorReporter.logException(e);
                    return commentsData;
                })
                .subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentsData>() {
                    @Override
                    public void onStart() {
                        DialogHelper.getInstance().showProgress(getRootView().getContext());
                    }

                    @Override
                    public void onNext(CommentsData commentsData) {
                        // Binding needs the participants map, so a profile response without data
                        // shows nothing. The author's own profile may still be missing, and
                        // bindMediumHeader then falls back to a placeholder profile.
                        if (commentsData != null && commentsData.getMedium() != null
                                && commentsData.getParticipants() != null) {
                            bindMediumHeader(fragmentManager, commentsData, likeEntry, showPlusLike,
                                    enableActions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Three requests are zipped: profiles for fenveriaId, the challenge by challengeId, and the
     * medium. The medium arrives wrapped in a NullableBox because RxJava 2 streams cannot emit
     * null, so an absent medium still produces an item.
     */
    private void loadMediumById(
            final FragmentManager fragmentManager,
            final String fenveriaId,
            @NonNull final String challengeId,
            @NonNull final String mediumId,
            final LikeEntry likeEntry,
            final boolean enableActions
    ) {

        final CommentsData commentsData = new CommentsData();

        final Observable<NullableBox<Medium>> mediumIo = ChallengeService.getInstance().fetchMedium(mediumId);

        final io.reactivex.disposables.Disposable disposable = Observable
                .zip(
                        ApiService.getInstance().getUserProfilesByIds(fenveriaId),
                        ChallengeService.getInstance().refreshChallengeByIdString(challengeId),
                        mediumIo,
                        (profiles, challenge, mediumBox) -> {
                            commentsData.setChallenge(challenge);
                            // The box's value may be null. onNext then skips binding and the
                            // dialog is only dismissed.
                            commentsData.setMedium(mediumBox.value);
                            if (profiles != null && profiles.getData() != null) {
                                // Participants are keyed with fenveriaId, so the holder's user
                                // profile becomes the profile of the user the caller named when
                                // that profile is returned.
                                commentsData.setParticipants(profiles.getData(), fenveriaId);
                            }
                            commentsData.setParticipating(ChallengeService.isChallengeAccepted(challenge.getStatus()));
                            return commentsData;
                        }
                )
                .defaultIfEmpty(commentsData).onErrorReturn(e -> {
                    ErrorReporter.logException(e);
                    return commentsData;
                })
                .subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentsData>() {
                    @Override
                    public void onStart() {
                        DialogHelper.getInstance().showProgress(getRootView().getContext());
                    }

                    @Override
                    public void onNext(CommentsData commentsData) {
                        // When no fetched profile matches fenveriaId, a placeholder named with the
                        // default user name is used. It keeps the creator's id, so the header can
                        // still be bound.
                        if (commentsData != null && commentsData.getMedium() != null
                                && commentsData.getUserProfile() == null) {
                            commentsData.setUserProfile(buildPlaceholderProfile(commentsData.getMedium().getCreator().getId()));
                        }
                        if (commentsData != null && commentsData.getMedium() != null
                                && commentsData.getUserProfile() != null) {
                            // showPlusLike is false here, so media opened by id never reveal the
                            // join and details buttons.
                            bindMediumHeader(fragmentManager, commentsData, likeEntry, false, enableActions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Builds the header for a challenge or a challenge participant and passes it to showComments.
     * The header text depends on two facts: whether the entity kind is CHALLENGE, and whether
     * fenveriaId is the current user's id.
     */
    private void bindChallengeHeader(final FragmentManager fragmentManager,
                                     final String fenveriaId,
                                     final SocialChallenge challenge,
                                     final UserProfileResult userProfile,
                                     @NonNull final String challengeId,
                                     @NonNull final String entityKind,
                                     final String commentsHref,
                                     final String participationStartTime,
                                     final LikeEntry likeEntry,
                                     final boolean enableActions
    ) {

        // The current user comes from the local profile read in inflateLayout. When none is
        // stored, nobody counts as the author.
        boolean isAuthorCurrentUser = currentUserProfile != null
                && fenveriaId != null && fenveriaId.equals(currentUserProfile.getFenveriaId());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the header has no parent and swapWithPlaceholder leaves no
        // spacer for it.
        View challengeItem = inflater.inflate(ResourceIds3.challengeHeaderLayout, null);

        // ui elements that are going to be modified
        final View challengeInfoView = challengeItem.findViewById(ViewIds.challengeInfo);
        final TextView message = challengeItem.findViewById(ViewIds.message);
        final TextView activityTime = challengeItem.findViewById(ViewIds.activityTime);
        final MapView mapView = challengeItem.findViewById(ViewIds.mapView);
        final LinearLayout trackEntryLayout = challengeItem.findViewById(ViewIds.trackEntryLayout);
        final LinearLayout kpiStatsLayout = challengeItem.findViewById(ViewIds.kpiStatsLayout);
        final ImageView userAvatar = challengeItem.findViewById(ViewIds.userAvatar);
        final TextView userName = challengeItem.findViewById(ViewIds.userName);

        // hide the map view in this activity
        if (mapView != null) {
            // The map is null-checked before hiding. The header layout is shared, and in this view
            // only the challenge info block is shown.
            mapView.setVisibility(GONE);
        }
        trackEntryLayout.setVisibility(GONE);
        kpiStatsLayout.setVisibility(GONE);

        challengeInfoView.setVisibility(VISIBLE);

        final String joinChallengeEntity = ObjectKind.CHALLENGE.getKind();
        boolean isChallenge = joinChallengeEntity.equals(entityKind);

        userName.setText(userProfile.getDisplayName());
        ImageLoader.setProfileImage(userProfile.getMedia(), userAvatar);

        // The name placed in the message is the own-name string for the author, otherwise the
        // display name, otherwise the empty string.
        String userNameWhoJoinedTheChallenge = "";
        if (isAuthorCurrentUser) {
            userNameWhoJoinedTheChallenge = getContext().getString(StringIds.ownDisplayName);
        } else if (userProfile.getDisplayName() != null) {
            userNameWhoJoinedTheChallenge = userProfile.getDisplayName();
        }

        // Four formats by case: challenge and author gives challengeJoinedSelfFormat, challenge
        // and other user gives challengeJoinedOtherFormat, participant and author gives
        // participantJoinedSelfFormat, participant and other user gives
        // participantJoinedOtherFormat.
        String userChallengeMessageFormat = !isChallenge ? !isAuthorCurrentUser
                ? getContext().getString(StringIds.participantJoinedOtherFormat)
                : getContext().getString(StringIds.participantJoinedSelfFormat)
                : !isAuthorCurrentUser
                ? getContext().getString(StringIds.challengeJoinedOtherFormat)
                : getContext().getString(StringIds.challengeJoinedSelfFormat);

        // The chosen name is the format's only argument, so each of the four strings is filled the
        // same way.
        userChallengeMessageFormat = String.format(userChallengeMessageFormat, userNameWhoJoinedTheChallenge);

        CharSequence commentHeaderTitle;

        // Without a challenge, the title, image and message are left as inflated; the date line
        // and click listener below are still set.
        if (challenge != null) {
            final ImageView challengeImageView = challengeInfoView.findViewById(ViewIds.challengeImage);
            final ActivityTypeIconView challengeActivityIcon = challengeInfoView.findViewById(ViewIds.challengeActivityIcon);
            final FenveriaTextView challengeTitle = challengeInfoView.findViewById(ViewIds.challengeTitle);
            final FenveriaTextView participantsCount = challengeInfoView.findViewById(ViewIds.participantsCount);

            challengeTitle.setText(challenge.getName());

            participantsCount
                    .setText(StringUtils.getFormattedString(getContext(), StringIds.participantsCountFormat,
                            String.valueOf(challenge.getParticipantCount())));
            challengeActivityIcon.setIconCode(ChallengeUtils.getChallengeIcon(getContext(), challenge));

            String imageLink = DataSources.getImageHref(challenge.getMedia());
            // Quiz challenges get their own background drawable; others get the default
            // background. It is the Picasso placeholder while an image loads, or the final image
            // when there is no image link.
            Drawable defaultBackground = challenge.isQuizChallenge()
                    ? ContextCompat.getDrawable(getContext(), ResourceIds2.quizChallengeBackground)
                    : ViewUtils.getDefaultBackgroundDrawable(getContext());

            if (!TextUtils.isEmpty(imageLink)) {
                TrackerApplication.getInstance()
                        .getPicasso().load(imageLink).placeholder(defaultBackground).into(challengeImageView);
            } else {
                challengeImageView.setImageDrawable(defaultBackground);
            }

            String topMessage = userChallengeMessageFormat;
            // The second line is taken from the challenge name, then its description, with the
            // empty string as the last candidate.
            String bottomMessage = DataSources.firstNonNull(new String[]{challenge.getName(), challenge.getDescription(), ""});

            String fullMessage = topMessage + ViewUtils.getLineSeparator() + bottomMessage;

            // Both the user's name and the second line are set in bold inside the combined
            // two-line text.
            CharSequence commentWithBoldSpans = BoldSpanBuilder.boldSubstrings(fullMessage, userNameWhoJoinedTheChallenge, bottomMessage);
            CharSequence lineSeparator = new SpannableString(ViewUtils.getLineSeparator());
            // Only a challenge gets the extra footer line, read from an HTML string resource; a
            // participant header shows just the two-line message.
            commentHeaderTitle = isChallenge
                    ? TextUtils.concat(commentWithBoldSpans, lineSeparator,
                    Html.fromHtml(getContext().getString(StringIds.challengeHeaderFooter))
            )
                    : commentWithBoldSpans;

            message.setText(commentHeaderTitle);
        }

        String displayDate;
        // Date source in order: the participation start time, which the participant path passes as
        // the join time; then the challenge's start time; then the "not available" text. A parse
        // failure is logged and leaves the line blank.
        try {
            if (participationStartTime != null) {
                displayDate = DateUtil.formatParsed(getContext().getString(StringIds.activityDateFormat), participationStartTime);
            } else if (challenge != null && challenge.getStartTime() != null) {
                String startTime = challenge.getStartTime();
                displayDate = DateUtil.formatParsed(getContext().getString(StringIds.activityDateFormat), startTime);
            } else {
                displayDate = getContext().getString(StringIds.dateNotAvailable);
            }
        } catch (Exception e) {
            displayDate = null;
            ErrorReporter.logException(e);
        }

        activityTime.setVisibility(VISIBLE);
        activityTime.setText(displayDate);

        // Tapping anywhere on the header opens the challenge details; nothing happens when the
        // challenge is null.
        challengeItem.setOnClickListener(v -> openChallenge(challenge, v));

        // challengeId is the comment target: the challenge id for a challenge, the participant id
        // for a participant.
        showComments(fragmentManager, challengeItem, fenveriaId, challengeId, entityKind, commentsHref, likeEntry, enableActions);
    }

    /**
     * Builds the medium header and the like and comment button states, then hands the header to
     * showComments. It expects the holder's challenge and medium to be set. The author's profile
     * may be missing and is then replaced by a placeholder built from the medium's creator id.
     */
    private void bindMediumHeader(final FragmentManager fragmentManager,
                                  final CommentsData commentsData,
                                  final LikeEntry entry,
                                  final boolean showPlusLike,
                                  final boolean enableActions
    ) {

        // The action bar title becomes the challenge name, when the host is an AppCompatActivity
        // with an action bar.
        setTitle(commentsData.getChallenge().getName());

        Medium medium = commentsData.getMedium();
        // Stored here and again inside showComments, so refreshLikes matches entries for this
        // medium.
        mediumId = medium.getId();
        mediumKind = medium.getKind();

        SocialChallenge challenge = commentsData.getChallenge();

        UserProfileResult profile = commentsData.getUserProfile();
        if (profile == null) {
            profile = buildPlaceholderProfile(commentsData.getMedium().getCreator().getId());
        }

        // With the placeholder profile this is the medium creator's id, so the ownership and
        // current-user checks still have an id to compare.
        final String fenveriaId = profile.getId();

        isOwnContent = this.currentUserProfile != null &&
                fenveriaId != null && fenveriaId.equals(this.currentUserProfile.getFenveriaId());

        View shareGroup = findViewById(ViewIds.shareLayout);
        View plusLike = shareGroup.findViewById(ViewIds.plusLike);
        // The share helper wraps plusLike and is only used below to bind post sharing for the
        // user's own media.
        SocialShareHelper shareHelper = new SocialShareHelper(plusLike);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View header = inflater.inflate(ResourceIds3.mediumHeaderLayout, null);

        // ui elements that are going to be modified
        final TextView activityTime = header.findViewById(ViewIds.mediumActivityTime);
        final ImageView userAvatar = header.findViewById(ViewIds.userAvatar);
        final TextView userName = header.findViewById(ViewIds.userName);
        final ImageView photoHolder = header.findViewById(ViewIds.photoHolder);

        // Own media show the own-name string instead of the author's display name; a missing
        // display name shows as empty.
        userName.setText(isOwnContent ? getContext().getString(StringIds.ownDisplayName)
                : profile.getDisplayName() != null ? profile.getDisplayName() : ""
        );

        ImageLoader.setProfileImage(profile.getMedia(), userAvatar);

        final String createdAt = medium.getTime();
        String displayDate;
        if (createdAt != null) {
            try {
                // A parse failure is logged and the date line stays blank, while a missing time
                // shows the "not available" text.
                displayDate = DateUtil.formatParsed(getContext().getString(StringIds.activityDateFormat), createdAt);
            } catch (Exception e) {
                displayDate = null;
                ErrorReporter.logException(e);
            }
        } else {
            displayDate = getContext().getString(StringIds.dateNotAvailable);
        }

        activityTime.setVisibility(VISIBLE);
        activityTime.setText(displayDate);

        String mediumTitle = null;

        // Takes the first format whose type is "image", treating a null format list as empty. Its
        // href, held in mediumTitle, becomes the image URL. Without one, the photo holder keeps
        // its inflated content and gets no click listener.
        Format optionalFormat = CollectionUtils.findFirst(StringUtils.emptyIfNull(medium.getFormats()), f -> "image".equals(f.getType()));
        if (optionalFormat != null && optionalFormat.getHref() != null) {
            mediumTitle = optionalFormat.getHref();
        }

        // The medium's own comments link is handed to the comments fragment.
        String commentsHref = LinkUtils.findHref(medium.getLinks(), "http://fenveria.com/rels#comments");
        if (mediumTitle != null) {
            if (photoHolder != null) {
                final String mediumImageUrl = mediumTitle;
                ImageLoader.loadImage(mediumImageUrl, photoHolder);

                // The full-screen viewer gets the image, the medium's relative self link as the
                // item name, and whether the current user owns it.
                photoHolder.setOnClickListener(v -> openImage(mediumImageUrl, medium, fenveriaId, v));
            } else {
                ErrorReporter.logDebug("ImageView with R.id.photo_holder is not found.");
            }
        }

        // Only when the entry has likes does LikesHelper.updateUserName receive the fetched
        // profiles. The liker's id was added to the profile request in loadMediumComments so that
        // its profile can be among them.
        if (commentsData.getParticipants() != null && entry.likeCount > 0) {
            LikesHelper.updateUserName(getContext(), commentsData.getParticipants(), entry);
        }

        // Called before the button states below, so the enabled flags set here apply on top of
        // what bindLikeControls drew.
        showComments(fragmentManager, header, fenveriaId, mediumId, mediumKind, commentsHref, entry, enableActions);

        final View plusOneButton = findViewById(ViewIds.likeButton);
        final View commentsButton = findViewById(ViewIds.commentsButton);
        plusOneButton.setVisibility(VISIBLE);
        // Liking and commenting are off for the user's own media and for users who have not
        // accepted the challenge. Example: someone else's post in a challenge you joined gives
        // enabled buttons; your own post, or any post in a challenge you have not joined, gives
        // disabled and dimmed buttons.
        if (DataSources.isCurrentUser(fenveriaId) || !commentsData.isParticipating()) {
            plusOneButton.setEnabled(false);
            commentsButton.setEnabled(false);
            commentsButton.setAlpha(0.3F);
            final View plusLikeText = plusOneButton.findViewById(ViewIds.plusLikeText);
            if (plusLikeText != null) {
                plusLikeText.setAlpha(0.3F);
            }
        } else {
            plusOneButton.setEnabled(true);
            commentsButton.setEnabled(true);
        }

        final View joinChallenge = header.findViewById(ViewIds.joinChallenge);
        final View viewChallengeDetails = header.findViewById(ViewIds.viewChallengeDetails);

        // plusLike is hidden in both branches; only the user's own media also bind post sharing
        // with the challenge name and medium id.
        if (DataSources.isCurrentUser(fenveriaId)) {
            plusLike.setVisibility(GONE);
            shareHelper.bindPostShare(getContext(), challenge.getName(), medium.getId(), null);
        } else {
            plusLike.setVisibility(GONE);
        }

        // showPlusLike comes from loadMedium's caller. It reveals the challenge details button,
        // and also the join button when the user is not participating.
        if (showPlusLike) {
            if (!commentsData.isParticipating()) {
                // join button should always be visible, if the user has not joined the challenge
                joinChallenge.setVisibility(VISIBLE);
            }
            viewChallengeDetails.setVisibility(VISIBLE);
            viewChallengeDetails.setOnClickListener(v -> openChallengeDetails(challenge, v));

        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view means the like button, share layout, comments header and comments
        // container all live inside CommentsView, where the later findViewById calls look for
        // them.
        inflater.inflate(ResourceIds3.commentsViewLayout, this, true);
        spacerView = new FrameLayout(context);
        // Read once per view. Ownership checks in the header binders use this copy, while
        // showComments reads the profile again for the avatar.
        currentUserProfile = LegacyDbUtils.getCurrentUserProfile();
    }

    private void setTitle(@NonNull String title) {

        // When the context is an Activity it is cast to AppCompatActivity, so the host activity
        // must be one for setTitle to work.
        AppCompatActivity appCompatActivity = getActivity() == null ? null : (AppCompatActivity) getActivity();

        if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Set only in showComments when comments are enabled and a fragment is committed.
     * removeComments and setVisibility(GONE) treat a non-null value as "there is a fragment to
     * remove".
     */
    private FragmentManager fragmentManager;

    private void openChallenge(SocialChallenge challenge, View v) {
        if (challenge != null) {
            // Opens the details screen with the challenge id, under the given extra key.
            SocialChallengesDetailsActivity.startChallengeDetailsWithExtra(getContext(), challenge.getId(), "ChallengeUtils:KEY_CHALLENGE_ID");
        }
    }

    private void openImage(final String imageRef, Medium medium, final String fenveriaId, View v) {
        final Activity activity = getActivity();
        // The full-screen viewer needs an Activity; with any other context the tap does nothing.
        if (activity != null) {
            FullImageViewActivity.start(
                    activity, new GalleryItemHolder.Builder()
                            .source(imageRef)
                            .setName(LinkUrl.findRelativeUrl(medium.getLinks(), "self"))
                            .build()
                    , 0
                    , 4245
                    , DataSources.isCurrentUser(fenveriaId)
            );
        }
    }

    /**
     * Set in bindMediumHeader when the medium's author is the current user; it controls which name
     * is shown.
     */
    private boolean isOwnContent;
    private DBUserProfile currentUserProfile;
    /**
     * The fragment from the latest showComments call; each call replaces it, and refresh and the
     * removal paths act on it.
     */
    private CommentsFragment commentsFragment;
    /**
     * Looked up in showComments; onCountChanged writes the fragment's reported count here.
     */
    private TextView commentCountView;

    private void openChallengeDetails(SocialChallenge challenge, View v) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Opened for a result, so the host activity receives the outcome when the details
            // screen closes.
            SocialChallengesDetailsActivity.startChallengeDetailsForResult(activity, challenge, 4848);
        }
    }

    @Override
    public void onCountChanged(int count) {
        commentCountView.setText(String.valueOf(count));
    }

    /**
     * Lets a caller push an updated like state. Entries for another entity are ignored. Example:
     * with medium "m1" shown, an entry for "m2" changes nothing, and before showComments has set
     * the ids every entry is ignored.
     */
    public void refreshLikes(@NonNull final LikeEntry entry) {

        if (mediumId != null && mediumKind != null) {

            final boolean sameMedium = Objects.equals(mediumId, entry.entityId)
                    && Objects.equals(mediumKind, entry.entityKind);

            if (sameMedium) {
                bindLikeControls(mediumId, mediumKind, entry);
            }

        }

    }

    /**
     * @param fragmentManager the fragment manager that is passed.
     * @param view            the view that has been passed, it can either be medium or challenge .
     * @param fenveriaId       the fenveria identifier that is passed .
     * @param mediumId        the medium identifier that has been passed .
     * @param mediumKind      the medium kind that has been passed.
     * @param commentsHref    the comments URL from APIs.
     * @param entry           the like entry that is passed .
     * @param enableActions   the flag for the action that needs to be enabled
     */
    public void showComments(
            final FragmentManager fragmentManager,
            final View view,
            final String fenveriaId,
            @NonNull final String mediumId,
            @NonNull final String mediumKind,
            final String commentsHref,
            final LikeEntry entry,
            final boolean enableActions
    ) {

        // Stored first, so refreshLikes can match entries even if a later step fails.
        this.mediumId = mediumId;
        this.mediumKind = mediumKind;

        bindLikeControls(mediumId, mediumKind, entry);

        final ViewGroup header = findViewById(ViewIds.commentsHeader);
        // The container holds only one header, so a header from an earlier call is dropped before
        // the new one is added.
        header.removeAllViews();

        placeholderView = view;

        // The header must leave its current parent before addView below, which throws for a view
        // that already has one; the spacer keeps that parent's layout in place meanwhile.
        swapWithPlaceholder();

        header.addView(placeholderView);

        final DBUserProfile userProfile = LegacyDbUtils.getCurrentUserProfile();
        // The avatar shown next to the comment input is read fresh from the local profile; with no
        // stored profile an empty href is passed.
        final String currentAvatarHref = userProfile != null ? userProfile.getMediaAvatarHref() : "";
        final View shareLayout = findViewById(ViewIds.shareLayout);
        commentCountView = shareLayout.findViewById(ViewIds.commentCount);

        // With comments disabled the count is hidden, no fragment is created and fragmentManager
        // is not stored, so later removal steps skip the fragment.
        if (!Settings2.areCommentsEnabled()) {
            commentCountView.setVisibility(GONE);
        } else {
            // The count is blanked until the new fragment reports one through onCountChanged.
            commentCountView.setText("");
            commentsFragment = CommentsFragment.newInstance(commentsHref, fenveriaId
                    , currentAvatarHref, mediumId, Integer.MIN_VALUE
                    , enableActions, false
            );

            // Registered before the commit, so the fragment can report counts as soon as it loads.
            commentsFragment.setCountListener(this);

            this.fragmentManager = fragmentManager;

            // replace swaps out any fragment committed by an earlier showComments call in the same
            // container.
            FragmentTransactions.commitSafely(fragmentManager.beginTransaction()
                    .replace(ViewIds.commentsContainer, commentsFragment));

        }

        // Goes through this class's setVisibility override.
        setVisibility(VISIBLE);

        // Reloads comments only when the fragment is already visible.
        refresh();

    }

    public void loadComments(final FragmentManager fragmentManager,
                             @Nullable final String fenveriaId,
                             @NonNull final String challengeId,
                             @NonNull final String mediumId,
                             @NonNull final String objectKind,
                             final LikeEntry likeEntry,
                             final boolean enableActions
    ) {
        // Only the MEDIUM kind is handled; any other kind starts no load and shows nothing.
        if (ObjectKind.MEDIUM.getKind().equals(objectKind)) {
            loadMediumById(fragmentManager, fenveriaId, challengeId, mediumId, likeEntry, enableActions);
        }
    }

    public void loadMedium(final FragmentManager fragmentManager, final Medium medium,
                           final LikeEntry likeEntry, final boolean showPlusLike, final boolean enableActions
    ) {
        // The caller provides the Medium itself, so only its author's and liker's profiles and its
        // challenge are fetched.
        loadMediumComments(fragmentManager, medium, likeEntry, showPlusLike, enableActions);
    }

    public void loadByKind(final FragmentManager fragmentManager, final String fenveriaId
            , @NonNull final String entityId, @NonNull final String entityKind
            , final LikeEntry likeEntry, @Nullable final String commentsHref, final boolean enableActions) {

        // Dispatches on entity kind: CHALLENGE, CHALLENGE_PARTICIPANT and ACHIEVEMENT each build
        // their own header, and any other kind does nothing.
        if (ObjectKind.CHALLENGE.getKind().equals(entityKind)) {
            // For a challenge the same id is both the challenge fetched and the comment target,
            // and no participation time is passed, so the date falls back to the challenge's start
            // time.
            loadChallengeComments(fragmentManager, fenveriaId, entityId, entityId, entityKind
                    , commentsHref, null, likeEntry, enableActions);
        } else if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(entityKind)) {

            // The participant record supplies the comments link, the challenge id and the join
            // time used for the header.
            final Observable<ChallengeParticipantResult> participantsIo
                    = ChallengeService.getInstance().fetchParticipantsByIds(entityId)
                    .subscribeOn(ApiManager.getScheduler());

            participantsIo.observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                        @Override
                        public void onStart() {
                            DialogHelper.getInstance().showProgress(getRootView().getContext());
                        }

                        @Override
                        public void onNext(ChallengeParticipantResult challengeParticipantResult) {

                            // Only the first participant record is read; a null result or an empty
                            // list shows nothing.
                            if (challengeParticipantResult != null
                                    && StringUtils.hasItems(challengeParticipantResult.getData())) {
                                try {
                                    String url = LinkUtils.findHref(
                                            challengeParticipantResult.getData().get(0).getLinks()
                                            , "http://fenveria.com/rels#comments");
                                    String challengeId = challengeParticipantResult.getData()
                                            .get(0).getObject().getId();
                                    final String time = challengeParticipantResult.getData().get(0).getJoinTime();
                                    // A comments link from the caller overrides the one found in
                                    // the participant record.
                                    if (!TextUtils.isEmpty(commentsHref)) {
                                        url = commentsHref;
                                    }

                                    // The participant id stays the comment target while the
                                    // challenge is fetched by its own id, and the join time is
                                    // shown as the header's date.
                                    if (challengeId != null) {
                                        loadChallengeComments(fragmentManager, fenveriaId, entityId, challengeId,
                                                entityKind, url, time, likeEntry, enableActions);
                                    }
                                } catch (Exception e) {
                                    // A failure while reading the record, such as a missing
                                    // object, is logged and no header is shown.
                                    ErrorReporter.logException(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ErrorReporter.logException(e);
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }
                    });

        } else if (ObjectKind.ACHIEVEMENT.getKind().equals(entityKind)) {
            // The achievement with the id of the user the caller names, shown as the earned list's rows show it.
            disposables.add(ApiService.getInstance().getUserAchievement(entityId, fenveriaId)
                    .subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(achievement -> bindAchievementHeader(fragmentManager, fenveriaId, entityId, achievement, likeEntry, enableActions),
                            ErrorReporter::logException));
        }
    }

    /**
     * Wraps the achievement into the earned-achievements row type with no children, so
     * AchievementViewHolder draws the header as a row of that list would look.
     */
    private void bindAchievementHeader(final FragmentManager fragmentManager, final String fenveriaId, @NonNull final String achievementId,
                                       final PostObject achievement, final LikeEntry likeEntry, final boolean enableActions) {
        AchievementsList.Datum datum = new AchievementsList.Datum();
        datum.setAchievement(achievement.getAchievement());
        datum.setTier(achievement.getTier());
        datum.setEarnedTime(achievement.getEarnedTime());
        EarnedAchievementsActivity.DatumWrapper row = new EarnedAchievementsActivity.DatumWrapper(datum);
        row.setChildren(Collections.emptyList());
        // Inflated against this view without attaching, so the header gets layout params but no
        // parent, and swapWithPlaceholder leaves no spacer for it.
        View header = LayoutInflater.from(getContext()).inflate(ResourceIds3.achievementItem, this, false);
        new AchievementViewHolder(header).bind(row);
        showComments(fragmentManager, header, fenveriaId, achievementId, ObjectKind.ACHIEVEMENT.getKind(),
                LinkUtils.findHref(achievement.getLinks(), "http://fenveria.com/rels#comments"), likeEntry, enableActions);
    }

    @Override
    public void refresh() {
        // Nothing happens without a fragment, or while it is not visible, for example when
        // comments are disabled.
        if (commentsFragment != null && commentsFragment.isVisible()) {
            commentsFragment.loadComments(false);
        }
    }

    /**
     * Builds a profile with a default name for a user whose profile is not available.
     *
     * @param userId the id of the user.
     */
    public UserProfileResult buildPlaceholderProfile(String userId) {
        // The placeholder carries the given id with the placeholder user name string and an empty
        // second name part, so header binding can go ahead without a fetched profile.
        UserProfileResult.UserProfileResultBuilder builder = new UserProfileResult.UserProfileResultBuilder();
        builder.name(new Name(getResources().getString(StringIds.placeholderUserName), ""))
                .id(userId);
        return builder.build();
    }

    public void removeComments() {
        // No fragment was added while comments are disabled or before any were shown.
        if (fragmentManager != null) {
            // setVisibility(GONE) below repeats this removal and also returns the borrowed header
            // to its original parent.
            FragmentTransactions.commitSafely(fragmentManager.beginTransaction().remove(commentsFragment));
        }
        CommentsView.this.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding this view also removes the comments fragment when one was committed and moves the
        // header back to where showComments took it from.
        if (visibility == GONE) {
            if (fragmentManager != null) {
                FragmentTransactions.commitSafely(fragmentManager.beginTransaction().remove(commentsFragment));
            }
            restorePlaceholder();
            getRootView().setVisibility(GONE);
        }
        getRootView().setVisibility(VISIBLE);
        super.setVisibility(visibility);
    }

    /**
     * Mutable holder filled inside the zip combiners on the API scheduler and read in onNext on
     * the main thread. Each load creates its own instance, so concurrent loads do not share one.
     */
    class CommentsData {
        private Medium medium;
        private SocialChallenge challenge;
        private UserProfileResult userProfile;
        private Map<String, UserProfileResult> participants;
        private boolean participating;

        public Medium getMedium() {
            return medium;
        }

        public SocialChallenge getChallenge() {
            return challenge;
        }

        public UserProfileResult getUserProfile() {
            return userProfile;
        }

        public Map<String, UserProfileResult> getParticipants() {
            return participants;
        }

        public boolean isParticipating() {
            return participating;
        }

        /**
         * Builds a new map on each call, keyed by profile id; for duplicate ids the later profile
         * wins. The profile whose id equals challengeAuthSubject becomes userProfile. Example: ids
         * [u1, u2] with subject u2 select u2. When none matches, userProfile keeps its earlier
         * value.
         */
        public void setParticipants(List<UserProfileResult> userProfiles, @NonNull final String challengeAuthSubject) {
            participants = new HashMap<>();
            for (UserProfileResult user : userProfiles) {
                participants.put(user.getId(), user);
                if (challengeAuthSubject.equals(user.getId())) {
                    setUserProfile(user);
                }
            }
        }

        public void setMedium(Medium medium) {
            this.medium = medium;
        }

        public void setChallenge(SocialChallenge challenge) {
            this.challenge = challenge;
        }

        public void setParticipating(boolean participating) {
            this.participating = participating;
        }

        public void setUserProfile(UserProfileResult userProfile) {
            this.userProfile = userProfile;
        }
    }

    // Steps of the comment loads above, as separate functions.

    static void combineProfileChallenge(CommentsData data, UserProfileResult userProfile, SocialChallenge challenge) {
        // Same steps as the loadChallengeComments combiner: the challenge and the profile are
        // stored as given.
        data.setChallenge(challenge);
        data.setUserProfile(userProfile);
    }

    /**
     * Same steps as the loadMediumComments combiner: participants are mapped when profile data
     * exists, with authorId selecting the user profile, then participation is read from the
     * challenge status.
     */
    static void loadParticipants(CommentsData data, String authorId, UserProfilesResult profiles, SocialChallenge challenge) {
        if (profiles != null && profiles.getData() != null) {
            data.setParticipants(profiles.getData(), authorId);
        }
        data.setParticipating(ChallengeService.isChallengeAccepted(challenge.getStatus()));
        data.setChallenge(challenge);
    }

    /**
     * Same steps as the loadMediumById combiner; the boxed medium may be null, and participants
     * are keyed with userId.
     */
    static void loadChallengeMedia(CommentsData data, String userId, UserProfilesResult profiles, SocialChallenge challenge, NullableBox<Medium> mediumBox) {
        data.setChallenge(challenge);
        data.setMedium(mediumBox.value);
        if (profiles != null && profiles.getData() != null) {
            data.setParticipants(profiles.getData(), userId);
        }
        data.setParticipating(ChallengeService.isChallengeAccepted(challenge.getStatus()));
    }

    /**
     * A failed load is only logged; the data is shown as far as it was filled.
     */
    static void handleCommentsDataError(CommentsData data, Throwable error) {
        ErrorReporter.logException(error);
    }

    static void handleMediumError(CommentsData data, Throwable error) {
        // Logs the error and leaves the data as it was.
        ErrorReporter.logException(error);
    }

    static void handleReactionsError(CommentsData data, Throwable error) {
        // Logs the error and leaves the data as it was.
        ErrorReporter.logException(error);
    }
}
