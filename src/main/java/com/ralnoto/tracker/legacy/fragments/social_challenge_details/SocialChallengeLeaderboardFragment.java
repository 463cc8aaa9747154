/*
 * Shows a social challenge's leaderboard, or a message explaining why it can't be shown, and runs
 * the join flow for the challenge. Every load goes through refresh, which is called from onCreate,
 * createAdapter, the refresh menu item and EventBus refresh events. Refresh cancels any load in
 * flight and starts loadChallenge, whose result updates the adapter and picks what to show. When
 * the leaderboard applies, the shared LeaderboardPager loads the first window into
 * showParticipants; onRetry and onLoadMore then extend it backwards and forwards, and each path
 * ends by syncing the adapter's paging flags. Subscriptions are kept in fields, disposed when a
 * request restarts and again in onDestroy, and the pager is released in onDestroyView.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.LeaderboardUserListener;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeLeaderboardAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.leaderboard.LeaderboardPager;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.ChatScrollToQuestionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewChallengeCounterEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountChallengeGeneralEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountGroupChallengesEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.parceler.Parcels;

public class SocialChallengeLeaderboardFragment extends RecyclerListFragment implements Refreshable, LeaderboardUserListener {

  /**
   * Key for the challenge name in screen-tracking params, prefixed with the class's simple name.
   */
  public static final String TRACKING_STATE_CHALLENGE_NAME_KEY = SocialChallengeLeaderboardFragment.class.getSimpleName() + "TRACKING_STATE_CHALLENGE_NAME_BUNDLE_KEY";

  /**
   * Set by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound views
   * again.
   */
  private Unbinder unbinder;

  /**
   * Bound views are null before onCreateView and after unbind, and loadChallenge's onNext checks
   * joinButton for that state.
   */
  @BindView(ViewIds.progress_bar)
  ProgressBar mProgressBar;

  @BindView(ViewIds.error_text_view)
  TextView mErrorTextView;

  @BindView(ViewIds.join_button)
  Button joinButton;

  private String challengeId;
  private String challengeName;

  /**
   * Most recent challenge delivered by loadChallenge, null until the first load completes; the
   * join flow and onUserSelected read it.
   */
  private SocialChallenge challenge;

  /**
   * Shared by loadChallenge and openUserMedium, so starting either one disposes whichever request
   * is still running.
   */
  private Disposable loadDisposable;

  private Disposable joinDisposable;

  private Disposable participationDisposable;

  private SocialChallengeLeaderboardAdapter<ChallengeLeaderboardUser> adapter;

  /**
   * One pager instance serves every refresh; its hasPrevious, hasNext and getPrecedingCount feed
   * the adapter's paging state.
   */
  private LeaderboardPager pager = new LeaderboardPager(3, 50, 25);

  /**
   * Team taken from the arguments in onCreate. A non-individual challenge with no team gets a
   * message instead of the leaderboard.
   */
  private ChallengeTeam team;

  /**
   * Asks the service whether the user already belongs to the challenge. Disposing the previous
   * check first means only the latest answer reaches onParticipationChecked; errors are only
   * logged.
   */
  private void checkParticipation() {
    if (participationDisposable != null) {
      participationDisposable.dispose();
    }
    participationDisposable = ChallengeService.getInstance()
        .isUserInChallenge(challenge)
        .compose(PagedRequests.ioToMain())
        .subscribe(this::onParticipationChecked, ErrorReporter::logException);
  }

  /**
   * A false answer continues into the join flow; otherwise the user only sees a toast, with
   * separate wording for photo challenges.
   */
  private void onParticipationChecked(Boolean isUserInChallenge) throws Exception {
    if (isUserInChallenge == false) {
      handleNotJoined();
    } else {
      int msg = challenge.isPhotoChallenge() ? StringIds.photo_challenge_already_joined : StringIds.challenge_already_joined;
      ToastUtil.showToastResource(getContext(), msg);
    }
  }

  /**
   * Merges an earlier page into the adapter, positioned using the pager's preceding count, then
   * refreshes the paging flags.
   */
  private void onPreviousLoaded(List<? extends ChallengeLeaderboardUser> users) throws Exception {
    adapter.insertPage(3, users, pager.getPrecedingCount());
    updatePagingState();
  }

  /**
   * Later pages are appended to the end of the list.
   */
  private void onNextLoaded(List<? extends ChallengeLeaderboardUser> users) throws Exception {
    adapter.appendPage(users);
    updatePagingState();
  }

  /**
   * Scrolls so the current user's row sits near the vertical middle of the list.
   */
  private void scrollToOwnRank() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
    if(layoutManager != null && getContext() != null) {
      // Offset is half the list height minus 20dp. Example: a 1000px list at density 2 gives 500 -
      // 40 = 460px, so the row lands 460px below the top.
      int extraSpace = layoutManager.getHeight() / 2 - ViewUtils.dpToPx(getContext(), 20);
      layoutManager.scrollToPositionWithOffset(adapter.findRankPosition(), extraSpace);
    }
  }

  /**
   * Builds the fragment with the challenge id and name in its arguments; onCreate reads them back
   * with the same keys.
   */
  public static SocialChallengeLeaderboardFragment newInstance(String challengeId, String challengeName) {
    SocialChallengeLeaderboardFragment fragment = new SocialChallengeLeaderboardFragment();
    Bundle args = new Bundle();
    args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Same as newInstance, plus the team parcel under KEY_TEAM, which is read in onCreate and again
   * in handleNotJoined.
   */
  public static SocialChallengeLeaderboardFragment newInstanceWithTeam(String challengeId, String challengeName, @NonNull ChallengeTeam team) {
    SocialChallengeLeaderboardFragment fragment = new SocialChallengeLeaderboardFragment();
    Bundle args = new Bundle();
    args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
    args.putParcelable("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
    fragment.setArguments(args);

    return fragment;
  }

  private String currentUserId() {
    return DataSources.getCurrentFenveriaId();
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds3.fragment_social_challenge_leaderboard;
  }

  /**
   * Builds the adapter around the current user's id and registers this fragment for row taps.
   */
  @Override
  protected RecyclerView.Adapter createAdapter() {
    adapter = new SocialChallengeLeaderboardAdapter<>(getActivity(), currentUserId());
    adapter.setUserListener(this);

    // Just in case challenge was loaded
    if(challenge != null) {
      adapter.setChallenge(challenge);
      // Reloading here lets a load that finished before the views existed now run the pager.
      refresh();
    }

    // Adds a divider each time this method runs.
    getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));

    return adapter;
  }

  /**
   * Does nothing without a challenge id. Disposing the running load first keeps an older response
   * from overwriting a newer one.
   */
  @Override
  public void refresh() {
    if (TextUtils.isEmpty(challengeId)) {
      return;
    }

    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    loadDisposable = loadChallenge(challengeId);
  }

  /**
   * Fetches the challenge on the API scheduler and delivers it on the main thread, because onNext
   * touches views.
   */
  private Disposable loadChallenge(String challengeId) {
    return ChallengeService.getInstance()
        .refreshChallengeByIdString(challengeId)
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<SocialChallenge>() {
          @Override
          public void onNext(SocialChallenge challenge) {
            // The parameter shadows the field, so the fragment's field is assigned through the
            // qualified name.
            SocialChallengeLeaderboardFragment.this.challenge = challenge;
            if (adapter != null) {
              adapter.setChallenge(SocialChallengeLeaderboardFragment.this.challenge);
            }
            // Views are not bound yet or already unbound; createAdapter reloads once they exist.
            if (joinButton == null) {
              return;
            }

            // A team challenge opened without a team hides the join button, shows a retryable
            // message, and returns before the status check so the button stays hidden.
            if (!ChallengeUtils.isIndividualChallenge(SocialChallengeLeaderboardFragment.this.challenge) && team == null) {
                joinButton.setVisibility(View.GONE);
                ApiErrorUtils.showMessageHideViewsAndRetry(
                    recyclerView, mProgressBar, mErrorTextView,
                    getString(StringIds.leaderboard_team_challenge_without_team));
                return;

            } else if (!ChallengeUtils.isCurrentUserSubject(SocialChallengeLeaderboardFragment.this.challenge)
                       && !SocialChallengeLeaderboardFragment.this.challenge.isUserParticipant()) {

              // A user who is neither the challenge subject nor a participant gets no list, only a
              // message chosen by whether the challenge has ended. Control still reaches the
              // status check, so a join button can still appear.
              getRecyclerView().setVisibility(View.GONE);
              if (ChallengeUtils.isEnded(SocialChallengeLeaderboardFragment.this.challenge)) {
                ApiErrorUtils.showMessageAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_not_participant_ended));
              } else {
                ApiErrorUtils.showMessageAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_not_participant));
              }

            } else {
              mErrorTextView.setVisibility(View.GONE);

              // The pager reports the participant list, an error and the loading state through
              // three separate callbacks.
              pager.load(SocialChallengeLeaderboardFragment.this.challenge, team,
                  users -> handleParticipants(users),
                  error -> handleError(error),
                  isLoading -> handleLoading(isLoading));
            }
            // The status starts as an empty string, so a null status matches neither ACCEPTED nor
            // FINISHED and the join button is shown.
            String status = "";
            if (SocialChallengeLeaderboardFragment.this.challenge.getStatus() != null) {
              status = SocialChallengeLeaderboardFragment.this.challenge.getStatus().toString();
            }
            // ACCEPTED and FINISHED hide the button; any other status shows it and attaches the
            // click listener again.
            if (status.equals(SocialChallenge.Status.ACCEPTED.toString()) || status.equals(SocialChallenge.Status.FINISHED.toString())) {
              joinButton.setVisibility(View.GONE);
            } else {
              joinButton.setVisibility(View.VISIBLE);
              joinButton.setOnClickListener(joinView -> onJoinClicked(joinView));
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
              // Failures are only logged, so the view keeps its previous state and offers no
              // retry.
              ErrorReporter.logException(e);
          }

          @Override
          public void onComplete() {

          }

          // The box's value may be null, which showParticipants handles as an empty leaderboard.
          private void handleParticipants(@NonNull NullableBox<List<ChallengeLeaderboardUser>> users) throws Exception {
            showParticipants(users.value);
          }

          private void handleError(@NonNull Throwable e) throws Exception {
            onLoadError(e);
          }

          private void handleLoading(@NonNull Boolean isLoading) throws Exception {
            setLoading(isLoading);
          }

          private void onJoinClicked(View joinView) {
            onJoinButtonClicked();
          }
        });
  }

  /**
   * Builds a tracking state referring to this fragment. Returns early when the fragment has no
   * context. Photo challenges try the user's contest photo first; other challenges open the friend
   * screen directly.
   */
  @Override
  public void onUserSelected(ChallengeLeaderboardUser user) {
    TrackingState trackingState = new TrackingState();
    trackingState.setRefer(SocialChallengeLeaderboardFragment.class);

    Context context = getContext();
    if (null == context) return;

    if (challenge.isPhotoChallenge()) {
      openUserMedium(context, user, trackingState);
    } else {
      ChallengeUtils.openFriendScreen(context, user.getId(), user.isValid(), trackingState);
    }
  }

  protected void openCreateChallenge() {
    CreateChallengeActivity.start(getActivity());
  }

  /**
   * Loads the page before the current window. The adapter's loading-previous flag blocks a second
   * request while one is pending.
   */
  @Override
  public void onRetry() {
    if (!adapter.isLoadingPrevious()) {
      pager.loadPrevious(
          users -> onPreviousLoaded(users),
          this::onLoadError,
          adapter::finishPreviousLoad);
    }
  }

  /**
   * Logs the error. If the adapter already has rows, the views are hidden behind a retryable
   * message; otherwise a generic error is shown on the list.
   */
  protected void onLoadError(Throwable error) {
    ErrorReporter.logException(error);
    if (adapter.hasItems()) {
      ApiErrorUtils.showMessageHideViewsAndRetry(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_load_error));
    } else {
      ApiErrorUtils.showGenericError(recyclerView);
    }
  }

  /**
   * Reads the id and name from the arguments, sets the toolbar title when a name exists, and
   * starts the first load before any view is created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
        challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
      }
      if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_NAME")) {
        challengeName = args.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
      }
    }
    team = ChallengeUtils.getTeamFromBundle(getArguments());
    StringUtils.tryAccept(challengeName, this::setToolbarTitle);
    refresh();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(MenuIds.challenge_details, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Binds the views after super has inflated the layout, so the bound fields are valid only from
   * here until onDestroyView.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Disposes the load, join and participation subscriptions so no callback runs after the fragment
   * is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    if (joinDisposable != null) {
      joinDisposable.dispose();
    }
    if (participationDisposable != null) {
      participationDisposable.dispose();
    }
  }

  /**
   * The pager is released together with the views it feeds.
   */
  @Override
  public void onDestroyView() {
    pager.release();
    super.onDestroyView();
    StringUtils.tryAccept(unbinder, Unbinder::unbind);
  }

  /**
   * Delivered on the main thread while this fragment is registered, which is from onResume to
   * onStop.
   */
  public void onEventMainThread(RefreshEvent e) {
    refresh();
  }

  /**
   * Nutrition quiz challenges must pass validateStartTime before the server participation check.
   * Photo challenges go straight to that check, and all other challenges skip it and go to
   * handleNotJoined.
   */
  protected void onJoinButtonClicked() {
    if (ChallengeUtils.isNutritionQuizChallenge(challenge)) {
      if (ChallengeUtils.validateStartTime(getContext(), challenge)) {
        checkParticipation();
      }
    } else if (challenge.isPhotoChallenge()) {
      checkParticipation();
    } else {
      handleNotJoined();
    }
  }

  /**
   * Shows the disclaimer when it is enabled and the challenge isn't shared with the user.
   * Otherwise an individual challenge is joined here, while a team challenge hands its team
   * argument back to the calling activity as an OK result and closes the activity.
   */
  private void handleNotJoined() {
    if (Settings2.isDisclaimerEnabled() && ChallengeUtils.isNotSharedWithUser(challenge)) {
      showDisclaimer((getActivity()));
    } else if (ChallengeUtils.isIndividualChallenge(challenge)) {
      joinChallenge(challenge);
    } else {
      Bundle arguments = getArguments();
      if (arguments != null && arguments.containsKey("ChallengeUtils:KEY_TEAM")) {
        ChallengeTeam team = Parcels.unwrap(arguments.getParcelable("ChallengeUtils:KEY_TEAM"));
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team)));
      }
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  /**
   * Shows a progress dialog before the request, and cancels any earlier join so only one is in
   * flight.
   */
  private void joinChallenge(SocialChallenge challenge) {
    DialogHelper.getInstance().showProgress(getActivity());

    if (joinDisposable != null) {
      joinDisposable.dispose();
    }
    joinDisposable = subscribeJoin(challenge);
  }

  /**
   * On success the local challenge is marked ACCEPTED and participant. Since joinChallenge is
   * passed the fragment's own challenge, later status checks here see the new state.
   */
  private Disposable subscribeJoin(@NonNull final SocialChallenge challenge) {

    return ChallengeService.getInstance()
        .joinChallengeAsUser(challenge)
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChallengeParticipant>() {
          @Override
          public void onNext(ChallengeParticipant participant) {
            DialogHelper.getInstance().dismissProgress();

            TrackingState trackingState = new TrackingState();
            trackingState.getParams().putString("challengeName", challenge.getName());
            TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.CHALLENGE_JOINED, trackingState);

            // Marking the challenge locally lets later status checks hide the join button without
            // waiting for a reload.
            challenge.setStatus(SocialChallenge.Status.ACCEPTED);
            challenge.setUserParticipant(true);

            enableReturnResult();
            // The leaderboard event also reaches this fragment's own handler, which reloads it.
            // Counter events are posted sticky, so subscribers that register later still receive
            // the latest one.
            EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
            EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
            EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
            EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
            EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
            EventBus.getDefault().postSticky(new RefreshMeOverviewChallengeCounterEvent());
            EventBus.getDefault().post(new ChallengeJoinEvent(challenge));
          }

          @Override
          public void onError(@NonNull Throwable e) {
            DialogHelper.getInstance().dismissProgress();

            // For team challenges, an "already in another team" error gets its own snackbar; any
            // other error goes to the generic handler, whose retry action calls joinChallenge
            // again.
            if (!ChallengeUtils.isIndividualChallenge(challenge) && ChallengeUtils.isJoinToAnotherTeam(e)) {
              ApiErrorUtils.showSnackbar(getRecyclerView(), getString(StringIds.challenge_already_in_another_team), null);
            } else {
              ApiErrorUtils.handleGenericError(e, getRecyclerView(), view -> retryJoin(challenge, view));
            }
          }

          @Override
          public void onComplete() {
            // After a successful join of a quiz challenge, the chat is asked to scroll to the
            // question.
            if(challenge.isQuizChallenge()) {
              EventBus.getDefault().post(new ChatScrollToQuestionEvent(true));
            }
          }

          private void retryJoin(SocialChallenge challenge, View view) {
            joinChallenge(challenge);
          }
        });
  }

  /**
   * The return-result flag is only set when the host is SocialChallengesDetailsActivity.
   */
  private void enableReturnResult() {
    FragmentActivity activity = getActivity();
    if (activity instanceof SocialChallengesDetailsActivity) {
      ((SocialChallengesDetailsActivity) activity).setReturnResultOnBack(true);
    }
  }


  /**
   * Handles the create-challenge item and the refresh-participants item; other items go to super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.action_create_challenge) {
      openCreateChallenge();
      return true;
    } else if (item.getItemId() == ViewIds.action_refresh_participants) {
      refreshParticipants();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // These three items from the shared challenge_details menu are hidden on this screen.
    menu.findItem(ViewIds.hidden_action_primary).setVisible(false);
    menu.findItem(ViewIds.action_create_challenge).setVisible(false);
    menu.findItem(ViewIds.hidden_action_secondary).setVisible(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checking isRegistered avoids registering twice when onResume runs again without an onStop in
    // between.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onLoadMore() {
    if (!adapter.isLoadingNext()) {
      pager.loadNext(
          users -> onNextLoaded(users),
          this::onLoadError,
          adapter::finishNextLoad);
    }
  }

  /**
   * Marks the cached participants data stale before reloading, so the refresh doesn't reuse it.
   */
  protected void refreshParticipants() {
    CacheManager.instance.markStale(AnalyticsEvent.GET_CHALLENGE_PARTICIPANTS);
    refresh();
  }

  /**
   * A null or empty list shows the empty-leaderboard message. Otherwise the adapter's rows are
   * replaced, offset by the pager's preceding count. The paging flags are updated in both cases.
   */
  protected void showParticipants(@Nullable List<? extends ChallengeLeaderboardUser> users) {
    if (users == null || users.isEmpty()) {
      mErrorTextView.setVisibility(View.VISIBLE);
      getRecyclerView().setVisibility(View.GONE);
      ApiErrorUtils.showMessageAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_empty));
    } else {
      mErrorTextView.setVisibility(View.GONE);
      getRecyclerView().setVisibility(View.VISIBLE);

      adapter.replaceItems(users, pager.getPrecedingCount());

      // findRankPosition returns -1 when the current user's row is not in the list, so no scroll
      // happens.
      if (adapter.findRankPosition() != -1) {
        // Posting the scroll makes it run after the RecyclerView has laid out the new rows.
        getRecyclerView().post(this::scrollToOwnRank);
      }
    }

    updatePagingState();
  }

  /**
   * Tracks the screen view only when the fragment becomes visible and a challenge name is known.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && !TextUtils.isEmpty(challengeName)) {
      TrackingState trackingState = new TrackingState();
      trackingState.getParams().putString(TRACKING_STATE_CHALLENGE_NAME_KEY, challengeName);
      TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_VIEW_LEADERBOARD_SCREEN_CREATED, trackingState);
    }
  }

  /**
   * Records that the disclaimer was shown; confirming the dialog goes on to join the challenge.
   */
  public void showDisclaimer(@NonNull FragmentActivity activity) {

    TrackingState trackingState = TrackingState.ofRootActivityName(getString(StringIds.challenge_disclaimer_screen_name));
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN,
        trackingState);

    DialogHelper.getInstance().showAlertDialog(activity,
        getString(StringIds.challenge_disclaimer_title),
        getString(StringIds.challenge_disclaimer_message),
        this::onDisclaimerConfirmed);
  }

  private void onDisclaimerConfirmed(DialogInterface dialogInterface, int i) {
    // Can proceed with joining the challenge
    joinChallenge(challenge);
  }

  /**
   * While loading, the list and the error text are hidden. When loading ends, only the progress
   * bar is hidden, and showParticipants or onLoadError decide what else appears.
   */
  protected void setLoading(boolean isLoading) {
    mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if (isLoading) {
      getRecyclerView().setVisibility(View.GONE);
      mErrorTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Copies the pager's hasPrevious and hasNext into the adapter.
   */
  protected void updatePagingState() {
    adapter.setHasPrevious(pager.hasPrevious());
    adapter.setHasNext(pager.hasNext());
  }

  /**
   * Reloads the leaderboard, then removes the event from the sticky store in case it was posted
   * sticky.
   */
  public void onEventMainThread(RefreshChallengeLeaderboardEvent refreshChallengeLeaderboardEvent) {
    refresh();
    EventBus.getDefault().removeStickyEvent(refreshChallengeLeaderboardEvent);
  }

  /**
   * Fetches the challenge again and opens the selected user's contest photo in CommentsActivity.
   * If no usable photo is found, it falls back to the friend screen.
   */
  private void openUserMedium(
      @NonNull Context context,
      @NonNull ChallengeLeaderboardUser user,
      TrackingState trackingState
  ) {
    DialogHelper.getInstance().showProgress(getContext());
    // This reuses loadDisposable, so opening a photo cancels a leaderboard load that is still
    // running.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    //looking for the user's valid contest medium
    loadDisposable = ChallengeService.getInstance()
        .getChallenge(challenge.getId())
        .compose(PagedRequests.ioToMain())
        .subscribeWith(new DisposableObserver<SocialChallenge>() {
          @Override
          public void onNext(SocialChallenge challenge) {
            DialogHelper.getInstance().dismissProgress();
            for (Medium m : challenge.getMedia()) {
              // A medium qualifies when its type is "contest", its subject is a user with the
              // tapped user's id, it is valid, has formats and isn't blocked; the first match is
              // opened.
              if ("contest".equals(m.getType())) {
                Subject subject = m.getSubject();
                if (Subject.Kind.USER.getKind().equals(subject.getKind()) &&
                    TextUtils.equals(subject.getId(), user.getId()) &&
                    m.getValid() && StringUtils.hasItems(m.getFormats()) &&
                    !PhotoChallengeUtils.isBlockedMedium(m)) {
                  Intent intent = CommentsActivity.newMediumIntent(context, challenge.getName(), m.getId(), false, false);
                  context.startActivity(intent);
                  return;
                }
              }
            }
            //no valid posts, so call friend screen instead
            ChallengeUtils.openFriendScreen(context, user.getId(), user.isValid(), trackingState);
          }

          @Override
          public void onError(@NonNull Throwable e) {
              // On failure the progress dialog is dismissed and no screen is opened.
              DialogHelper.getInstance().dismissProgress();
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
