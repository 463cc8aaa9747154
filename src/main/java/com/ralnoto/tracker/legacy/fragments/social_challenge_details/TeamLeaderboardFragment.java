/*
 * Shows the ranking of all teams in a social challenge, optionally as a team-only ranking whose
 * teams are not clickable. loadTeams refreshes the challenge by id, stores it, requests its teams
 * ordered by rankComparator and hands the list to onTeamsLoaded on the main thread. onTeamsLoaded
 * decides whether the current user may see the list, picks the message shown otherwise and sets up
 * the join button from the challenge status. Selecting a team opens the user details screen for
 * that team, and a RefreshChallengeLeaderboardEvent reloads the data.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeUserDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeLeaderboardTeamsAdapter;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.util.List;

/**
 * Team leaderboard (general) aka all teams
 */
public class TeamLeaderboardFragment extends SocialChallengeTeamsFragment {

    /**
     * The team-only flag travels in the arguments and is read back in onCreate.
     */
    public static TeamLeaderboardFragment newInstance(String challengeId, String challengeName, boolean teamOnlyRanking) {
        TeamLeaderboardFragment instance = new TeamLeaderboardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        arguments.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        arguments.putBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING", teamOnlyRanking);
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * The comparator sets the order of the teams returned by getChallengeTeams.
     */
    private final ChallengeTeam.RankComparator rankComparator = new ChallengeTeam.RankComparator();

    private SocialChallengeLeaderboardTeamsAdapter<ChallengeTeam> teamsAdapter;

    private boolean teamOnlyRanking = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets the challenge here only if one is already loaded; otherwise
        // onTeamsLoaded sets it later. Each call also adds a divider and a sticky header
        // decoration to the recycler view.
        teamsAdapter = new SocialChallengeLeaderboardTeamsAdapter<>(getActivity(), teamOnlyRanking);
        if (getChallenge() != null) {
            teamsAdapter.setChallenge(getChallenge());
            teamsAdapter.notifyDataSetChanged();
        }
        // teams are not clickable when only the team ranking is shown
        if (teamOnlyRanking) {
            teamsAdapter.setTeamClickListener(null);
        } else {
            teamsAdapter.setTeamClickListener(this);
        }

        getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(teamsAdapter));
        return teamsAdapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate so it is already set for any later step that
        // builds the adapter; without the key it stays false.
        if (getArguments() != null && getArguments().containsKey("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING")) {
            teamOnlyRanking = getArguments().getBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Storing the challenge here makes it available to onTeamsLoaded, which reads the challenge
     * field rather than anything in the teams result.
     */
    private ObservableSource<ChallengeTeamsResult> prepareTeamsRequest(SocialChallenge challenge) throws Exception {
        this.challenge = challenge;
        return ChallengeService.getInstance().getChallengeTeams(challenge, rankComparator);
    }

    @Override
    protected io.reactivex.disposables.Disposable loadTeams() {
        // The teams request starts only after the challenge refresh emits, since it needs the
        // refreshed challenge; a failure in either step goes to showLoadError.
        return ChallengeService.getInstance().refreshChallengeByIdString(challengeId)
                .flatMap((SocialChallenge challenge) -> prepareTeamsRequest(challenge))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeTeamsResult>() {
                    @Override
                    public void onNext(ChallengeTeamsResult value) {
                        onTeamsLoaded(value.getData());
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

    @Override
    protected void onTeamsLoaded(@Nullable List<? extends ChallengeTeam> teams) {
        teamsAdapter.setChallenge(getChallenge());
        showContent();
        // The list is shown only to the challenge subject or a participant; anyone else gets the
        // list hidden and a message that depends on whether the challenge has ended.
        if (ChallengeUtils.isCurrentUserSubject(challenge) || challenge.isUserParticipant()) {
            if (StringUtils.isNullOrEmpty(teams)) {
                showError(getString(StringIds.leaderboard_no_teams));
            } else {
                mErrorTextView.setVisibility(View.GONE);
                showTeams(teams);
            }
        } else {
            getRecyclerView().setVisibility(View.GONE);
            if (ChallengeUtils.isEnded(challenge)) {
                ApiErrorUtils.showMessageAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_hidden_challenge_ended));
            } else {
                ApiErrorUtils.showMessageAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(StringIds.leaderboard_hidden_not_participant));
            }
        }
        // A null status becomes the empty string, which matches neither status, so the join button
        // is shown. For example, ACCEPTED or FINISHED hides the button, while any other status
        // shows it and routes clicks to onJoinButtonClicked.
        String challengeStatus = challenge.getStatus() != null ? challenge.getStatus().toString() : "";
        if (SocialChallenge.Status.ACCEPTED.toString().equals(challengeStatus)
                || SocialChallenge.Status.FINISHED.toString().equals(challengeStatus)) {
            joinButton.setVisibility(View.GONE);
        } else {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setOnClickListener(view -> {
                onJoinClicked(view);
            });
        }
    }

    @Override
    protected void showTeams(@NonNull List<? extends ChallengeTeam> teams) {
        teamsAdapter.setTeams(teams);
    }

    /**
     * Removing the sticky event after refreshing keeps a later sticky registration from receiving
     * it again.
     */
    public void onEventMainThread(RefreshChallengeLeaderboardEvent event) {
        refresh();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    private void onJoinClicked(View view) {
        onJoinButtonClicked();
    }

    @Override
    public void onTeamSelected(ChallengeTeam item) {
        // Started from the activity, so the result with request code 1 goes to the activity's
        // onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(
                SocialChallengeUserDetailsActivity.createIntent(getActivity(), getChallenge().getId(),
                        getChallenge().getName(),
                        item), 1);
    }
}
