/*
 * Share sheet for one link with three targets: Facebook through the SDK ShareDialog, Twitter
 * through TweetComposer, and the system chooser through a plain-text ACTION_SEND intent. A factory
 * stores the link, a ShareType and the matching payload in the arguments. bindContent reads them
 * back from its bundle, wires the buttons and prepares the Facebook dialog. Each target switches
 * on shareType to build its content and logs a SHARE_WORKOUT analytics action for moves. Twitter
 * and the chooser close the dialog at once, while Facebook closes it only when the SDK callback
 * setting is off.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

import org.parceler.Parcels;

public class FacebookShareDialog extends BaseDialogFragment {

    /**
     * Drives what each share target builds; ACHIEVEMENT and WORKOUT both carry a UserMove, PHOTO a
     * UserPost plus challenge name, CHALLENGE a SocialChallenge.
     */
    public enum ShareType {
        ACHIEVEMENT,
        WORKOUT,
        PHOTO,
        CHALLENGE
    }

    /**
     * The base factory is given only a negative button label. Every factory then adds its keys,
     * all prefixed "SocialSharingFragmentDialog:", which restoreArguments reads back under the
     * same names.
     */
    public static FacebookShareDialog newChallengeInstance(@NonNull final String title,
                                                           @NonNull final String link,
                                                           final int requestCode,
                                                           final SocialChallenge socialChallenge) {
        final FacebookShareDialog dialog = BaseDialogFragment.newInstanceWithButtons(FacebookShareDialog.class,
                title, 0,
                requestCode, 0, ResourceIds3.negativeLabelB);

        // If the base factory left no arguments, a fresh Bundle is filled and attached by
        // setArguments below.
        Bundle args = dialog.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putString("SocialSharingFragmentDialog:SHARE_LINK", link);
        // Parceler wraps the bean so it fits in a Bundle; restoreArguments unwraps it with the
        // same key.
        args.putParcelable("SocialSharingFragmentDialog:SOCIAL_CHALLENGE", Parcels.wrap(socialChallenge));
        args.putSerializable("SocialSharingFragmentDialog:TYPE", ShareType.CHALLENGE);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The name is stored under SOCIAL_CHALLENGE_NAME and fills the PHOTO texts for Twitter and the
     * chooser.
     */
    public static FacebookShareDialog newPostInstance(@NonNull final String title,
                                                       @NonNull final String link,
                                                       final int requestCode,
                                                       @NonNull final String name,
                                                       @NonNull final UserPost userPost) {
        final FacebookShareDialog dialog = BaseDialogFragment.newInstanceWithButtons(FacebookShareDialog.class,
                title, 0,
                requestCode, 0, ResourceIds3.negativeLabelB);

        Bundle args = dialog.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putString("SocialSharingFragmentDialog:SHARE_LINK", link);
        args.putParcelable("SocialSharingFragmentDialog:USER_POST", Parcels.wrap(userPost));
        args.putSerializable("SocialSharingFragmentDialog:TYPE", ShareType.PHOTO);
        args.putString("SocialSharingFragmentDialog:SOCIAL_CHALLENGE_NAME", name);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * isAchievement picks ACHIEVEMENT or WORKOUT; both keep the move under USER_MOVE, which
     * updateFacebookEnabled and the share texts read.
     */
    public static FacebookShareDialog newMoveInstance(@NonNull final String title,
                                                         @NonNull final String link,
                                                         final int requestCode,
                                                         final boolean isAchievement,
                                                         @NonNull final UserMove userMove) {
        final FacebookShareDialog dialog = BaseDialogFragment.newInstanceWithButtons(FacebookShareDialog.class,
                title, 0,
                requestCode, 0, ResourceIds3.negativeLabelB);

        Bundle args = dialog.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putString("SocialSharingFragmentDialog:SHARE_LINK", link);
        args.putParcelable("SocialSharingFragmentDialog:USER_MOVE", Parcels.wrap(userMove));
        args.putSerializable("SocialSharingFragmentDialog:TYPE", isAchievement ? ShareType.ACHIEVEMENT : ShareType.WORKOUT);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Created only when Settings2.facebookCallbackEnabled is true, and onActivityResult forwards
     * to it only in that case.
     */
    @Nullable
    private CallbackManager callbackManager;
    /**
     * Built in setupShareOptions and used by every Facebook share path.
     */
    private ShareDialog shareDialog;

    private UserMove userMove;
    private UserPost userPost;

    private SocialChallenge socialChallenge;
    private String challengeName;
    private String shareLink;
    private ShareType shareType;

    private View facebookButton;
    private View twitterButton;
    private View moreButton;

    /**
     * Used when the stored link is empty, so that no target can start a share without a link.
     */
    private void disableShareButtons() {
        facebookButton.setEnabled(false);
        twitterButton.setEnabled(false);
        moreButton.setEnabled(false);
    }

    /**
     * Fills the fields from the bundle that bindContent received; a null bundle leaves every field
     * unset. An empty link shows the default error toast, disables all three buttons and skips
     * reading the other values.
     */
    private void restoreArguments(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState == null) { return; }

        shareLink = savedInstanceState.getString("SocialSharingFragmentDialog:SHARE_LINK");
        if (TextUtils.isEmpty(shareLink)) {
            showDefaultError();
            disableShareButtons();
            return;
        }

        userMove = (UserMove) Parcels.unwrap(savedInstanceState.getParcelable("SocialSharingFragmentDialog:USER_MOVE"));
        userPost = (UserPost) Parcels.unwrap(savedInstanceState.getParcelable("SocialSharingFragmentDialog:USER_POST"));
        socialChallenge = (SocialChallenge) Parcels.unwrap(savedInstanceState.getParcelable("SocialSharingFragmentDialog:SOCIAL_CHALLENGE"));
        challengeName = savedInstanceState.getString("SocialSharingFragmentDialog:SOCIAL_CHALLENGE_NAME");
        shareType = (ShareType) savedInstanceState.getSerializable("SocialSharingFragmentDialog:TYPE");
    }

    /**
     * Only registered when the callback setting is on; success and cancel are just logged, while
     * an error is logged and its message shown as a toast.
     */
    @NonNull
    private FacebookCallback<com.facebook.share.Sharer.Result> createFacebookCallback() {
        return new FacebookCallback<com.facebook.share.Sharer.Result>() {
                @Override
                public void onSuccess(final com.facebook.share.Sharer.Result result) {
                    ErrorReporter.logInfo("FacebookSDK:Success " + result.getPostId());
                }

                @Override
                public void onCancel() {
                    ErrorReporter.logInfo("FacebookSDK:Canceled");
                }

                @Override
                public void onError(final FacebookException error) {
                    final String message = error.getMessage();
                    ErrorReporter.logDebug("FacebookSDK:Error " + message);
                    showError(message);
                }
        };
    }

    @NonNull
    private View.OnClickListener createFacebookClickListener() {
        return this::shareToFacebook;
    }

    @NonNull
    private View.OnClickListener createMoreClickListener() {
        return this::shareViaIntent;
    }

    @NonNull
    private View.OnClickListener createTwitterClickListener() {
        return this::shareToTwitter;
    }

    /**
     * Must run after restoreArguments, because updateFacebookEnabled reads userMove. The SDK's
     * canShow results for link and Open Graph content decide whether the Facebook button is
     * enabled.
     */
    private void setupShareOptions() {
        shareDialog = new ShareDialog(this);

        final boolean canShareLink = ShareDialog.canShow(ShareLinkContent.class);
        final boolean canShareGraph = ShareDialog.canShow(ShareOpenGraphContent.class);
        updateFacebookEnabled(canShareLink, canShareGraph);

        if (Settings2.facebookCallbackEnabled) {
            callbackManager = CallbackManager.Factory.create();
            final FacebookCallback<com.facebook.share.Sharer.Result> callback = createFacebookCallback();
            shareDialog.registerCallback(callbackManager, callback);
        }
    }

    /**
     * Every case posts shareLink through shareDialog, except a WORKOUT with a move whose activity
     * type is non-empty and that canShareAsLink accepts; that case goes through shareFitnessCourse
     * instead. Any exception is logged, shows the default error toast and leaves the dialog open.
     */
    private void shareToFacebook(final View view) {
        try {
            switch (shareType) {
                case PHOTO:
                    SocialShareHelper.shareLink(shareLink, shareDialog);
                    break;
                case CHALLENGE:
                case ACHIEVEMENT:
                    SocialShareHelper.shareLink(shareLink, shareDialog);
                    break;
                case WORKOUT: {
                    if (userMove == null) {
                        SocialShareHelper.shareLink(shareLink, shareDialog);
                        break;
                    }

                    // The analytics referrer is the class of the clicked view's Context; the
                    // params carry the move's activity and the target "facebook".
                    TrackingState state = TrackingState.ofRefer(view.getContext().getClass());
                    state.getParams().putString("activityName", userMove.getActivity());
                    state.getParams().putString("shareType", "facebook");

                    TrackerApplication.getInstance().getAnalytics()
                            .trackAction(UserAction.SHARE_WORKOUT, state);

                    final String activityType = SocialShareHelper.activityType(userMove);
                    if (!TextUtils.isEmpty(activityType) && SocialShareHelper.canShareAsLink(userMove)) {
                        SocialShareHelper.shareFitnessCourse(activityType, shareLink, shareDialog);
                    } else {
                        SocialShareHelper.shareLink(shareLink, shareDialog);
                    }
                    break;
                }

            }
            // With the callback on, the dialog stays open so that its onActivityResult can pass
            // the SDK result to callbackManager.
            if (!Settings2.facebookCallbackEnabled) {
                dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
            showDefaultError();
        }
    }

    /**
     * Builds one plain-text message for the chosen type, opens the system chooser with it, then
     * closes this dialog.
     */
    private void shareViaIntent(final View view) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        final String message;
        switch (shareType) {
            case PHOTO:
                // PHOTO formats the challenge name and link; CHALLENGE formats the challenge's own
                // name, the brand string and the link.
                message = getString(StringIds.social_challenge_post_share_intent_text_a2_s2_s3, challengeName, shareLink);
                break;
            case CHALLENGE:
                message = getString(StringIds.social_challenge_share_intent_text_s0_s1_s2,
                        socialChallenge.getName(),
                        getString(StringIds.brand),
                        shareLink);
                break;
            case ACHIEVEMENT:
                // ACHIEVEMENT and WORKOUT both come from SocialShareHelper.shareText and differ
                // only in its last flag; only WORKOUT logs the analytics action here, with the
                // target "more".
                message = SocialShareHelper.shareText(getActivity(), userMove, shareLink, true);
                break;
            case WORKOUT: {
                TrackingState state = TrackingState.ofRefer(view.getContext().getClass());
                state.getParams().putString("activityName", userMove.getActivity());
                state.getParams().putString("shareType", "more");

                TrackerApplication.getInstance().getAnalytics()
                        .trackAction(UserAction.SHARE_WORKOUT, state);

                message = SocialShareHelper.shareText(getActivity(), userMove, shareLink, false);
                break;
            }
            default:
                message = "";
                break;
        }
        intent.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(intent, getString(StringIds.social_challenge_intent_chooser_title)));
        dismissAllowingStateLoss();
    }

    /**
     * Unlike the chooser path, ACHIEVEMENT and WORKOUT both log SHARE_WORKOUT here, with the
     * target "twitter".
     */
    private void shareToTwitter(final View view) {
        final TweetComposer.Builder composerBuilder = new TweetComposer.Builder(getActivity());

        final String tweetText;
        // PHOTO and CHALLENGE attach shareLink as a URL. If it is malformed, the exception is
        // logged, the url call is skipped and the composer still opens. ACHIEVEMENT and WORKOUT use
        // the link itself as the text.
        switch (shareType) {
            case PHOTO:
                tweetText = getString(StringIds.social_challenge_post_share_sns_text_a2, challengeName);
                try {
                    composerBuilder.url(new URL(shareLink));
                } catch (MalformedURLException ex) {
                    ErrorReporter.logException(ex);
                }
                break;
            case CHALLENGE:
                tweetText = getString(StringIds.social_challenge_share_sns_text);
                try {
                    composerBuilder.url(new URL(shareLink));
                } catch (MalformedURLException ex) {
                    ErrorReporter.logException(ex);
                }
                break;
            case ACHIEVEMENT:
            case WORKOUT: {
                TrackingState state = TrackingState.ofRefer(view.getContext().getClass());
                state.getParams().putString("activityName", userMove.getActivity());
                state.getParams().putString("shareType", "twitter");

                TrackerApplication.getInstance().getAnalytics()
                        .trackAction(UserAction.SHARE_WORKOUT, state);

                tweetText = shareLink;
                break;
            }
            default:
                tweetText = "";
                break;
        }

        // The composer opens even when tweetText is empty, and the dialog closes right after.
        composerBuilder.text(tweetText);
        composerBuilder.show();
        dismissAllowingStateLoss();
    }

    private void showDefaultError() {
        ToastUtil.showToast(getActivity(), getString(StringIds.social_challenge_photo_post_error));
    }

    private void showError(final String error) {
        ToastUtil.showToast(getActivity(), error);
    }

    /**
     * When SocialShareHelper.canShareAsLink accepts the move, the button follows the SDK's Open
     * Graph support; otherwise it follows plain link support.
     */
    private void updateFacebookEnabled(final boolean canShareLink, final boolean canShareGraph) {
        if (SocialShareHelper.canShareAsLink(userMove)) {
            facebookButton.setEnabled(canShareGraph);
        } else {
            facebookButton.setEnabled(canShareLink);
        }
    }

    /**
     * Order matters: buttons are found and shown or hidden per the settings, the arguments are
     * restored, and then the Facebook dialog is set up. The Facebook and Twitter buttons get click
     * listeners only when visible, while "more" always gets one.
     */
    @Override
    protected void bindContent(final View view, @Nullable final Bundle savedInstanceState) {
        facebookButton = view.findViewById(ViewIds.facebook_button);
        twitterButton = view.findViewById(ViewIds.twitter_button);

        if (Settings2.isFacebookSharingDisabled()) {
            ViewUtils.setVisibilityAll(View.GONE, facebookButton);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, facebookButton);
            facebookButton.setOnClickListener(createFacebookClickListener());
        }

        if (Settings2.isTwitterSharingDisabled()) {
            ViewUtils.setVisibilityAll(View.GONE, twitterButton);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, twitterButton);
            twitterButton.setOnClickListener(createTwitterClickListener());
        }

        moreButton = view.findViewById(ViewIds.more_button);
        moreButton.setOnClickListener(createMoreClickListener());

        restoreArguments(savedInstanceState);
        setupShareOptions();
        // restoreArguments disables the buttons on an empty link, but updateFacebookEnabled inside
        // setupShareOptions can enable the Facebook one again, so it is turned off once more.
        if (savedInstanceState != null && TextUtils.isEmpty(shareLink)) {
            facebookButton.setEnabled(false);
        }
    }

    @Override
    protected Intent buildResult() {
        return null;
    }

    /**
     * The SDK's result is forwarded only when the manager exists and the setting is still on.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null && Settings2.facebookCallbackEnabled) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
