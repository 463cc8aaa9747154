/*
 * Hosts a two-page pager for one social group: a members page and a challenges page. Both children
 * receive this fragment's argument bundle, which holds the group id. The current page position is
 * reported to an optional ValueListener: position 0 at view setup, on each page selection, and on
 * the refresh action. The refresh action also posts a sticky
 * RefreshSocialNotificationsCountersEvent. setPageListener and setInitialPage take effect only if
 * called before the view and the pager adapter are created, since both values are read there.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ValueListener;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;

import de.greenrobot.event.EventBus;

public class SocialGroupPagerFragment extends TabbedFragment{
    private ViewPager viewPager;
    private ValueListener pageListener;
    private int initialPage;

    /**
     * Returns null when there is no bundle. With a non-empty id, it returns the matching group
     * with the highest _id. A missing or empty id gives "", so no filter is added and the
     * highest-_id group of all is returned.
     */
    @Nullable
    protected static DBGroup findGroup(@Nullable Bundle args) {
        if (args == null) {
            return null;
        }

        final String groupId = args.getString("DBGroup._id", "");
        From query = new Select().from(DBGroup.class);
        if (!TextUtils.equals(groupId, "")) {
            query = query.where("groupId = ?", groupId);
        }

        return query.orderBy("_id DESC").executeSingle();
    }

    /**
     * Stores the id under "DBGroup._id", the key findGroup reads and the child pages receive
     * through the shared arguments.
     */
    public static SocialGroupPagerFragment newInstance(String groupId) {
        SocialGroupPagerFragment f = new SocialGroupPagerFragment();
        final Bundle args = new Bundle();
        args.putString("DBGroup._id", groupId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragment_social_pager;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new GroupPagerAdapter(getChildFragmentManager());
    }

    public void setPageListener(ValueListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setInitialPage(int fragmentId) {
        this.initialPage = fragmentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Fails at creation unless an argument bundle was set, for example through newInstance.
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_GROUPS_SCREEN_CREATED, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_social_placeholder, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_refresh) {
            // Acts only once the pager exists, because viewPager is assigned in onViewCreated.
            if (pageListener != null && viewPager != null) {
                pageListener.onPositionChanged(viewPager.getCurrentItem());
                EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleRes(StringIds.social_groups_title);

        viewPager = (ViewPager) view.findViewById(ViewIds.view_pager);

        if (pageListener != null) {
            // Reports position 0 at setup even when initialPage differs.
            pageListener.onPositionChanged(0);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null && viewPager != null) {
                    pageListener.onPositionChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getPageCount() {
        // The two pages match the indices 0 and 1 that the adapter fills in titles and pages.
        return 2;
    }

    /**
     * Builds both child fragments once, in the constructor, and serves them by position.
     * initialPage is passed only to the members page.
     */
    private class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);

            Fragment membersFragment = GroupMembersFragment.newInstance(initialPage);
            Fragment challengesFragment = new SocialChallengesFragment();

            // Both children get the same Bundle object this fragment holds, group id included.
            membersFragment.setArguments(getArguments());
            challengesFragment.setArguments(getArguments());

            titles[0] = getString(StringIds.group_members);
            titles[1] = getString(StringIds.group_challenges);

            pages[0] = membersFragment;
            pages[1] = challengesFragment;
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
