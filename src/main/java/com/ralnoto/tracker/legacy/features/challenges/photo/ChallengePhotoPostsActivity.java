/*
 * Shows the photo posts of one social challenge. start() puts the challenge id into the intent,
 * and onCreate reads it back, places a ChallengePhotoPostsFragment for that id and records a
 * screen event. A RESULT_OK result for request code 4245 makes the fragment reload. A back press
 * is consumed while any Toggleable fragment reports itself toggled.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.ToolbarActivity;
import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.List;

public class ChallengePhotoPostsActivity extends ToolbarActivity {

    /**
     * Set only by initChallenge, and stays null when the intent has no challenge id, which is why
     * onActivityResult checks it.
     */
    private ChallengePhotoPostsFragment posts;

    /**
     * Only the challenge id is sent. The extra key must match the one initChallenge reads.
     */
    public static void start(@NonNull final Context context, @NonNull final SocialChallenge challenge) {
        Intent intent = new Intent(context, ChallengePhotoPostsActivity.class);

        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challenge.getId());

        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 4245 with RESULT_OK triggers a refresh. super runs for every result
        // afterwards, so other result handling is not skipped.
        if (requestCode == 4245) {
            if (resultCode == Activity.RESULT_OK) {
                if (posts != null) {
                    posts.refresh();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super consumes the press, so the activity stays open whenever
        // any Toggleable fragment answers isToggled() with true.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof Toggleable) {
                    Toggleable toggleable = (Toggleable) fragment;
                    if (toggleable.isToggled()) {
                        return;
                    }
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initChallenge();

        TrackerApplication.getInstance()
                .getAnalytics()
                .trackScreenEvent(ScreenEvent.PHOTO_CHALLENGE_POSTS_SHOWN,
                        TrackingState.ofRootActivityName(getString(StringIds.photoChallengePostsScreen)));
    }

    private void initChallenge() {
        setTitle(getString(StringIds.photoChallengePostsTitle));

        // Without an id no fragment is placed and posts stays null. The only trace is a debug log.
        String challengeId = getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID");
        if (challengeId != null) {
            posts = ChallengePhotoPostsFragment.newInstance(challengeId);

            replaceFragment(posts);
        } else {
            ErrorReporter.logDebug("ChallengeId shouldn't be null");
        }
    }
}
