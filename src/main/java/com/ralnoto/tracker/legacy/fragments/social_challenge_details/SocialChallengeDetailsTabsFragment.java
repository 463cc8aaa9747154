/*
 * Shows a challenge's details as swipeable tabs: a general tab, a leaderboard or jury tab, and a
 * discussion tab when comments are not hidden and discussion is enabled. onCreate reads the id,
 * name and team-only flag from the arguments, shows a progress dialog and subscribes to the
 * challenge. Each delivered challenge rebuilds the pager adapter, attaches it, selects the
 * requested tab and dismisses the dialog; until then the adapter is empty. The accessors reach
 * into the tab fragments' child managers, and refreshAllFragments walks the visible fragment tree.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

public class SocialChallengeDetailsTabsFragment extends TabbedFragment {

    private String challengeName;
    private String challengeId;
    /**
     * Passed on to TeamLeaderboardFragment; false unless the arguments set it.
     */
    private boolean teamOnlyRanking = false;
    private SocialChallenge challenge;
    private Disposable disposable;
    /**
     * Kept so a rebuild after a later delivery can remove the previous listener before adding a
     * new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Fixed tab positions; the third exists only when showsDiscussionTab is true at load time.
     */
    private static final int INDEX_GENERAL = 0;
    private static final int INDEX_QUIZ = 1;
    private static final int INDEX_DISCUSSION = 2;
    /**
     * Replaced on each challenge load; the accessors null-check it because it may not exist yet.
     */
    private TabsPagerAdapter tabsAdapter;


    /**
     * Looks under fragment_container in the second tab fragment's child manager, and returns null
     * before the adapter has that tab or when the fragment found there is not a
     * TeamLeaderboardFragment.
     */
    @Nullable
    public TeamLeaderboardFragment getQuizFragment() {
        if (tabsAdapter == null || tabsAdapter.getCount() <= INDEX_QUIZ) {
            return null;
        }
        Fragment item = tabsAdapter.getItem(INDEX_QUIZ);
        if (item != null) {
            Fragment fragment = item.getChildFragmentManager().findFragmentById(ViewIds.fragment_container);
            if (fragment instanceof TeamLeaderboardFragment) {
                return (TeamLeaderboardFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Same lookup for the first tab, under details_container, and returns null unless it finds a
     * SocialChallengesDetailsFragment.
     */
    @Nullable
    public SocialChallengesDetailsFragment getDetailsFragment() {
        if (tabsAdapter == null || tabsAdapter.getCount() <= INDEX_GENERAL) {
            return null;
        }
        Fragment item = tabsAdapter.getItem(INDEX_GENERAL);
        if (item != null) {
            Fragment fragment = item.getChildFragmentManager().findFragmentById(ViewIds.details_container);
            if (fragment instanceof SocialChallengesDetailsFragment) {
                return (SocialChallengesDetailsFragment) fragment;
            }
        }
        return null;
    }

    // Empty adapter until the challenge has been loaded
    @Override
    protected TabsPagerAdapter createPagerAdapter() {
        // With an item count of 0 getCount is zero, so no tab is created until onChallengeLoaded
        // installs a sized adapter.
        tabsAdapter = new TabsPagerAdapter(getChildFragmentManager(), 0);
        return tabsAdapter;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_social_challenge_details_tabs;
    }

    @Override
    protected int getPageCount() {
        // Two fixed tabs plus one for discussion. Example: comments not hidden and discussion
        // enabled gives 3; before any challenge is loaded showsDiscussionTab is false, giving 2.
        return 2 + (showsDiscussionTab() ? 1 : 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_NAME")) {
                challengeName = args.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
            }
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING")) {
                teamOnlyRanking = args.getBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING");
            }
        }

        if (!TextUtils.isEmpty(challengeName)) {
            setTitle(challengeName);
        }

        // The progress dialog stays until onChallengeLoaded or the error handler dismisses it.
        DialogHelper.getInstance().showProgress(getContext());
        if (challengeId != null) {
            CacheManager.instance.<SocialChallenge>contains(AnalyticsEvent.GET_CHALLENGE
                    , socialChallenge -> isMatchingChallenge(socialChallenge));
        }
        // Each delivered challenge rebuilds the tabs through onChallengeLoaded. An error only
        // dismisses the dialog and is logged, leaving the empty adapter.
        disposable = ChallengeService.getInstance().subscribeChallenge(
                challengeId,
                this::onChallengeLoaded,
                throwable -> {
                    DialogHelper.getInstance().dismissProgress();
                    ErrorReporter.logException(throwable);
                }
        );

    }

    private boolean isMatchingChallenge(SocialChallenge socialChallenge) {
        return TextUtils.equals(socialChallenge.getId(), challengeId);
    }


    /**
     * The challenge field is set before the adapter is built because getPageCount and
     * showsDiscussionTab read it, so the tab count follows the loaded challenge.
     */
    private void onChallengeLoaded(SocialChallenge socialChallenge) throws Exception {
        challenge = socialChallenge;
        tabsAdapter = new TabsPagerAdapter(getChildFragmentManager(), getPageCount());
        tabsAdapter.bindChallenge(challenge);
        getViewPager().setAdapter(tabsAdapter);
        // The limit equals the page count, so every tab stays alive offscreen and swiping does not
        // recreate them.
        getViewPager().setOffscreenPageLimit(getPageCount());
        getTabLayout().setViewPager(getViewPager());
        // Removes the listener from an earlier delivery so listeners do not pile up.
        if (pageChangeListener != null) {
            getViewPager().removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard on each tab switch; getActivity is null once the
                // fragment is detached.
                if (getActivity() != null) {
                    ViewUtils.hideKeyboard(getActivity().getCurrentFocus());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        getViewPager().addOnPageChangeListener(pageChangeListener);
        selectActiveTab();
        DialogHelper.getInstance().dismissProgress();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops challenge delivery so onChallengeLoaded does not run after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to each tab fragment of the current adapter.
        if (tabsAdapter == null) {
            return;
        }
        Fragment[] fragments = tabsAdapter.getFragments();
        if (fragments == null || fragments.length == 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * True only for a loaded challenge whose custom settings do not set hideComments to true,
     * where a missing custom object or flag counts as not hidden, and only when discussion is
     * enabled in the settings.
     */
    private boolean showsDiscussionTab() {
        return challenge != null
                && (challenge.getCustom() == null || challenge.getCustom().hideComments == null || !challenge.getCustom().hideComments)
                && Settings2.isDiscussionEnabled();
    }

    private class TabsPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;

        private String[] titles;

        /**
         * Arrays are sized once and bindChallenge fills them, so itemCount must be at least 2, and
         * at least 3 when the discussion tab shows.
         */
        TabsPagerAdapter(FragmentManager fm, int itemCount) {
            // With this behavior only the current tab reaches the resumed state; the other tabs
            // stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = new Fragment[itemCount];
            this.titles = new String[itemCount];
        }

        Fragment[] getFragments(){
            return fragments;
        }

        /**
         * Quiz challenges get a chat fragment as the general tab. Individual challenges get the
         * plain leaderboard and all others the team one. The second tab is titled jury only for
         * photo challenges judged by jury.
         */
        public void bindChallenge(SocialChallenge challenge) {
            if (challenge.isQuizChallenge()) {
                fragments[INDEX_GENERAL] = ChallengeChatFragment.newInstance(challengeId);
            } else {
                fragments[INDEX_GENERAL] = SocialChallengesGeneralFragment.newInstance(challengeId);
            }
            titles[INDEX_GENERAL] = getString(StringIds.challenge_tab_general);

            if (ChallengeUtils.isIndividualChallenge(challenge)) {
                fragments[INDEX_QUIZ] = SocialChallengeLeaderboardFragment.newInstance(challengeId, challengeName);
            } else {
                fragments[INDEX_QUIZ] = TeamLeaderboardFragment.newInstance(challengeId, challengeName, teamOnlyRanking);
            }
            if (challenge.isPhotoChallenge() && challenge.isBestPhotoByJury()) {
                titles[INDEX_QUIZ] = getString(StringIds.challenge_tab_jury);
            } else {
                titles[INDEX_QUIZ] = getString(StringIds.challenge_tab_leaderboard);
            }

            if (showsDiscussionTab()) {
                fragments[INDEX_DISCUSSION] = SocialChallengesDiscussionFragment.newInstance(challengeId);
                titles[INDEX_DISCUSSION] = getString(StringIds.challenge_tab_discussion);
            }
            // Tells the pager its contents changed once the slots are filled.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Packs the arguments that onCreate and selectActiveTab read back. A null activeTabName makes
     * getString return its empty default, so no tab is selected.
     */
    public static SocialChallengeDetailsTabsFragment newInstance(String challengeId, String challengeName,
                                                                 boolean teammOnlyRankingEnabled,
                                                                 @Nullable String activeTabName) {
        SocialChallengeDetailsTabsFragment f = new SocialChallengeDetailsTabsFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        args.putBoolean("ChallengeUtils:KEY_CHALLENGE_IS_TEAM_ONLY_RANKING", teammOnlyRankingEnabled);
        args.putString("ACTIVE_TAB_NAME_KEY", activeTabName);
        args.putString("ACTIVE_TAB_NAME_KEY", activeTabName);
        f.setArguments(args);
        return f;
    }

    /**
     * Only DISCUSSION_TAB_NAME selects a tab, and only when that tab exists; any other name leaves
     * the selection unchanged.
     */
    private void selectActiveTab() {
        Bundle args = getArguments();
        if (args != null) {
            String tabName = args.getString("ACTIVE_TAB_NAME_KEY", "");
            switch (tabName) {
                case "DISCUSSION_TAB_NAME":
                    if (showsDiscussionTab()) {
                        getViewPager().setCurrentItem(INDEX_DISCUSSION);
                    }
                    break;
            }
        }
    }

    /**
     * Skips fragments not marked user-visible. Only Refreshable fragments refresh and have their
     * children walked, so a fragment that is not Refreshable stops the descent even when its
     * children are.
     */
    private void refreshFragmentTree(@NonNull Fragment fragment) {
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
            for (Fragment subFragment : fragment.getChildFragmentManager().getFragments()) {
                refreshFragmentTree(subFragment);
            }
        }
    }

    /**
     * Refreshes the visible fragment tree of each tab, and does nothing before an adapter with
     * tabs exists.
     */
    public void refreshAllFragments() {
        if (tabsAdapter == null) {
            return;
        }
        Fragment[] fragments = tabsAdapter.getFragments();
        if (fragments == null || fragments.length == 0) {
            return;
        }

        for (Fragment fragment : fragments) {
            refreshFragmentTree(fragment);
        }
    }
}
