/*
 * Hosts the challenge template screens. On first creation it places the template list fragment in
 * the fragment container and logs a screen-shown analytics event. Back presses pop the fragment
 * back stack until one entry is left, then close the activity. Permission results are handed to
 * the details fragment, found by its tag.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.ToolbarActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public class CreateChallengeTemplateActivity extends ToolbarActivity {

    /**
     * Launches the activity with a bare intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreateChallengeTemplateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Go back to the previous fragment while more than the root fragment is on the stack
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setTitle(StringIds.challengeTemplatesTitle);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and a new replace would throw away that restored fragment and its state.
        if (savedInstanceState == null) {
            Fragment fragment = new CreateChallengeTemplatesFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.fragmentContainer, fragment);
            FragmentTransactions.commitSafely(ft);
        }

        // Runs on every onCreate, so a rotation or other recreation logs the event again.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CHALLENGE_TEMPLATE_LIST_SHOWN,
                TrackingState.ofRootActivityName(getString(StringIds.rootActivityName)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forward the result to the details fragment, which requests the permissions
        Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag(CreateChallengeTemplateDetailsFragment.class.getSimpleName());
        // The lookup relies on the details fragment having been added with its simple class name
        // as tag; if no such fragment is present, the result is not forwarded.
        if (detailsFragment != null) {
            detailsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
