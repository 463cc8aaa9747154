/*
 * Supplies the drawer base class with the fragment, drawer slot and title it reads through the
 * three overrides. createIntent and launch are the ways to open this screen.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;

/**
 * The points screen: hosts ExtendedRewardFragment under the drawer's rewards entry.
 */
public class ExtendedRewardsActivity extends NavigationDrawerActivity {

    /**
     * CLEAR_TOP brings an existing instance in the task to the front, like the rewards history.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        final Intent intent = new Intent(context, ExtendedRewardsActivity.class);
        // setFlags replaces rather than adds, so CLEAR_TOP is the only flag set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void launch(@NonNull Context context) {
        context.startActivity(createIntent(context));
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        // Returns a new fragment on each call.
        return ExtendedRewardFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // Slot 0 when the setting puts rewards first, otherwise slot 4.
        return Settings2.isRewardsFirstInDrawer() ? 0 : 4;
    }

    @StringRes
    @Override
    protected int getTitleId() {
        return StringIds.rewardsTitle;
    }
}
