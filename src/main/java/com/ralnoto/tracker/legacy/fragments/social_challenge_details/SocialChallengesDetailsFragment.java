/*
 * Shows one social challenge's details and lets the user join, leave, invite friends, mute
 * notifications and upload or view a photo entry. The challenge id comes from the fragment
 * arguments. It is loaded once through the shared challenge service, and then refresh re-fetches
 * the challenge, its creator name and, for photo challenges, its media before binding the views.
 * The current model lives in the challenge field, which every click handler and request callback
 * reads and updates. Join and leave results update that model locally and post EventBus refresh
 * events so other screens reload.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.social_challenge.InviteFriendToChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.TeamClickListener;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.ChatScrollToQuestionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewChallengeCounterEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountChallengeGeneralEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountGroupChallengesEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements Refreshable so outside code and posted RefreshEvents can re-run the details load, and
 * TeamClickListener so a chosen team is joined through joinWithTeam.
 */
public class SocialChallengesDetailsFragment
        extends BaseFragment
        implements Refreshable, TeamClickListener {

    @BindView(R.id.tView_noteTitle) TextView  mHeaderTextView;
    @BindView(R.id.tView_goal) TextView       mGoalTextView;
    @BindView(R.id.tView_startDate) TextView  mStartDateTextView;
    @BindView(R.id.tView_endDate) TextView    mEndDateTextView;
    @BindView(R.id.tView_type) TextView       mTypeTextView;
    @BindView(R.id.tView_creator) TextView    mCreatorTextView;
    @BindView(R.id.invite_button) Button      mInviteButton;
    @BindView(R.id.join_button) Button        mJoinButton;
    @BindView(R.id.leave_button) Button       mLeaveButton;
    @BindView(R.id.disable_notification) Button      disableNotisButton;
    @BindView(R.id.tView_noOfQuestionsDetails) TextView mNumberOfQuestionsDetailsTextView;
    @BindView(R.id.tView_noOfQuestions) TextView        mNumberOfQuestionsTextView;
    @BindView(R.id.button_upload_data) Button           uploadButton;
    @BindView(R.id.button_view_challenge) Button        viewButton;
    @BindView(R.id.tView_tracking_type) TextView        mTrackingTypeTextView;
    @BindView(R.id.tView_tracking_type_label) TextView  mTrackingTypeLabel;
    @BindView(R.id.progressBar) ProgressBar             mProgressBar;
    @BindView(R.id.root_view) View                      mRootView;
    @BindView(R.id.tView_error) TextView                mErrorTextView;
    @BindView(R.id.your_team_container) View                   yourTeamContainer;
    @BindView(R.id.tv_your_team_details) FenveriaTextView       tvYourTeamDetails;

    private Unbinder             unbinder;
    /**
     * Read from the arguments in onActivityCreated and stays null when the key is absent; it is
     * passed to subscribeChallenge as is.
     */
    private String               challengeId;
    /**
     * The current challenge, shared by all click handlers and request callbacks; it is null until
     * the first onChallengeLoaded or setChallenge, and refresh does nothing while it is null.
     */
    private SocialChallenge      challenge;
    /**
     * First holds the subscribeChallenge subscription, then each refresh or view click disposes
     * whatever it holds and stores its own request, so only one details request is live at a time.
     */
    private Disposable                  detailsDisposable;
    private Disposable                  leaveDisposable;
    private Disposable                  joinDisposable;
    private Disposable                  joinCheckDisposable;
    private ChallengeService     challengeService;
    /**
     * Set when the permission result asks for the consent dialog; onResume shows the dialog and
     * clears the flag.
     */
    private boolean              pendingConsent;
    private Disposable                  disableNotisDisposable;
    private Disposable                  notificationStateDisposable;
    /**
     * Holds the team lookup and photo media page requests; onDestroy clears it, which disposes
     * them and leaves the container usable.
     */
    private CompositeDisposable	disposables	= new CompositeDisposable();

    /**
     * Results for the listed request codes go only to a SocialChallengesGeneralFragment parent; if
     * the parent is anything else, the result is dropped and super is not called for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // results of these requests are handled by the parent fragment
            case 7:
            case 15:
            case 4245:
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof SocialChallengesGeneralFragment) {
                    ((SocialChallengesGeneralFragment) parentFragment).handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_challenge_details;
    }

    /**
     * The base class inflates the layout given by getLayoutId, so ButterKnife binding must happen
     * here before any bound view is touched.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        mHeaderTextView.setText(StringIds.challenge_details_header);
        // The upload button gets its text with a cloud icon once, at creation; the show and hide
        // helpers below only toggle its visibility.
        ViewUtils.setTextWithIcon(uploadButton, getString(StringIds.photo_challenge_upload), ContextCompat.getDrawable(getContext(), R.drawable.ic_cloud_upload));

        return view;
    }

    /**
     * Starts the whole load chain: subscribeChallenge delivers the challenge to onChallengeLoaded,
     * which stores it and calls refresh, and refresh runs fetchChallengeDetails.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
        }

        // This per-fragment service instance is used for team, notification, join and leave
        // requests, while the initial subscription, the membership check and the view click use
        // ChallengeService.getInstance().
        challengeService = new ChallengeService();
        // The first refresh disposes this subscription and replaces it with the details fetch, so
        // from then on the details come from refresh rather than from this stream.
        detailsDisposable = ChallengeService.getInstance()
                .subscribeChallenge(challengeId, this::onChallengeLoaded, this::onChallengeLoadFailed);
    }

    /**
     * Paired with the registration in onResume, so RefreshEvents reach this fragment only while it
     * is between onResume and onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the ButterKnife bindings; bound views must not be used after this.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        Unbinder localUnbinder = unbinder;
        StringUtils.tryAccept(localUnbinder, Unbinder::unbind);
    }

    /**
     * Each request field is disposed on its own because each holds only its latest request;
     * clear() disposes everything in the composite.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }
        if (leaveDisposable != null) {
            leaveDisposable.dispose();
        }
        if (joinDisposable != null) {
            joinDisposable.dispose();
        }
        if (joinCheckDisposable != null) {
            joinCheckDisposable.dispose();
        }
        if (disableNotisDisposable != null) {
            disableNotisDisposable.dispose();
        }
        if (notificationStateDisposable != null) {
            notificationStateDisposable.dispose();
        }
        disposables.clear();
    }

    /**
     * Tells the hosting details activity to return a "refresh needed" result on back; in any other
     * host this does nothing.
     */
    private void notifyActivityRefresh(boolean refreshRequired) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setReturnResultOnBack(refreshRequired);
        }
    }

    /**
     * Hides the content and error views and shows the spinner; showContent or showLoadError later
     * reverses it.
     */
    private void showLoading() {
        hideContent();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null status (load failure) or FINISHED hides join, leave, invite and mute; a finished
     * photo challenge still offers the view button when the user has an entry. For any other
     * status the challenge field must be non-null, because the creator id is read without a check.
     */
    private void updateActionButtons(@Nullable SocialChallenge.Status status) {
        if (status == null || status == SocialChallenge.Status.FINISHED) {
            ViewUtils.setVisibilityAll(View.GONE, mJoinButton, mLeaveButton, mInviteButton, disableNotisButton);
            if (challenge != null && challenge.isPhotoChallenge()) {
                Medium mediumUser = PhotoChallengeUtils.findLatestUserMedium(challenge);
                if (mediumUser != null) {
                    showViewButton();
                } else {
                    hideMediaButtons();
                }
            } else {
                hideMediaButtons();
            }
            return;
        }

        // The invite button is hidden only when the challenge is hidden from users and the current
        // user is not its creator, so creators can always invite to their own hidden challenges.
        boolean isHidden = ChallengeUtils.isHiddenFromUsers(challenge);
        boolean isCreator = TextUtils.equals(challenge.getCreatorId(), LegacyDbUtils.getCurrentFenveriaId());

        mInviteButton.setVisibility((isHidden && !isCreator) ? View.GONE : View.VISIBLE);
        // ACCEPTED means the user is in: leave and mute appear, join hides, and photo challenges
        // show upload or view depending on whether the user has an entry. Every other status
        // offers only join.
        if (status == SocialChallenge.Status.ACCEPTED) {
            mLeaveButton.setVisibility(View.VISIBLE);
            disableNotisButton.setVisibility(View.VISIBLE);
            mJoinButton.setVisibility(View.GONE);
            if (challenge != null && challenge.isPhotoChallenge()) {
                updateMediaButtons(challenge);
            } else {
                hideMediaButtons();
            }
        } else {
            mLeaveButton.setVisibility(View.GONE);
            disableNotisButton.setVisibility(View.GONE);
            mJoinButton.setVisibility(View.VISIBLE);
            hideMediaButtons();
        }
    }

    /**
     * The dates and the first quiz check read the challenge field while the other values use the
     * parameter; fetchChallengeDetails assigns the field just before calling, so both are the same
     * object.
     */
    private void bindChallengeDetails(@Nullable SocialChallenge challenge, @Nullable String creatorName) {
        if (challenge == null) {
            return;
        }

        long startTime = ChallengeUtils.getStartTimeMillis(this.challenge);
        long endTime = ChallengeUtils.getEndTimeMillis(this.challenge);

        // A millisecond value of 0 is treated as "no date" and shows empty text instead of a 1970
        // date.
        mStartDateTextView.setText(startTime != 0 ? DateUtil.formatDayMonthYear(new Date(startTime)) : "");
        mEndDateTextView.setText(endTime != 0 ? DateUtil.formatDayMonthYear(new Date(endTime)) : "");

        boolean photoChallenge = challenge.isPhotoChallenge();
        if (photoChallenge) {
            mGoalTextView.setText(challenge.isBestPhotoByJury() ? StringIds.challenge_goal_best_photo_jury : StringIds.challenge_goal_best_photo);
        } else {
            // The goal label can throw while being built; the exception is logged and the default
            // goal text is shown, so the rest of the binding still runs.
            try {
                String goalLabel = ChallengeUtils.getGoalLabel(getActivity(), challenge, getString(StringIds.challenge_goal_default));
                mGoalTextView.setText(goalLabel);
            } catch (Exception e) {
                ErrorReporter.logException(e);
                mGoalTextView.setText(getString(StringIds.challenge_goal_default));
            }
        }
        mTypeTextView.setText(ChallengeUtils.getTeamLabel(getActivity(), challenge));

        // An empty or null creator name leaves the text view unchanged, so a non-404 creator
        // lookup failure, which maps to "", keeps whatever text was there.
        if (!TextUtils.isEmpty(creatorName)) {
            mCreatorTextView.setText(creatorName);
        }

        // The question count views are only ever made visible here, never hidden again.
        if (ChallengeUtils.isNutritionQuizChallenge(this.challenge)) {
            showNumberOfQuestions();
        }
        boolean isNutritionQuiz = ChallengeUtils.isNutritionQuizChallenge(challenge);
        // The tracking type rows show only for challenges that are neither nutrition quizzes nor
        // photo challenges; the text is set in every case, even when the row is hidden.
        mTrackingTypeLabel.setVisibility(!isNutritionQuiz && !photoChallenge ? View.VISIBLE : View.GONE);
        mTrackingTypeTextView.setVisibility(isNutritionQuiz || photoChallenge ? View.GONE : View.VISIBLE);
        mTrackingTypeTextView.setText(ChallengeUtils.getAcquisitionLabel(getContext(), challenge));
    }

    /**
     * The user's team is requested only for team challenges that the user has accepted; in every
     * other case the team row is hidden.
     */
    private void loadYourTeam() {
        if (this.challenge.getHasTeams() && this.challenge.getStatus() == SocialChallenge.Status.ACCEPTED) {
            disposables.add(challengeService.getChallengeTeamForUser(challenge)
                    .compose(PagedRequests.ioToMain())
                    .subscribe(this::showYourTeam, this::showTeamLoadError));
        } else {
            this.yourTeamContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the team row with the team name; it is only reached from a successful loadYourTeam
     * request.
     */
    private void showYourTeam(ChallengeTeam team) throws Exception {
        this.yourTeamContainer.setVisibility(View.VISIBLE);
        this.tvYourTeamDetails.setText(team.getName());
    }

    /**
     * A failed team lookup shows an error on the root view but does not hide the team row.
     */
    private void showTeamLoadError(Throwable error) throws Exception {
        ApiErrorUtils.showError(error, mRootView, null);
    }

    /**
     * Shows the subset parameter of a nutrition quiz as its question count; when that value is
     * empty, both the label and the value stay as they were.
     */
    private void showNumberOfQuestions() {
        String subsetValue = ChallengeUtils.getSubsetParameter(challenge);
        if (!TextUtils.isEmpty(subsetValue)) {
            mNumberOfQuestionsDetailsTextView.setText(StringUtils.nullToEmpty(subsetValue));
            mNumberOfQuestionsDetailsTextView.setVisibility(View.VISIBLE);
            mNumberOfQuestionsTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideContent() {
        mRootView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Used when a load completes: the spinner and the error text hide and the details become
     * visible.
     */
    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    /**
     * The content is made visible first, and then the root, progress and error views and the
     * load-error text are passed to ApiErrorUtils to present the failure.
     */
    private void showLoadError(Throwable throwable) {
        showContent();
        ApiErrorUtils.showMessageHideViewsAndRetry(mRootView, mProgressBar, mErrorTextView, getString(StringIds.challenge_details_load_error));
    }

    /**
     * Asks the server whether the user is already in the challenge before joining; an earlier
     * check still running is disposed, and failures are only logged.
     */
    private void checkJoinEligibility() {
        if (joinCheckDisposable != null) {
            joinCheckDisposable.dispose();
        }
        joinCheckDisposable = ChallengeService.getInstance()
                .isUserInChallenge(challenge)
                .compose(PagedRequests.ioToMain())
                .subscribe(this::onJoinEligibilityChecked, ErrorReporter::logException);
    }

    /**
     * The service answers with a NullableBox: a null value hides the mute button, while true or
     * false shows it with the matching text. Since updateActionButtons also sets this button's
     * visibility, whichever of the two runs last decides it.
     */
    private void observeNotificationState() {
        if (notificationStateDisposable != null) {
            notificationStateDisposable.dispose();
        }
        notificationStateDisposable = challengeService.isNotificationHidden(challenge)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NullableBox<Boolean>>() {
                    @Override
                    public void onNext(NullableBox<Boolean> isHidden) {
                        // Example: a box holding true makes the button visible, selected and
                        // labelled to enable notifications again.
                        disableNotisButton.setVisibility(isHidden.value == null ? View.GONE : View.VISIBLE);
                        if (isHidden.value != null) {
                            updateDisableNotisButton(isHidden.value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiErrorUtils.handleGenericError(e, null, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A user who is not yet in the challenge goes on to the disclaimer step; one who already is
     * gets a toast, worded for photo or regular challenges.
     */
    private void onJoinEligibilityChecked(Boolean isInChallenge) throws Exception {
        if (!isInChallenge) {
            joinWithDisclaimer();
        } else {
            int message = challenge.isPhotoChallenge() ? StringIds.photo_challenge_already_joined : StringIds.challenge_already_joined;
            ToastUtil.showToastResource(getContext(), message);
        }
    }

    /**
     * Individual challenges are joined at once. Team challenges open the teams screen with request
     * code 1 through the activity, so that result goes to the activity, not to this fragment's
     * onActivityResult.
     */
    private void navigateToTeamsOrJoin() {
        if (ChallengeUtils.isIndividualChallenge(challenge)) {
            joinIndividually(challenge);
        } else {
            FragmentActivity activity = getActivity();
            Intent intent = SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(), challenge.getName());
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * The disclaimer is shown only when the setting enables it and the challenge is not shared
     * with the user; otherwise the join goes straight ahead.
     */
    private void joinWithDisclaimer() {
        if (!Settings.isChallengeDisclaimerEnabled() || !ChallengeUtils.isNotSharedWithUser(challenge)) {
            navigateToTeamsOrJoin();
        } else {
            FragmentActivity activity = getActivity();
            showChallengeDisclaimer(activity);
        }
    }

    /**
     * Shows a progress dialog and replaces any join request still running; joinRequest dismisses
     * the dialog on success or error.
     */
    private void joinIndividually(SocialChallenge challenge) {
        DialogHelper.getInstance().showProgress(getActivity());
        if (joinDisposable != null) {
            joinDisposable.dispose();
        }
        joinDisposable = joinRequest(challengeService, challenge, null);
    }

    /**
     * Same as joinIndividually but with a team, so joinRequest can join as that team.
     */
    private void joinWithTeam(SocialChallenge challenge, ChallengeTeam team) {
        DialogHelper.getInstance().showProgress(getActivity());
        if (joinDisposable != null) {
            joinDisposable.dispose();
        }
        joinDisposable = joinRequest(challengeService, challenge, team);
    }

    /**
     * Records the disclaimer screen in analytics and then shows the alert; only acceptance
     * continues to navigateToTeamsOrJoin.
     */
    public void showChallengeDisclaimer(@NonNull FragmentActivity activity) {
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN, TrackingState.ofRootActivityName(getString(StringIds.challenge_disclaimer_screen)));
        DialogHelper.getInstance().showAlertDialog(
                activity,
                getString(StringIds.challenge_disclaimer_title),
                getString(StringIds.challenge_disclaimer_message),
                this::onDisclaimerAccepted
        );
    }

    /**
     * An individual challenge or a null team joins as the user, even if a team is given; otherwise
     * it joins as the given team. The request runs on the API scheduler and its callbacks run on
     * the main thread.
     */
    private Disposable joinRequest(ChallengeService challengeService, @NonNull SocialChallenge challenge, @Nullable ChallengeTeam challengeTeam) {
        io.reactivex.Observable<ChallengeParticipant> participantObservable;
        if (ChallengeUtils.isIndividualChallenge(challenge) || challengeTeam == null) {
            participantObservable = challengeService.joinChallengeAsUser(challenge);
        } else {
            participantObservable = challengeService.joinChallengeAsTeam(challenge, challengeTeam);
        }

        return participantObservable
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeParticipant>() {
                    // Success updates the local model to a participant with ACCEPTED status,
                    // redraws the buttons from that status and marks the activity for refresh.
                    @Override public void onNext(ChallengeParticipant participant) {
                        DialogHelper.getInstance().dismissProgress();

                        TrackingState state = new TrackingState();
                        state.getParams().putString("challengeName", SocialChallengesDetailsFragment.this.challenge.getName());
                        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.CHALLENGE_JOINED, state);

                        SocialChallengesDetailsFragment.this.challenge.setUserParticipant(true);
                        SocialChallengesDetailsFragment.this.challenge.setStatus(SocialChallenge.Status.ACCEPTED);
                        SocialChallenge.Status status = SocialChallenge.Status.ACCEPTED;
                        SocialChallengesDetailsFragment.this.updateActionButtons(status);
                        notifyActivityRefresh(true);

                        // The cached challenge response is expired before other screens are told
                        // to reload, so they fetch fresh data. The sticky posts stay on the bus
                        // and reach subscribers that register later.
                        CacheManager.instance.expire(AnalyticsEvent.GET_CHALLENGE);
                        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
                        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshMeOverviewChallengeCounterEvent());
                        de.greenrobot.event.EventBus.getDefault().post(new ChallengeJoinEvent(SocialChallengesDetailsFragment.this.challenge));
                    }

                    // For quiz challenges, after the join completes, the chat is told to scroll to
                    // the question.
                    @Override public void onComplete() {
                        if (challenge.isQuizChallenge()) {
                            de.greenrobot.event.EventBus.getDefault().post(new ChatScrollToQuestionEvent(true));
                        }
                    }

                    // For team challenges, an error that ChallengeUtils classifies as joining
                    // another team shows a snackbar with no retry. Every other error goes to the
                    // generic handler.
                    @Override public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        if (!ChallengeUtils.isIndividualChallenge(challenge) && ChallengeUtils.isJoinToAnotherTeam(e)) {
                            ApiErrorUtils.showSnackbar(
                                    mRootView,
                                    mRootView.getContext().getString(StringIds.challenge_join_other_team_error),
                                    null);
                        } else {
                            // The retry action always calls joinIndividually with the current
                            // challenge, whichever kind of join failed.
                            ApiErrorUtils.handleGenericError(e, mRootView, view -> SocialChallengesDetailsFragment.this.joinIndividually(SocialChallengesDetailsFragment.this.challenge));
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog and replaces any leave request still running; leaveChallengeRequest
     * dismisses the dialog.
     */
    private void leaveChallenge(SocialChallenge challenge) {
        DialogHelper.getInstance().showProgress(getActivity());
        if (leaveDisposable != null) {
            leaveDisposable.dispose();
        }
        leaveDisposable = leaveChallengeRequest(challengeService, challenge);
    }

    /**
     * Zips the refreshed challenge with its creator name, so binding happens only once both have
     * arrived. The creator side never fails, because handleMediaLookupError turns its error into a
     * string. The challenge side goes through loadMediaFor and can fail, which ends in
     * showLoadError.
     */
    public Disposable fetchChallengeDetails(@NonNull ChallengeService challengeServiceExternal, @NonNull SocialChallenge challengeExternal) {
        observeNotificationState();

        // a failed creator lookup falls back to a message or an empty creator name
        io.reactivex.Observable<String> creatorObservable = challengeServiceExternal.getChallengeCreatorName(challengeExternal)
                .onErrorResumeNext(this::handleMediaLookupError);
        // The refreshed challenge is wrapped in a NullableBox by loadMediaFor, so an empty result
        // can still reach the zip.
        io.reactivex.Observable<NullableBox<SocialChallenge>> refreshChallengeObservable = challengeServiceExternal.refreshChallengeById(challengeExternal)
                .flatMap(this::loadMediaFor);

        // The zip function unwraps the box, so ChallengeWithCreator can hold a null challenge,
        // which onNext then ignores.
        return io.reactivex.Observable.zip(
                refreshChallengeObservable,
                creatorObservable,
                (socialChallengeOptional, creatorName) -> new ChallengeWithCreator(socialChallengeOptional.value, creatorName))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeWithCreator>() {

                    // A null challenge returns early without binding, but onComplete still runs
                    // and shows the content.
                    @Override public void onNext(ChallengeWithCreator challengeWithCreator) {
                        if (challengeWithCreator.getChallenge() == null) {
                            return;
                        }
                        // The user's latest entry from the old model is kept if the refreshed
                        // media list lacks it. Example: the old challenge's latest user medium has
                        // id "m1" and the fresh list has only "m2", so "m1" is appended before the
                        // new model replaces the field.
                        Medium cachedMedium = PhotoChallengeUtils.findLatestUserMedium(challenge);
                        if (cachedMedium != null) {
                            List<Medium> media = challengeWithCreator.getChallenge().getMedia();
                            boolean found = false;
                            for (Medium medium : media) {
                                if (TextUtils.equals(cachedMedium.getId(), medium.getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                media.add(cachedMedium);
                            }
                        }
                        // The field is replaced only after the merge, because the merge reads the
                        // old model through the same field.
                        challenge = challengeWithCreator.getChallenge();
                        bindChallengeDetails(challenge, challengeWithCreator.getCreatorName());
                        updateActionButtons(challenge.getStatus());
                        loadYourTeam();
                    }

                    // Content is shown on completion, not in onNext, so it also appears when the
                    // challenge was null and nothing was bound.
                    @Override public void onComplete() {
                        showContent();
                    }

                    // Any failure in the refreshed challenge stream is logged and replaces the
                    // details with the load-error view.
                    @Override public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        SocialChallengesDetailsFragment.this.showLoadError(e);
                    }
                });
    }

    /**
     * Handles errors from the creator name lookup. Example: an HttpException with code 404 yields
     * the "creator not found" text as the creator name, while a 500 or a network error yields "",
     * which bindChallengeDetails skips.
     */
    private ObservableSource<String> handleMediaLookupError(Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        String errorMessage = throwable instanceof HttpException && ((HttpException) throwable).code() == 404
                ? getString(StringIds.challenge_creator_not_found)
                : "";
        return io.reactivex.Observable.just(errorMessage);
    }

    /**
     * A null challenge becomes an empty box. For photo challenges a media page request also
     * starts, but the challenge is emitted right away without waiting for it.
     */
    private ObservableSource<NullableBox<SocialChallenge>> loadMediaFor(SocialChallenge externalChallenge) throws Exception {
        if (externalChallenge == null) {
            return io.reactivex.Observable.just(new NullableBox<>());
        }

        if (externalChallenge.isPhotoChallenge()) {
            // The media URL is taken from the challenge's link list by its relation name.
            String url = LinkUrl.findRelativeUrl(externalChallenge.getLinks(), "http://fenveria.com/rels#media");
            Map<String, String> params = new HashMap<>();
            // Pages are requested with deleted set to "true".
            params.put("deleted", String.valueOf(true));
            // Every page is fetched and the results are written into the same challenge object
            // only when the list is non-empty. If the data arrives after binding, it does not
            // redraw the views.
            disposables.add(
                    PagedRequests.fetchAllPages(url,
                            (pageUrl, query) -> ApiManager.getInstance().getDefaultUserService().getChallengeMediaAsync(pageUrl, query),
                            new MediumListResult(), params)
                    .subscribe(result -> {
                        if (result != null && !StringUtils.isNullOrEmpty(result.getData())) {
                            externalChallenge.setMedia(result.getData());
                        }
                    }, ErrorReporter::logException)
            );
        }

        return io.reactivex.Observable.just(externalChallenge).map(NullableBox::new);
    }

    /**
     * Stores the challenge, starts watching its notification state and runs refresh, which fetches
     * the full details with the creator and media.
     */
    private void onChallengeLoaded(SocialChallenge challengeLoaded) throws Exception {
        challenge = challengeLoaded;
        observeNotificationState();
        refresh();
    }

    /**
     * Shows the load-error message and uses the null-status branch of updateActionButtons to hide
     * all join, leave, invite and mute buttons.
     */
    private void onChallengeLoadFailed(Throwable throwable) throws Exception {
        ApiErrorUtils.showErrorRes(mRootView, StringIds.challenge_load_error);
        updateActionButtons(null);
    }

    /**
     * Called from the leave confirmation dialog; the dialog arguments are unused.
     */
    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        leaveChallenge(challenge);
    }

    /**
     * Adds the consent dialog through the child fragment manager. commitAllowingStateLoss lets
     * this run even after state has been saved, at the cost of losing the transaction if the state
     * is restored.
     */
    private void onConsentAccepted(DialogInterface dialogInterface, int i) {
        ConsentDialog consentDialog = ConsentDialog.newInstance();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(consentDialog, ConsentDialog.class.getSimpleName());
        trans.commitAllowingStateLoss();
    }

    /**
     * Acceptance of the disclaimer continues the same join path used when no disclaimer is needed.
     */
    private void onDisclaimerAccepted(DialogInterface dialogInterface, int i) {
        navigateToTeamsOrJoin();
    }

    /**
     * Mirrors joinRequest for leaving: it runs on the API scheduler and delivers results on the
     * main thread.
     */
    private Disposable leaveChallengeRequest(ChallengeService challengeService, SocialChallenge challenge) {
        return challengeService.leaveChallenge(challenge)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override public void onNext(Response response) {
                        DialogHelper.getInstance().dismissProgress();
                        // The local model goes back to PENDING and non-participant, which makes
                        // updateActionButtons offer join again. The same cache expiry and refresh
                        // events as for joining follow, except the overview counter event.
                        SocialChallengesDetailsFragment.this.challenge.setStatus(SocialChallenge.Status.PENDING);
                        SocialChallengesDetailsFragment.this.challenge.setUserParticipant(false);
                        SocialChallenge.Status status = SocialChallenge.Status.PENDING;
                        SocialChallengesDetailsFragment.this.updateActionButtons(status);
                        notifyActivityRefresh(true);

                        CacheManager.instance.expire(AnalyticsEvent.GET_CHALLENGE);
                        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
                        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
                    }

                    // The join event is posted on completion with the updated model, so listeners
                    // see the user as no longer participating.
                    @Override public void onComplete() {
                        de.greenrobot.event.EventBus.getDefault().post(new ChallengeJoinEvent(SocialChallengesDetailsFragment.this.challenge));
                    }

                    // Dismisses the progress dialog; the retry action runs leaveChallenge again on
                    // the current challenge.
                    @Override public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, mRootView, view -> SocialChallengesDetailsFragment.this.leaveChallenge(SocialChallengesDetailsFragment.this.challenge));
                    }
                });
    }

    /**
     * Shows the photo consent message; accepting it opens the consent dialog through
     * onConsentAccepted.
     */
    public void showConsentDialog() {
        DialogHelper.getInstance().showErrorDialog(
                getActivity(),
                getString(StringIds.photo_challenge_consent_message),
                this::onConsentAccepted
        );
    }

    /**
     * The upload and view buttons are shown one at a time: each helper shows at most one of them
     * and hides the other.
     */
    public void showUploadButton() {
        viewButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
    }

    public void showViewButton() {
        viewButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
    }

    public void hideMediaButtons() {
        uploadButton.setVisibility(View.GONE);
        viewButton.setVisibility(View.GONE);
    }

    /**
     * The selected state stores whether notifications are currently quiet, and the text names the
     * opposite action. Example: quiet true gives a selected button labelled to enable
     * notifications.
     */
    public void updateDisableNotisButton(boolean quiet) {
        disableNotisButton.setSelected(quiet);
        disableNotisButton.setText(quiet ? StringIds.challenge_enable_notifications : StringIds.challenge_disable_notifications);
    }

    /**
     * Shows the view button when the user already has an entry in the challenge, otherwise the
     * upload button.
     */
    public void updateMediaButtons(SocialChallenge challengeToUpdate) {
        Medium medium = PhotoChallengeUtils.findLatestUserMedium(challengeToUpdate);
        if (medium != null) {
            showViewButton();
        } else {
            showUploadButton();
        }
    }

    /**
     * Replaces the model from outside and updates only the media buttons; the bound views must
     * exist when this is called.
     */
    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        updateMediaButtons(challenge);
    }

    /**
     * Example: newInstance("42", false) stores id "42" and turns off the spinner, so refresh hides
     * the content without showing progress.
     */
    public static SocialChallengesDetailsFragment newInstance(String challengeId, boolean showTrackingLoading) {
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putBoolean("ChallengeUtils:KEY_PROGRESS_BAR_ENABLED", showTrackingLoading);

        SocialChallengesDetailsFragment fragment = new SocialChallengesDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing until a challenge is known. Otherwise it hides the content, with or without the
     * spinner, and starts a new details fetch.
     */
    @Override
    public void refresh() {
        if (challenge == null) {
            return;
        }
        Bundle args = getArguments();
        // the progress bar is shown unless the arguments turn it off
        boolean showProgressBar = args == null || args.getBoolean("ChallengeUtils:KEY_PROGRESS_BAR_ENABLED");
        if (showProgressBar) {
            showLoading();
        } else {
            hideContent();
        }

        // Disposing first keeps a single details request alive; on the first refresh this is the
        // subscribeChallenge subscription from onActivityCreated.
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }

        detailsDisposable = fetchChallengeDetails(challengeService, challenge);
    }

    /**
     * Registers with EventBus as a sticky subscriber, so a sticky event already posted for a
     * subscribed type arrives on registration. The isRegistered check avoids registering twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }

        // The flag is cleared before the dialog opens, so a deferred consent request is shown
        // once.
        if (pendingConsent) {
            pendingConsent = false;
            showConsentDialog();
        }
    }

    /**
     * Toggles the notification setting on the server and updates the button only after the server
     * confirms.
     */
    @OnClick(R.id.disable_notification)
    void onDisableNotificationsClick() {
        // The button's selected state is the current quiet setting, so its inverse is the new
        // value to send.
        boolean quiet = !disableNotisButton.isSelected();
        if (disableNotisDisposable != null) {
            disableNotisDisposable.dispose();
        }
        disableNotisDisposable = challengeService.setHideNotifications(challenge, quiet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeParticipant>() {
                    @Override
                    public void onNext(ChallengeParticipant challengeParticipant) {
                        updateDisableNotisButton(quiet);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiErrorUtils.handleGenericError(e, null, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reloads the challenge details when a refresh event is posted.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Records the invite action with the challenge name in analytics before opening the invite
     * screen.
     */
    @OnClick(R.id.invite_button)
    protected void onInviteButtonClicked() {
        TrackingState state = new TrackingState();
        state.getParams().putString("challengeName", this.challenge.getName());
        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.SEND_CHALLENGE_TO_FRIEND, state);
        InviteFriendToChallengeActivity.start(getContext(), this.challenge);
    }

    /**
     * Nutrition quizzes must pass the start time check first, then go through the server
     * membership check. Photo challenges go through the membership check directly. Every other
     * challenge skips the check and goes straight to the disclaimer step.
     */
    @OnClick(R.id.join_button)
    protected void onJoinButtonClicked() {
        SocialChallenge challengeToJoin = challenge;
        if (ChallengeUtils.isNutritionQuizChallenge(challengeToJoin)) {
            if (ChallengeUtils.validateStartTime(getContext(), challengeToJoin)) {
                checkJoinEligibility();
            }
        } else {
            if (challengeToJoin.isPhotoChallenge()) {
                checkJoinEligibility();
            } else {
                joinWithDisclaimer();
            }
        }
    }

    /**
     * Asks for confirmation, with wording for photo or regular challenges; only confirmation leads
     * to leaveChallenge.
     */
    @OnClick(R.id.leave_button)
    protected void onLeaveButtonClicked() {
        SocialChallenge challengeToLeave = challenge;
        String message = challengeToLeave.isPhotoChallenge()
                ? getString(StringIds.leave_photo_challenge_message)
                : getString(StringIds.leave_challenge_message);
        DialogHelper.getInstance().showAlertDialog(
                getActivity(),
                getString(StringIds.leave_challenge_title),
                message,
                this::onLeaveConfirmed);
    }

    /**
     * Whatever the grant results, this clears the requesting flag, marks storage as denied and
     * asks for camera and storage again. When that call returns true, the consent dialog is
     * deferred to onResume through pendingConsent.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(false);
        PermissionManager.markStorageDenied(getActivity());
        boolean waitForResult = PermissionManager.requestCameraAndStorage(getActivity());
        if (waitForResult) {
            pendingConsent = true;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Upload is allowed only after the challenge has started and only when the user has no entry
     * yet; each refusal shows its own message dialog.
     */
    @OnClick(R.id.button_upload_data)
    void onUploadClick() {
        if (ChallengeUtils.isStartPassedSafely(challenge)) {
            if (!PhotoChallengeUtils.hasUserMedia(challenge)) {
                boolean waitForResult = PermissionManager.requestCameraAndStorage(getActivity());
                // A false result from the permission request stops here; a true result goes on to
                // the consent dialog.
                if (!waitForResult) {
                    return;
                }
                showConsentDialog();
            } else {
                DialogHelper.getInstance().showMessageDialogWithListener(getActivity(), "", getString(StringIds.photo_challenge_already_uploaded), null);
            }
        } else {
            DialogHelper.getInstance().showMessageDialogWithListener(getActivity(), "", getString(StringIds.photo_challenge_not_started), null);
        }
    }

    /**
     * Loads the challenge again by id and opens the comments screen for the user's latest entry.
     * This shares detailsDisposable, so a click cancels a details load still in progress.
     */
    @OnClick(R.id.button_view_challenge)
    void onViewClick() {
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }
        detailsDisposable = ChallengeService.getInstance()
                .getChallenge(challenge.getId())
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<SocialChallenge>() {
                    @Override public void onNext(SocialChallenge loadedChallenge) {
                        Medium medium = PhotoChallengeUtils.findLatestUserMedium(loadedChallenge);
                        // When the reloaded challenge has no entry for the user, nothing opens and
                        // no message is shown.
                        if (medium != null) {
                            Intent intent = CommentsActivity.newMediumIntent(SocialChallengesDetailsFragment.this.getContext(), loadedChallenge.getName(), medium.getId(), false, false);
                            Context context = SocialChallengesDetailsFragment.this.getContext();
                            context.startActivity(intent);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override public void onComplete() {
                    }
                });
    }

    /**
     * Called with the team the user picked and joins the current challenge as that team.
     */
    @Override
    public void onTeamSelected(ChallengeTeam team) {
        joinWithTeam(challenge, team);
    }

    /**
     * Pairs the refreshed challenge, which may be null, with the creator name string so both reach
     * onNext as one zipped value.
     */
    private static class ChallengeWithCreator {
        private SocialChallenge challenge;
        private String          creatorName;

        public ChallengeWithCreator(SocialChallenge challenge, String creatorName) {
            this.challenge = challenge;
            this.creatorName = creatorName;
        }

        public SocialChallenge getChallenge() {
            return challenge;
        }

        public String getCreatorName() {
            return creatorName;
        }
    }
}
