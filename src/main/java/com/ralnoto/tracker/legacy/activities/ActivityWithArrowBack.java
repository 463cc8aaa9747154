/*
 * Hosts a single fragment under a toolbar with an up arrow, chosen from an int screen code.
 * Callers build the intent with createIntent, or with start or startWithParams, which put the code
 * and an optional params bundle into extras. On first creation onCreate reads them back, asks
 * createFragment for the fragment and hands it to replaceFragment. An unknown code yields null,
 * and the activity finishes at once.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.fragments.FeelingsFragment;
import com.ralnoto.tracker.legacy.fragments.FriendDirectoryFragment;
import com.ralnoto.tracker.legacy.fragments.FriendsFragment;
import com.ralnoto.tracker.legacy.fragments.SocialChallengesFragment;
import com.ralnoto.tracker.legacy.fragments.devices.HuaweiHealthConnectFragment;
import com.ralnoto.tracker.legacy.fragments.devices.ServiceConnectionFragment;
import com.ralnoto.tracker.legacy.fragments.devices.ExternalServiceConnectionFragment;
import com.ralnoto.tracker.legacy.view.dashboard.ServiceKeys;

/**
 * One screen with an up arrow whose content is picked by a screen code: 43971 and 43976 the user
 * directory, 43975 the quality-of-life (feelings) questions, 43977 the native service, 43978 the
 * challenges list, 43980 any other service, 43981 the Huawei connection. Other codes close the
 * screen. The params bundle becomes the fragment's arguments.
 */
public class ActivityWithArrowBack extends ToolbarActivity {

    /**
     * Both keys are private, so these extras are only written by createIntent and read in
     * onCreate.
     */
    private static final String EXTRA_SCREEN_CODE = "extra_screen_code";
    private static final String EXTRA_PARAMS = "extra_params";

    public static Intent createIntent(Context context, int screenCode, @Nullable Bundle params) {
        Intent intent = new Intent(context, ActivityWithArrowBack.class);
        intent.putExtra(EXTRA_SCREEN_CODE, screenCode);
        if (params != null) {
            intent.putExtra(EXTRA_PARAMS, params);
        }
        return intent;
    }

    public static void start(Context context, int screenCode) {
        context.startActivity(createIntent(context, screenCode, null));
    }

    public static void startWithParams(Context context, int screenCode, Bundle params) {
        context.startActivity(createIntent(context, screenCode, params));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation onCreate stops here and builds no fragment; only the first creation picks
        // one.
        if (savedInstanceState != null) {
            return;
        }
        Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
        // Without params an empty bundle takes their place, so the cases can read keys freely: a
        // missing int reads as 0 and a missing string as null.
        if (params == null) {
            params = new Bundle();
        }
        // A missing screen code reads as 0, which matches no case, so the activity finishes.
        Fragment fragment = createFragment(getIntent().getIntExtra(EXTRA_SCREEN_CODE, 0), params);
        if (fragment == null) {
            finish();
            return;
        }
        replaceFragment(fragment);
    }

    @Nullable
    private Fragment createFragment(int screenCode, Bundle params) {
        switch (screenCode) {
            // 43970 gives the friends list.
            case 43970:
                return new FriendsFragment();
            case 43971:
            case 43976:
                return new FriendDirectoryFragment();
            case 43975:
                return new FeelingsFragment();
            case 43977:
                return ServiceConnectionFragment.newInstance(params.getInt("bundle_key_services_connected"));
            case 43978:
                // The title changes only when a suffix was sent; otherwise the screen keeps its
                // default title.
                String suffix = params.getString(ServiceKeys.BUNDLE_KEY_CHALLENGES_TITLE_SUFFIX);
                if (suffix != null) {
                    setTitle(suffix);
                }
                return new SocialChallengesFragment();
            case 43980:
                return ExternalServiceConnectionFragment.newInstance(params.getString("bundle_key_service_id"),
                        params.getString("bundle_key_service_name"), params.getInt("bundle_key_services_connected"));
            case 43981:
                // Only this case hands the whole params bundle over as the fragment's arguments.
                Fragment huawei = new HuaweiHealthConnectFragment();
                huawei.setArguments(params);
                return huawei;
            default:
                return null;
        }
    }
}
