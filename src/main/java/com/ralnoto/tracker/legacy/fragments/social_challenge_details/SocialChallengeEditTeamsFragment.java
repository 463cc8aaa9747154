/*
 * Shows the teams of one social challenge in a list and lets the user add a team while the
 * challenge has not started. refresh fetches the challenge by its id, stores it and then fetches
 * its teams, switching the view between a progress bar, the list and an error message. The
 * add-team dialog sends a create request, and its result is appended to the adapter and reported
 * to a hosting edit-teams activity. Requests run on the API scheduler, deliver on the main thread,
 * and are held in one CompositeDisposable created in onCreate. A sticky event-bus registration
 * made in onResume lets a RefreshEvent trigger the same reload.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditTeamsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.TeamClickListener;
import com.ralnoto.tracker.legacy.adapters.social_challenges.TeamListAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.dialogs.TextEntryDialog;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class SocialChallengeEditTeamsFragment extends RecyclerListFragment implements Refreshable, TeamClickListener {

  /**
   * Bound in onCreateView and set back to null by the unbinder in onDestroyView, so they hold
   * views only during the view's lifetime.
   */
  @BindView(ViewIds.progress_bar) ProgressBar mProgressBar;
  @BindView(ViewIds.error_text_view) TextView mErrorTextView;

  /**
   * Created in onCreate and disposed in onDestroy. refresh and addTeam each keep at most one of
   * their own subscriptions inside it.
   */
  private CompositeDisposable disposables;
  private Unbinder unbinder;
  private TeamListAdapter<ChallengeTeam> teamsAdapter;
  private ChallengeService apiService;
  private SocialChallenge challenge;
  private String challengeId;
  /**
   * Kept so that the retry action on a failed create can resend the last submitted name.
   */
  private String pendingTeamName;
  private MenuItem addMenuItem;
  private Disposable addTeamSubscription;
  private Disposable loadTeamsSubscription;
  private List<String> existingTeamNames = new ArrayList<>();
  private TextEntryDialog.EntryCallback teamNameListener = new TextEntryDialog.EntryCallback() {
    @Override
    public void onEntrySubmitted(TextEntryDialog.EntryMode mode, int entryIdentifier, String entry) {
      // Only ADD is handled; any other mode does nothing.
      switch (mode) {
        case ADD:
          pendingTeamName = entry;
          addTeam(entry);
          break;
      }
    }
  };

  @Override
  protected int getLayoutId() {
    return LayoutIds.fragment_social_challenge_edit_teams;
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    // The empty-list message comes from getEmptyMessageRes, so a subclass that overrides it
    // changes this text as well.
    teamsAdapter = new TeamListAdapter<>(getActivity(), getEmptyMessageRes());
    teamsAdapter.setListener(this);
    getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
    getRecyclerView().addItemDecoration(new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(teamsAdapter));
    return teamsAdapter;
  }

  protected
  Disposable addTeamRequest(ChallengeService apiService, String teamName) {
    return apiService.createChallengeTeam(teamName, challenge)
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<ChallengeTeam>() {
              @Override
              public void onNext(ChallengeTeam team) {
                DialogHelper.getInstance().dismissProgress();
                // The view may already be gone when the response arrives. In that case the
                // visibility changes are skipped, but the adapter still receives the new team.
                if (getView() != null) {
                  recyclerView.setVisibility(View.VISIBLE);
                  mErrorTextView.setVisibility(View.GONE);
                }
                teamsAdapter.addTeam(team);
                // Marks the host's result as set, so the screen that opened the editor can tell
                // that a team was added.
                notifyParentActivity(true);
              }

              @Override
              public void onError(Throwable e) {
                DialogHelper.getInstance().dismissProgress();
                // The retry listener resends pendingTeamName, the most recently submitted name,
                // and goes through addTeam again, which shows progress and replaces this request.
                ApiErrorUtils.handleGenericError(e, recyclerView, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    addTeam(pendingTeamName);
                  }
                });
              }

              @Override
              public void onComplete() {
              }
            });
  }

  private
  void addTeam(@NonNull String teamName) {
    // TextUtils.isEmpty is true for both null and "", so neither shows a progress dialog or sends
    // a request.
    if (TextUtils.isEmpty(teamName)) {
      return;
    }
    DialogHelper.getInstance().showProgress(getActivity());
    // Only one create request is tracked. Removing the previous one from the composite also
    // disposes it before the new one is added.
    if (addTeamSubscription != null) {
      disposables.remove(addTeamSubscription);
    }
    disposables.add(addTeamSubscription = addTeamRequest(apiService, teamName));
  }

  private
  ObservableSource<ChallengeTeamsResult> fetchChallengeTeams(ChallengeService apiService, SocialChallenge challenge) throws Exception {
    // The loaded challenge is stored here, inside the chain, before its teams are fetched. The
    // menu rule, the screen title, adding a team and onTeamSelected all read this field, which
    // stays null until the first load gets this far. The cached teams page is marked stale, so the
    // server's list replaces it (an expired legacy page is kept beside the refreshed one and
    // emitted after it: a renamed team showed its old name again).
    this.challenge = challenge;
    CacheManager.instance.markStale(AnalyticsEvent.GET_CHALLENGE_TEAMS);
    return apiService.fetchChallengeTeams(this.challenge);
  }

  protected
  Disposable loadTeamsRequest(ChallengeService apiService) {
    // Two-step chain: the challenge from getChallenge feeds fetchChallengeTeams, so a failure in
    // either step reaches onError once.
    return apiService.getChallenge(challengeId)
            .flatMap(challenge -> fetchChallengeTeams(apiService, challenge))
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> onTeamsRequestStarted(disposable))
            .doAfterTerminate(this::hideProgress)
            .subscribeWith(new DisposableObserver<ChallengeTeamsResult>() {
              @Override
              public void onNext(ChallengeTeamsResult challengeTeamsResult) {
                if (addMenuItem != null) {
                  // Here challenge is the field stored during the chain. Updating the button here
                  // covers the case where the options menu was created before the challenge was
                  // loaded.
                  addMenuItem.setVisible(!ChallengeUtils.isStartPassedSafely(challenge));
                }

                SocialChallengeEditTeamsFragment.this.setToolbarTitle(challenge.getName());
                showTeams(challengeTeamsResult.getData());
              }

              @Override
              public void onError(Throwable e) {
                showLoadError(e);
              }

              @Override
              public void onComplete() {
              }
            });
  }

  @StringRes
  protected
  int getEmptyMessageRes() {
    // Also shown by the adapter as its empty message.
    return StringIds.social_challenge_no_teams;
  }

  protected
  void hideProgress() {
    mProgressBar.setVisibility(View.GONE);
  }

  private
  void onTeamsRequestStarted(Disposable disposable) throws Exception {
    showLoading();
  }

  @Override
  public
  void refresh() {
    // Removing the old load disposes it, so a late response from it cannot overwrite the list
    // produced by a newer refresh.
    if (loadTeamsSubscription != null) {
      disposables.remove(loadTeamsSubscription);
    }
    disposables.add(loadTeamsSubscription = loadTeamsRequest(apiService));
  }

  protected
  void showLoadError(Throwable e) {
    ErrorReporter.logException(e);
    showErrorState();
  }

  public static
  SocialChallengeEditTeamsFragment newInstance(String challengeId) {
    SocialChallengeEditTeamsFragment fragment = new SocialChallengeEditTeamsFragment();
    Bundle args = new Bundle();
    // Read back in onCreate; without this key challengeId stays null.
    args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    fragment.setArguments(args);
    return fragment;
  }

  private
  void openAddTeamDialog() {
    // The -1 identifier comes back to teamNameListener, which only looks at the mode.
    DialogHelper.getInstance()
            .showOptionsDialog(getActivity(), existingTeamNames, TextEntryDialog.EntryMode.ADD, -1, teamNameListener);
  }

  protected
  void refreshTeams() {
    refresh();
  }

  private
  void notifyParentActivity(boolean isResultSet) {
    FragmentActivity parentActivity = getActivity();
    // The instanceof check also handles a null activity, so a detached fragment or any other host
    // is skipped.
    if (parentActivity instanceof SocialChallengeEditTeamsActivity) {
      ((SocialChallengeEditTeamsActivity) parentActivity).setResultSet(isResultSet);
    }
  }

  protected
  void showTeams(@Nullable List<? extends ChallengeTeam> challengeTeams) {
    // A null or empty list is shown as the error state rather than as an empty list.
    if (challengeTeams != null && !challengeTeams.isEmpty()) {
      recyclerView.setVisibility(View.VISIBLE);
      mErrorTextView.setVisibility(View.GONE);
      updateAdapter(challengeTeams);
    } else {
      recyclerView.setVisibility(View.GONE);
      showErrorState();
    }
  }

  protected
  void showLoading() {
    getRecyclerView().setVisibility(View.GONE);
    mProgressBar.setVisibility(View.VISIBLE);
    mErrorTextView.setVisibility(View.GONE);
  }

  private
  void showErrorState() {
    mErrorTextView.setVisibility(View.VISIBLE);
    ApiErrorUtils.showMessageHideViewsAndRetry(
            recyclerView,
            mProgressBar,
            mErrorTextView,
            getString(StringIds.social_challenge_teams_unavailable));
  }

  protected
  void updateAdapter(@NonNull List<? extends ChallengeTeam> challengeTeams) {
    teamsAdapter.replaceTeams(challengeTeams);
  }

  @Override
  public
  void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // apiService must exist before any refresh. The event-bus registration in onResume comes later
    // in the lifecycle, so an event cannot reach refresh first.
    apiService = new ChallengeService();
    refresh();
  }

  @Override
  public
  void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    disposables = new CompositeDisposable();
    setHasOptionsMenu(true);
    Bundle args = getArguments();
    // Without the key, challengeId stays null and the load asks for a null id.
    if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
      challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
    }
  }

  @Override
  public
  void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(MenuIds.menu_edit_teams, menu);
    addMenuItem = menu.findItem(ViewIds.action_add_team);
    // If the challenge is not loaded yet, the button keeps its inflated visibility until the
    // load's onNext sets it.
    if (challenge != null) {
      addMenuItem.setVisible(!ChallengeUtils.isStartPassedSafely(challenge));
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Nullable
  @Override
  public
  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public
  void onDestroy() {
    super.onDestroy();
    // Everything still held by disposables ends here; the teams load already ends in onDestroyView.
    if (disposables != null) {
      disposables.dispose();
    }
  }

  @Override
  public
  void onDestroyView() {
    super.onDestroyView();
    // Ends an in-flight load before the bound views are cleared, since its callbacks touch
    // mProgressBar and the list.
    if (loadTeamsSubscription != null) {
      disposables.remove(loadTeamsSubscription);
    }
    StringUtils.tryAccept(unbinder, Unbinder::unbind);
  }

  public
  void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public
  boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.action_refresh) {
      refreshTeams();
      return true;
    } else if (item.getItemId() == ViewIds.action_add_team) {
      openAddTeamDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public
  void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Search is always hidden here. Add is hidden only once a loaded challenge is known to have
    // started.
    menu.findItem(ViewIds.action_search).setVisible(false);
    if (challenge != null && ChallengeUtils.isStartPassedSafely(challenge)) {
      menu.findItem(ViewIds.action_add_team).setVisible(false);
    }
  }

  @Override
  public
  void onResume() {
    super.onResume();
    // The check avoids registering twice when onResume runs again without an onStop in between.
    // registerSticky also delivers the last posted sticky RefreshEvent, so a refresh posted while
    // the screen was away still triggers a reload.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }
  }

  @Override
  public
  void onStop() {
    super.onStop();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override
  public
  void onTeamSelected(ChallengeTeam team) {
    Intent intent = SocialChallengeTeamDetailsActivity.createIntent(getActivity(), team, challenge.getId());
    // Started from the activity, not the fragment, so the result for request code 5 arrives in the
    // activity's onActivityResult.
    getActivity().startActivityForResult(intent, 5);
  }
}
