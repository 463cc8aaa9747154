/*
 * Shows the leaderboard for one team within a challenge. createIntent packs the challenge id, the
 * name and the team, wrapped with Parceler, into extras. getInitialFragment reads them back and
 * keeps the id and name in fields. It also shows the name as the toolbar title when a toolbar
 * exists, and builds the leaderboard fragment for the team. In onCreate, after the superclass
 * call, the theme is applied and the toolbar is installed as the action bar, with an up arrow that
 * triggers back handling. A screen-created analytics event is then reported.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

import org.parceler.Parcels;

public class SocialChallengeUserDetailsActivity extends Depth3Activity {

    /**
     * Filled from the intent in getInitialFragment; stays null when the matching extra is absent.
     */
    private String challengeId;
    private String challengeName;


    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull String challengeId, String challengeName, @NonNull ChallengeTeam team) {
        final Intent intent = new Intent(context, SocialChallengeUserDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        intent.putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        return intent;
    }

    @Override
    protected Fragment getInitialFragment() {
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_ID"))
                challengeId = intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID");
            if (intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_NAME")) {
                challengeName = intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_NAME");
                // The toolbar field is inherited and may be null, in which case the name is not
                // shown as the title.
                if (this.toolbar != null)
                    this.toolbar.setTitle(challengeName);
            }
        }
        // The team is read with the key createIntent uses, and the cast fixes the unwrapped value
        // to ChallengeTeam.
        final ChallengeTeam team = (ChallengeTeam) Parcels.unwrap(getIntent().getParcelableExtra("ChallengeUtils:KEY_TEAM"));
        return SocialChallengeLeaderboardFragment.newInstanceWithTeam(challengeId, challengeName, team);
    }

    @Override
    protected int getTitleId() {
        return StringIds.challenge_user_details_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is called with this context before applyTheme, and its return value is not
        // used.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setupToolbar();
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CHALLENGE_USER_DETAILS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.challenge_user_details_screen_name)));
    }

    public void setupToolbar() {
        // Without a toolbar, no action bar is installed and no up arrow appears.
        if (this.toolbar == null)
            return;
        setSupportActionBar(this.toolbar);
        // A navigation click goes to onBackPressed, so the up arrow behaves like the system back
        // key.
        this.toolbar.setNavigationOnClickListener((v) -> onBackClicked(v));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.ic_home_as_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }
}
