/*
 * Entry screen for social challenges; start launches it without extras, and it hosts a pager
 * fragment. It overrides createLoadingObservable so the loading step runs
 * SyncHelper.syncRemaining. When a screen started with request code 2 returns result code 4,
 * refreshFragment asks the pager to refresh its visible children. onCreate applies the theme, sets
 * the layout's toolbar as the action bar with an up arrow, and reports a screen-created analytics
 * event. The up arrow is handled as a back press.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenges.SocialChallengesPagerFragment;
import com.ralnoto.tracker.legacy.utils.SyncHelper;

import io.reactivex.Observable;

public class SocialChallengesActivity extends Depth3Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SocialChallengesActivity.class));
    }

    @Override
    protected Fragment getInitialFragment() {
        return new SocialChallengesPagerFragment();
    }

    @Override
    protected int getTitleId() {
        return StringIds.social_challenges_title;
    }

    @Override
    @NonNull
    protected <T> Observable<T> createLoadingObservable() {
        return SyncHelper.syncRemaining();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request or result codes are ignored, and the superclass is not called.
        if (requestCode == 2 && resultCode == 4)
            refreshFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setupToolbar();
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.social_challenges_screen_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up button maps to onBackPressed, so the screen closes the same way as with the
        // system back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void refreshFragment() {
        // The cast relies on the content frame holding the pager fragment that getInitialFragment
        // supplies; a fragment of another type would throw ClassCastException. An empty frame
        // gives null, and the refresh is skipped.
        final SocialChallengesPagerFragment pagerFragment = (SocialChallengesPagerFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.contentFrame);
        if (pagerFragment != null) pagerFragment.refreshVisibleChildren();
    }

    public void setupToolbar() {
        // The toolbar is looked up from the layout by id; getSupportActionBar can still return
        // null afterwards, hence the check below.
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.ic_home_as_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
