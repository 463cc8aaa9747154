/*
 * Hosts team editing for one challenge, passing the challenge id from createIntent through an
 * intent extra into the teams fragment. When a screen started with request code 5 returns result
 * code 4, it raises resultSet. It also asks the visible content fragment to refresh, if that
 * fragment implements Refreshable. A later back press then finishes with result code 4 so the
 * caller learns of the change; without the flag, back is left to the superclass.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeEditTeamsFragment;

public class SocialChallengeEditTeamsActivity extends Depth3Activity {
    /**
     * Raised only through setResultSet and stays true for the rest of this activity's life.
     */
    private boolean resultSet;

    @NonNull
    public static Intent createIntent(Context context, String challengeId) {
        final Intent intent = new Intent(context, SocialChallengeEditTeamsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        return intent;
    }

    @Override
    protected Fragment getInitialFragment() {
        return SocialChallengeEditTeamsFragment.newInstance(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
    }

    @Override
    protected int getTitleId() {
        return StringIds.challenge_teams_title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is not called here, and results with any other request code are dropped
        // without reaching the fragment.
        if (requestCode == 5) {
            if (resultCode == 4) {
                setResultSet(true);
                final Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
                // The refresh is skipped when the fragment is hidden or not Refreshable, but
                // resultSet has already been raised either way.
                if (fragment != null && fragment.isVisible() && fragment instanceof Refreshable)
                    ((Refreshable) fragment).refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If closeDrawerIfOpen returns true, the press only closed the drawer and the screen stays
        // open.
        if (!closeDrawerIfOpen()) {
            if (resultSet) {
                setResult(4);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.EDIT_CHALLENGE_TEAMS_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }

    public void setResultSet(boolean resultSet) {
        this.resultSet = resultSet;
    }
}
