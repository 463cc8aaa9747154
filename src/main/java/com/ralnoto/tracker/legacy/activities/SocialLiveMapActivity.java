/*
 * Shows LiveMapFragment as a variant of the social screen that keeps the caller's drawer position
 * and can take a toolbar title. Both start helpers store the drawer index, and startWithTitle also
 * stores a title resource id, which getInitialFragment passes to the fragment as TITLE_RES_ID. The
 * drawer button is mapped to back, and the home-as-up arrow replaces the drawer icon. A location
 * permission result triggers a map refresh when the permission is held, followed by a new location
 * request.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.LiveMapFragment;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.utils.PermissionManager;

import de.greenrobot.event.EventBus;

/**
 * Activity for the Live Map
 *
 */
public class SocialLiveMapActivity extends SocialActivity {

    // ================================================================================================================
    // FIELDS
    // ================================================================================================================

    /**
     * Intent key for the drawer index
     */
    private static final String DRAWER_INDEX_KEY = SocialLiveMapActivity.class.getSimpleName()
            + "ACTIVITY_DRAWER_INDEX_KEY";

    /**
     * Intent key for the toolbar title res id.
     */
    private static final String TOOLBAR_TITLE_RES_KEY =
            SocialLiveMapActivity.class.getSimpleName() + "ACTIVITY_TOOLBAR_TITLE_RES_KEY";

    // ================================================================================================================
    // PUBLIC METHODS
    // ================================================================================================================

    /**
     * Starts the activity
     *
     * @param context            the context
     * @param drawerItemSelected the index of the drawer item
     */
    public static void startWithDrawerIndex(Context context, int drawerItemSelected) {
        Intent intent = new Intent(context, SocialLiveMapActivity.class);
        intent.putExtra(DRAWER_INDEX_KEY, drawerItemSelected);
        context.startActivity(intent);
    }

    /**
     * Start method with title res id.
     *
     * @param context            the context
     * @param drawerItemSelected the drawer index
     * @param titleResId         the res id
     */
    public static void startWithTitle(Context context, int drawerItemSelected, int titleResId) {
        Intent intent = new Intent(context, SocialLiveMapActivity.class);
        intent.putExtra(DRAWER_INDEX_KEY, drawerItemSelected);
        intent.putExtra(TOOLBAR_TITLE_RES_KEY, titleResId);
        context.startActivity(intent);
    }

    // ================================================================================================================
    // ABSTRACT ACTIVITY OVERRIDES
    // ================================================================================================================

    @Override
    protected Fragment getInitialFragment() {
        Fragment fragment = new LiveMapFragment();

        if (getIntent() != null) {
            // -1 stands for "no title", so the fragment gets no arguments at all unless
            // startWithTitle supplied one.
            int res = getIntent().getIntExtra(TOOLBAR_TITLE_RES_KEY, -1);

            if (res != -1) {
                Bundle args = new Bundle();
                args.putInt("TITLE_RES_ID", res);
                fragment.setArguments(args);
            }
        }

        return fragment;
    }

    @Override
    protected int getDrawerPosition() {
        // Falls back to SocialActivity's position of 3 when the intent carries no index.
        return getIntent().getIntExtra(DRAWER_INDEX_KEY, super.getDrawerPosition());
    }

    @Override
    protected void openDrawer() {
        // Calls SocialActivity's onBackPressed, so the drawer control acts as back and is still
        // blocked while a Toggleable fragment is toggled.
        super.onBackPressed();
    }

    @Override
    protected void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();

        // Guarded because getSupportActionBar may return null.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.icHomeAsUp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the live-map icon tinting from SocialActivity is already
        // done.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_LIVE_MAP_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.liveMapScreenName)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.menuRefresh) {
            // SocialActivity's handler runs next; for refresh it also zeroes the badge and posts
            // its own RefreshMap, so subscribers get two events per tap.
            EventBus.getDefault().post(new RefreshMap());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The requesting flag is cleared for every result, before the request code is checked.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);

        if (PermissionManager.isLocationCode(requestCode)) {
            // The map refreshes only if the permission is now held, while the denial is recorded
            // and location is requested again for every location result.
            if (PermissionManager.hasLocationPermissions(this)) {
                EventBus.getDefault().post(new RefreshMap());
            }

            PermissionManager.markLocationDenied(grantResults);
            PermissionManager.requestLocation(this);
        }
    }
}
