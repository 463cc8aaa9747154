/*
 * Hosts the detail screen for one social challenge. The launch intent carries either a challenge
 * id or a participant id, and getInitialFragment turns it into a hook fragment that looks the
 * challenge up. When showChallenge is called with a loaded challenge, the activity stores it,
 * rebuilds the options menu and swaps the content for a tabbed fragment. The challenge and
 * returnResultOnBack fields are shared state: menu actions and team results read the challenge,
 * and back handling reads the flag to finish with result code 4. dialogFactory is filled during
 * onCreate and used by the flag menu item.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.Depth3Activity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeDetailsTabsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesHookFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import org.parceler.Parcels;

public class SocialChallengesDetailsActivity extends Depth3Activity {
    /**
     * Builds an intent keyed only by challenge id; getInitialFragment checks this key before any
     * other.
     */
    @NonNull
    public static Intent newIntentForChallenge(Context context, @NonNull String id) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", id);
        return intent;
    }

    /**
     * Same as newIntentForChallenge but also parcels a TrackingState for onCreate to unwrap;
     * onCreate builds a state from the screen name when the unwrapped one is null, which is the
     * case the start helpers below rely on by passing null.
     */
    @NonNull
    public static Intent newIntentWithTracking(Context context, @NonNull String id, TrackingState trackingState) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", id);
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        return intent;
    }

    /**
     * Stores the value under a caller-chosen key; unless that key is the challenge-id or
     * participant-id key, getInitialFragment reaches its last branch and looks up a null challenge
     * id.
     */
    @NonNull
    public static Intent newIntentWithExtraKey(Context context, @NonNull String value, @NonNull String extraKey) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra(extraKey, value);
        return intent;
    }

    /**
     * Adds the tab name that showChallenge later hands to the tabs fragment.
     */
    public static Intent newIntentWithActiveTab(Context context, @NonNull String challengeId, String activeTabName) {
        Intent intent = newIntentForChallenge(context, challengeId);
        intent.putExtra("ACTIVE_TAB_NAME_KEY", activeTabName);
        return intent;
    }

    /**
     * Opens the screen by participant instead of challenge; the flag menu item reads the
     * challenge-id extra, so it shows no dialog for screens opened this way.
     */
    public static Intent newIntentForParticipant(Context context, String participantId, String activeTabName) {
        Intent intent = new Intent(context, SocialChallengesDetailsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID", participantId);
        intent.putExtra("ACTIVE_TAB_NAME_KEY", activeTabName);
        return intent;
    }

    public static void startChallengeDetails(Context context, @NonNull SocialChallenge challenge) {
        context.startActivity(newIntentWithTracking(context, challenge.getId(), null));
    }

    /**
     * The caller's onActivityResult receives result code 4 for this request when the screen is
     * left by back after returnResultOnBack was set.
     */
    public static void startChallengeDetailsForResult(Activity context, @NonNull SocialChallenge challenge, int requestCode) {
        context.startActivityForResult(newIntentWithTracking(context, challenge.getId(), null), requestCode);
    }

    public static void startChallengeDetailsWithExtra(Context context, @NonNull String value, @NonNull String extraKey) {
        context.startActivity(newIntentWithExtraKey(context, value, extraKey));
    }

    /**
     * Chooses how the hook fragment finds the challenge: the mere presence of the challenge-id key
     * wins, even with a null value; otherwise a non-empty participant id is used; otherwise it
     * falls back to the challenge-id lookup with whatever that extra holds.
     */
    @Override
    protected Fragment getInitialFragment() {
        Intent intent = getIntent();
        if (intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_ID")) {
            return SocialChallengesHookFragment.newInstanceByChallengeId(intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
        } else if (!StringUtils.isEmptyText(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"))) {
            return SocialChallengesHookFragment.newInstanceByParticipantId(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_PARTICIPANT_ID"));
        } else {
            return SocialChallengesHookFragment.newInstanceByChallengeId(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
        }

    }

    /**
     * Installs the layout's toolbar as the action bar with an up indicator; onOptionsItemSelected
     * routes that home button to onBackPressed.
     */
    protected void setUpToolbar() {
        setSupportActionBar(findViewById(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Stores the challenge for the menu and result handlers, invalidates the menu so
     * onPrepareOptionsMenu re-runs against it, then replaces the content with the tabs fragment.
     */
    public void showChallenge(@NonNull SocialChallenge challenge) {
        this.challenge = challenge;
        invalidateOptionsMenu();
        // Ranks are hidden only when custom settings exist and their flag is explicitly true; a
        // missing custom object or a null flag both give false.
        boolean hideRanks = challenge.getCustom() != null && challenge.getCustom().isHideParticipantRanks() != null ?
                challenge.getCustom().isHideParticipantRanks() : false;
        // The active tab name comes from the intent extra, falling back to an empty string through
        // mapOrDefault when none was supplied.
        replaceFragment(SocialChallengeDetailsTabsFragment.newInstance(challenge.getId(), challenge.getName(), hideRanks, StringUtils.mapOrDefault(getIntent(), i -> i.getStringExtra("ACTIVE_TAB_NAME_KEY"), "")), true);
    }

    /**
     * When true, back navigation finishes with result code 4 instead of the default back
     * behaviour.
     */
    public void setReturnResultOnBack(boolean returnResultOnBack) {
        this.returnResultOnBack = returnResultOnBack;
    }

    @Override
    protected int getTitleId() {
        return StringIds.challengeDetailsTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 1 returns a chosen team: the details tab receives and refreshes it, and for
            // non-individual challenges the teams tab refreshes as well.
            case 1: {
                if (resultCode == RESULT_OK) {
                    ChallengeTeam team = Parcels.unwrap(data.getParcelableExtra("ChallengeUtils:KEY_TEAM"));
                    // Precondition: the content frame holds the tabs fragment when this result
                    // arrives, since the lookup is cast and used without a null check.
                    SocialChallengeDetailsTabsFragment tabs = (SocialChallengeDetailsTabsFragment) getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
                    SocialChallengesDetailsFragment detailsFragment = tabs.getDetailsFragment();
                    if (detailsFragment != null) {
                        detailsFragment.onTeamSelected(team);
                        detailsFragment.refresh();
                    }

                    // challenge stays null until showChallenge runs; in that case the teams tab is
                    // not refreshed.
                    if (challenge != null && !ChallengeUtils.isIndividualChallenge(challenge)) {
                        SocialChallengeTeamsFragment teamsFragment = tabs.getQuizFragment();
                        if (teamsFragment != null) {
                            teamsFragment.refresh();
                        }
                    }
                }
                break;
            }
            // Request 3 only reacts to result code 4: it marks the screen to return 4 on back and
            // reloads every tab; other result codes for this request are ignored.
            case 3: {
                switch (resultCode) {
                    case 4: {
                        setReturnResultOnBack(true);
                        SocialChallengeDetailsTabsFragment tabs = (SocialChallengeDetailsTabsFragment) getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
                        if (tabs != null) {
                            tabs.refreshAllFragments();
                        }
                    }
                }
                break;
            }
            // Any other request code goes to the base class unchanged.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume back; the result flag is consulted only when
        // none does.
        if (!handleFragmentBackPress()) {
            if (returnResultOnBack) {
                // Passes the same result code 4 that this screen handles for request 3 on to its
                // own caller.
                setResult(4);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Null until showChallenge; onPrepareOptionsMenu, the share and flag actions and the
     * team-result handling read it.
     */
    private SocialChallenge challenge;

    private boolean returnResultOnBack;

    /**
     * Package-private so SocialChallengesDetailsActivityInjector can assign it; filled by the
     * Session storage injection in onCreate.
     */
    DialogFactory dialogFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext())
                .storage()
                .inject(this);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setUpToolbar();
        // A supplied tracking state has its root name overwritten with this screen's name before
        // the event is logged; without one, a new state with that root name is used, so the screen
        // event is logged in both cases.
        TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            trackingState.setRootActivityName(getString(StringIds.socialChallengesScreenName));
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_VIEW_CHALLENGE_SCREEN_CREATED, trackingState);
        } else {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_VIEW_CHALLENGE_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.socialChallengesScreenName)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home returns true after delegating to onBackPressed, so the result-on-back rule also
        // applies to the up button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == ViewIds.menuShare) {
            DialogHelper.getInstance().showChallengeDialog(this,
                    SocialShareHelper.challengeUrl(this, challenge),
                    challenge);
            return true;
        } else if (itemId == ViewIds.menuFlag) {
            // Reporting needs the challenge id from the intent; the creator id falls back to an
            // empty string while no challenge is loaded.
            String id = getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID");
            if (id != null) {
                String creatorId = challenge != null ? challenge.getCreatorId() : "";
                DialogFactory.DialogRequest.ChallengeDialogRequest request = new DialogFactory.DialogRequest.ChallengeDialogRequest(StringUtils.nullToEmpty(creatorId), id);
                DialogFragment dialog = dialogFactory.createDialog(request);
                dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        }
        // The flag branch does not return early, so it falls through to the base handler's return
        // value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility changes only once a challenge is loaded. Done and marked are hidden and flag
        // is shown; share is shown only when the global sharing setting is on and the challenge's
        // sharing is public and not group.
        if (challenge != null) {
            Sharing sharing = challenge.getSharing();

            MenuItem done = menu.findItem(ViewIds.menuDone);
            done.setVisible(false);

            MenuItem marked = menu.findItem(ViewIds.menuMarked);
            marked.setVisible(false);

            MenuItem share = menu.findItem(ViewIds.menuShare);
            share.setVisible(Settings2.isChallengeSharingEnabled() && sharing != null && sharing.getThePublic() && !sharing.getGroup());

            MenuItem flag = menu.findItem(ViewIds.menuFlag);
            flag.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to whichever fragment currently fills the content frame,
        // after the base class has handled them.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
