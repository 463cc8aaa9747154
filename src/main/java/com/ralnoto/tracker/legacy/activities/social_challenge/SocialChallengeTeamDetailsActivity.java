/*
 * Hosts the details screen for one challenge team. createIntent wraps the team with Parceler and
 * stores it as an extra, together with an optional challenge id. getInitialFragment unwraps the
 * team from the same key and hands both values to the details fragment. onCreate reports a
 * screen-created analytics event tagged with this class.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamDetailsFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

import org.parceler.Parcels;

public class SocialChallengeTeamDetailsActivity extends Depth3Activity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull ChallengeTeam team, @Nullable String challengeId) {
        final Intent intent = new Intent(context, SocialChallengeTeamDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        return intent;
    }

    @Override
    protected Fragment getInitialFragment() {
        // The extra keys must match the ones createIntent writes; the cast fixes the unwrapped
        // value to ChallengeTeam.
        return SocialChallengeTeamDetailsFragment.newInstance(
                (ChallengeTeam) Parcels.unwrap(getIntent().getParcelableExtra("ChallengeUtils:KEY_TEAM")),
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID")
        );
    }

    @Override
    protected int getTitleId() {
        return StringIds.challenge_teams_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.EDIT_CHALLENGE_TEAM_DETAILS_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }
}
