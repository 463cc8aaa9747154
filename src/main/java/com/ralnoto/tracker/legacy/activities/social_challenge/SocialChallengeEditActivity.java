/*
 * Hosts the challenge edit screen: the challenge id goes from createIntent into an intent extra,
 * and getInitialFragment hands it to the edit fragment. The resultSet flag decides how back
 * navigation ends. The flag is raised when a screen started with request code 5 returns result
 * code 4. With the flag set, a back press finishes this activity with result code 4 so its caller
 * is told; without it, back handling is left to the superclass. Other activity results, and all
 * permission results, are forwarded to the fragment in the content frame.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesEditFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class SocialChallengeEditActivity extends Depth3Activity {
    /**
     * Set only through setResultSet and never reset in this class; once true, the next back press
     * finishes with result code 4 instead of the default back handling.
     */
    private boolean resultSet;

    @NonNull
    public static Intent createIntent(Context context, SocialChallenge socialChallenge) {
        final Intent intent = new Intent(context, SocialChallengeEditActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", socialChallenge.getId());
        return intent;
    }

    @Override
    protected Fragment getInitialFragment() {
        // If the extra is absent, getStringExtra returns null and the fragment is created with a
        // null id.
        return SocialChallengesEditFragment.newInstance(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
    }

    @Override
    protected int getTitleId() {
        return StringIds.social_challenges_title;
    }

    @Override
    protected void enableHomeAsUp() {
        super.enableHomeAsUp();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_home_as_up);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 5 are consumed here and never reach the fragment. Result code 4
        // raises resultSet; any other result code is ignored.
        if (requestCode == 5) {
            if (resultCode == 4) {
                setResultSet(true);
            }
        } else {
            // Every other result goes to the edit fragment, but only while it is visible; a hidden
            // or absent fragment drops the result.
            final SocialChallengesEditFragment fragment = getEditFragment();
            if (fragment != null && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When closeDrawerIfOpen returns true, the press has been used to close the drawer and
        // nothing else happens.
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
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.EDIT_CHALLENGE_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar up button goes through onBackPressed, so it follows the same drawer check
        // and resultSet rule as the system back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike onActivityResult, this forwards to a content-frame fragment of any type, visible
        // or not, before the superclass sees the result.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns null when the content frame is empty or holds a fragment of another type.
     */
    private SocialChallengesEditFragment getEditFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        if (fragment instanceof SocialChallengesEditFragment) {
            return (SocialChallengesEditFragment) fragment;
        }
        return null;
    }

    /**
     * Public so code outside this activity can mark the challenge as changed; see resultSet.
     */
    public void setResultSet(boolean resultSet) {
        this.resultSet = resultSet;
    }
}
