/*
 * Loads a social challenge by id, then fetches its teams and shows them in a list with dividers
 * and sticky headers; tapping a team returns it to the calling activity and finishes it. Loading
 * is a chain: refreshChallengeByIdString emits the challenge, prepareTeamsRequest stores it in
 * challenge and switches to the teams request, and the result lands on the main thread in
 * onTeamsLoaded or showLoadError. refresh disposes and replaces loadSubscription; it is called
 * from onCreate, onCreateView, the refresh menu item and RefreshEvent. The join path checks the
 * challenge type and membership before opening team selection, sometimes behind a disclaimer
 * dialog.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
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
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.TeamClickListener;
import com.ralnoto.tracker.legacy.adapters.social_challenges.TeamListAdapter;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.parceler.Parcels;

public class SocialChallengeTeamsFragment extends RecyclerListFragment implements Refreshable, TeamClickListener {

  @BindView(R.id.pbUpdating)
  ProgressBar mProgressBar;
  @BindView(R.id.tvErrorMessage)
  TextView mErrorTextView;
  @BindView(R.id.btnRight)
  Button joinButton;
  private Unbinder unbinder;
  /**
   * Set only in prepareTeamsRequest, so it is null until the first challenge loads; the join
   * methods dereference it.
   */
  protected SocialChallenge challenge;
  private Disposable loadSubscription;
  /**
   * Created in createAdapter and filled by showTeams.
   */
  private TeamListAdapter<ChallengeTeam> teamAdapter;
  protected String challengeId;
  /**
   * Membership-check request, replaced on each join attempt.
   */
  private Disposable joinSubscription;

  /**
   * onCreate reads both values; the name is used only as the toolbar title.
   */
  public static SocialChallengeTeamsFragment newInstance(String challengeId, String challengeName) {
    SocialChallengeTeamsFragment fragment = new SocialChallengeTeamsFragment();
    Bundle args = new Bundle();
    args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_challenge_teams;
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    // The empty text comes from getEmptyTextRes, which subclasses may override; both decorations
    // are added to the recycler view each time this runs.
    teamAdapter = new TeamListAdapter<>(getActivity(), getEmptyTextRes());
    teamAdapter.setListener(this);
    getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
    getRecyclerView().addItemDecoration(new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(teamAdapter));
    return teamAdapter;
  }

  protected Disposable loadTeams() {
    // flatMap starts one teams request per emitted challenge, and prepareTeamsRequest stores each
    // challenge before its teams are fetched.
    return ChallengeService.getInstance().refreshChallengeByIdString(challengeId)
        .flatMap(this::prepareTeamsRequest)
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChallengeTeamsResult>() {
          @Override
          public void onNext(ChallengeTeamsResult result) {
            // getData may be null; onTeamsLoaded handles null and empty lists.
            onTeamsLoaded(result.getData());
          }

          @Override
          public void onError(Throwable e) {
            // Errors from either request end here, after which the observer is done, so only a new
            // refresh loads again.
            showLoadError(e);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  public SocialChallenge getChallenge() {
    return challenge;
  }

  @StringRes
  protected int getEmptyTextRes() {
    return R.string.empty_challenges;
  }

  protected void showContent() {
    mProgressBar.setVisibility(View.GONE);
    getRecyclerView().setVisibility(View.VISIBLE);
    mErrorTextView.setVisibility(View.GONE);
  }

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
        String challengeName = args.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
        if (!TextUtils.isEmpty(challengeName)) {
          setToolbarTitle(challengeName);
        }
      }
    }
    // Starts a load before the view exists; onCreateView calls refresh again, which disposes this
    // request and starts another.
    refresh();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_challenge_teams, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    // Replaces the request from onCreate so results arrive once the views are bound.
    refresh();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loadSubscription != null) {
      loadSubscription.dispose();
    }
    if (joinSubscription != null) {
      joinSubscription.dispose();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Disposed here so no result touches the views after they are unbound; disposing again in
    // onDestroy has no further effect in RxJava.
    if (loadSubscription != null) {
      loadSubscription.dispose();
    }
    StringUtils.tryAccept(unbinder, Unbinder::unbind);
  }

  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  protected void onJoinButtonClicked() {
    // Nutrition quiz challenges join only if validateStartTime passes, photo challenges join
    // directly, and all others go straight to team selection. challenge must already be loaded.
    if (ChallengeUtils.isNutritionQuizChallenge(challenge)) {
      if (ChallengeUtils.validateStartTime(getContext(), challenge)) {
        joinChallenge();
      }
    } else if (challenge.isPhotoChallenge()) {
      joinChallenge();
    } else {
      startTeamSelection();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menuCreate) {
      openCreateChallenge();
      // Both handled items return true so super does not process them as well.
      return true;
    } else if (item.getItemId() == R.id.menuRefresh) {
      refreshTeams();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(R.id.menu_message).setVisible(false);
    // menu_message and menuCreate are always hidden, leaving the inflated refresh item.
    menu.findItem(R.id.menuCreate).setVisible(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // registerSticky also delivers the last sticky RefreshEvent at once; the check avoids
    // registering twice.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override
  public void onTeamSelected(ChallengeTeam team) {
    // Returns RESULT_OK with the Parceler-wrapped team under "ChallengeUtils:KEY_TEAM".
    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team)));
    getActivity().finish();
  }

  protected void openCreateChallenge() {
    CreateChallengeActivity.start(getActivity());
  }

  protected void onTeamsLoaded(@Nullable List<? extends ChallengeTeam> data) {
    showContent();

    // A null or empty list shows the reload message instead of the list; showContent ran first, so
    // the progress bar is hidden either way.
    if (data == null || data.isEmpty()) {
      showError(getString(R.string.reload));
    } else {
      showTeams(data);
    }
  }

  private void joinChallenge() {
    if (joinSubscription != null) {
      joinSubscription.dispose();
    }
    // Errors are only logged, so a failed membership check leaves the screen unchanged.
    joinSubscription = ChallengeService.getInstance().isUserInChallenge(challenge)
        .compose(PagedRequests.ioToMain())
        .subscribe(this::onUserInChallenge,
            ErrorReporter::logException);
  }

  private void startTeamSelection() {
    // The disclaimer appears only when the setting is on and the challenge is not shared with the
    // user; otherwise team selection opens with request code 1.
    if (Settings2.isChallengeDisclaimerEnabled() && ChallengeUtils.isNotSharedWithUser(challenge)) {
      showJoinDisclaimer(getActivity());
    } else {
      getActivity().startActivityForResult(SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(), challenge.getName()), 1);
    }
  }

  public void showJoinDisclaimer(@NonNull FragmentActivity activity) {
    // The screen event is tracked before the dialog is shown.
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN,
        TrackingState.ofRootActivityName(getString(R.string.screen_name_challenges)));
    DialogHelper.getInstance().showAlertDialog(activity,
        getString(R.string.join_challenge_title),
        getString(R.string.join_explanation),
        this::onDisclaimerConfirmed);
  }

  private void onUserInChallenge(Boolean userInChallenge) throws Exception {
    // Not yet in the challenge leads to team selection. Already in shows a toast: the team-full
    // message for photo challenges and the in-challenge message for others.
    if (!userInChallenge) {
      startTeamSelection();
    } else {
      int messageRes = challenge.isPhotoChallenge() ? R.string.photo_quiz_team_full : R.string.in_challenge;
      ToastUtil.showToastResource(getContext(), messageRes);
    }
  }

  private ObservableSource<ChallengeTeamsResult> prepareTeamsRequest(SocialChallenge challenge) throws Exception {
    // Storing the challenge here is what getChallenge and the join path later read.
    this.challenge = challenge;
    return ChallengeService.getInstance().fetchChallengeTeams(this.challenge);
  }

  protected void showLoadError(Throwable throwable) {
    ErrorReporter.logException(throwable);
    showError(getString(R.string.reload_challenges));
  }

  protected void refreshTeams() {
    // Marks the GET_CHALLENGE_TEAMS cache entry stale before reloading, which a plain refresh does
    // not do.
    CacheManager.instance.markStale(AnalyticsEvent.GET_CHALLENGE_TEAMS);
    refresh();
  }

  @Override
  public void refresh() {
    // Disposing the previous load means only the latest request's results reach the list.
    if (loadSubscription != null) {
      loadSubscription.dispose();
    }
    loadSubscription = loadTeams();
  }

  protected void showError(String message) {
    // An empty or null message falls back to reload_challenges.
    if (TextUtils.isEmpty(message)) {
      message = getString(R.string.reload_challenges);
    }
    ApiErrorUtils.showMessageHideViewsAndRetry(recyclerView, mProgressBar, mErrorTextView, message);
  }

  protected void showTeams(@NonNull List<? extends ChallengeTeam> challenges) {
    teamAdapter.replaceTeams(challenges);
  }

  private void onDisclaimerConfirmed(DialogInterface dialog, int which) {
    // Reached only by confirming the disclaimer; it opens the same team selection with request
    // code 1.
    getActivity().startActivityForResult(SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(), challenge.getName()), 1);
  }

}
