/*
 * Hosts the list of teams for one challenge, carrying the challenge id and name from createIntent
 * as intent extras into the teams fragment. onCreate reports a screen-created event. Its tracking
 * state names the screen with a string resource rather than with this class.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment;

public class SocialChallengeTeamsActivity extends Depth3Activity {

    @NonNull
    public static Intent createIntent(Context context, String challengeId, String name) {
        final Intent intent = new Intent(context, SocialChallengeTeamsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_NAME", name);
        return intent;
    }

    @Override
    protected Fragment getInitialFragment() {
        // Both extras are read with the keys createIntent writes; a missing extra reaches the
        // fragment as null.
        return SocialChallengeTeamsFragment.newInstance(
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"),
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_NAME")
        );
    }

    @Override
    protected int getTitleId() {
        return StringIds.challenge_teams_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString resolves the screen-name resource for the current locale, so the tracked name
        // follows the device language.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CHALLENGE_TEAMS_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.challenge_teams_screen_name)));
    }
}
