/*
 * Shows the challenges shared with a social group as swipeable cards in a ViewPager, with a page
 * indicator and date fields for the card in view. refresh reads the group from the fragment
 * arguments and requests its challenges. On success the adapter's list is replaced in place and
 * every page is rebuilt, and the current card's start and end dates are written into the header
 * texts. setLoadingState doubles as the empty state: the date texts stay hidden whenever no
 * challenges are loaded. Scroll callbacks drive a page-offset value in the binding that is 1 when
 * a page is settled and smaller during a swipe.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.databinding.ActivityTypeBinding;
import com.ralnoto.tracker.legacy.databinding.PageIndicatorBinding;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountGroupChallengesEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialChallengesFragment extends BaseChallengeFragment implements ViewPager.OnPageChangeListener {

    private PageIndicatorBinding binding;
    private ChallengePagerAdapter pagerAdapter;

    private String datePattern;

    private Disposable loadDisposable;

    /**
     * The pager's page key is the item's binding rather than its view, so destroyItem and
     * isViewFromObject both cast back to ActivityTypeBinding and compare its root.
     */
    class ChallengePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * The fragment clears and refills this same list after each load, so the adapter sees new
         * data only after notifyDataSetChanged.
         */
        private List<SocialChallenge> challenges = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ActivityTypeBinding binding = (ActivityTypeBinding) object;
            container.removeView(binding.getRoot());
        }

        @Override
        public int getCount() {
            return challenges.size();
        }

        // Forces every page to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Created on first use from the container's context, because the adapter is built
            // without one.
            if (inflater == null) {
                inflater = LayoutInflater.from(container.getContext());
            }
            ActivityTypeBinding binding = DataBindingUtil.inflate(inflater, ResourceIds3.itemSocialChallenge, container, false);
            final SocialChallenge challenge = challenges.get(position);
            binding.setActivityName(challenge.getName());
            binding.primaryText.setText(StringUtils.getFormattedString(getContext(), StringIds.participantsCount, challenge.getParticipantCount()));

            // Nutrition quiz challenges fall back to a bundled placeholder image; all other
            // challenges fall back to the theme's default background drawable.
            if (ChallengeUtils.isNutritionQuizChallenge(challenge)) {
                ImageLoader.setHeaderImageOrRes(challenge.getMedia(), binding.badgeImage, ResourceIds2.nutritionQuizPlaceholder);
            }
            else {
                ImageLoader.setHeaderImage(challenge.getMedia(), binding.badgeImage, ViewUtils.getDefaultBackgroundDrawable(getActivity()));
            }

            // Tapping the card image opens the details screen for the challenge bound to this
            // page.
            binding.badgeImage.setOnClickListener(v -> openDetails(challenge, v));
            container.addView(binding.getRoot());
            return binding;
        }

        private void openDetails(SocialChallenge challenge, View v) {
            SocialChallengesDetailsActivity.startChallengeDetails(getActivity(), challenge);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            ActivityTypeBinding binding = (ActivityTypeBinding) object;
            return view.equals(binding.getRoot());
        }

        public List<SocialChallenge> getChallenges() {
            return challenges;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        private ChallengePagerAdapter() {
        }
    }

    /**
     * true hides the six date and label texts and shows the title view, and false does the
     * reverse. INVISIBLE keeps their layout space, so the card area does not jump between states.
     */
    private void setLoadingState(boolean loading) {
        binding.firstText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.thirdText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.fifthText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

        binding.secondText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.fourthText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.sixthText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

        binding.titleView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadChallenges(@Nullable String groupId) {
        // A null group id is treated as offline: a message is shown on the root view and nothing
        // is requested.
        if (groupId == null) {
            if (getView() != null) {
                ApiErrorUtils.showOfflineMessage(getView().getRootView());
            }
            return;
        }
        // The handle is kept so that onDestroyView can dispose the request.
        loadDisposable = ChallengeService.getInstance()
                .getChallengesSharedWith(groupId)
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showLoading)
                .doOnTerminate(this::hideLoading)
                .subscribe(this::onChallengesLoaded, this::onLoadError);
    }

    private void showLoading(Disposable disposable) throws Exception {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() throws Exception {
        // If the list is still empty when loading ends, the date texts stay hidden, which covers
        // both a failed first load and a group without challenges.
        if (StringUtils.isNullOrEmpty(pagerAdapter.getChallenges())) {
            setLoadingState(true);
        }
        binding.progressBar.setVisibility(View.GONE);
    }

    private void onChallengesLoaded(ChallengesResult result) throws Exception {
        final List<SocialChallenge> challenges = pagerAdapter.getChallenges();
        // Clears the adapter's own list first, so an empty result also removes the old cards.
        challenges.clear();
        List<SocialChallenge> received = result.getData();
        if (StringUtils.hasItems(received)) {
            challenges.addAll(received);
            // The subtitle shows the number of challenges received, for example 3 with three
            // items, and 0 in the empty branch.
            binding.subtitleView.setText(StringUtils.getFormattedString(getContext(), StringIds.challengesCount, received.size()));
            setLoadingState(false);
        }
        else {
            binding.subtitleView.setText(StringUtils.getFormattedString(getContext(), StringIds.challengesCount, 0));
            setLoadingState(true);
        }
        // Because getItemPosition returns POSITION_NONE, every existing page is destroyed and
        // created again from the new list.
        pagerAdapter.notifyDataSetChanged();
        // 1.0 is the settled value that onPageScrolled gives at offset 0, so the binding starts as
        // if no swipe were under way.
        binding.setPageOffset(1.0f);

        List<SocialChallenge> socialChallenges = pagerAdapter.getChallenges();
        int currentPosition = binding.pager.getCurrentItem();
        // The current item may lie beyond the new list if it shrank, so dates are bound only for
        // an index that is in range and has a challenge.
        if (socialChallenges != null && currentPosition < socialChallenges.size() && socialChallenges.get(currentPosition) != null) {
            bindChallenge(socialChallenges.get(currentPosition));
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        ApiErrorUtils.handleGenericError(error, binding.getRoot(), null);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentSocialChallenges;
    }

    /**
     * Relies on datePattern, which is set in onViewCreated before the first load. The indicator
     * shows only for team challenges, fifthText gets the start date and thirdText gets the end
     * date.
     */
    protected void bindChallenge(SocialChallenge challenge) {
        binding.setIndicatorVisible(challenge.getHasTeams());
        binding.fifthText.setText(DateUtil.formatLocalized(datePattern, new Date(ChallengeUtils.getStartTimeMillis(challenge))));
        binding.thirdText.setText(DateUtil.formatLocalized(datePattern, new Date(ChallengeUtils.getEndTimeMillis(challenge))));
    }

    public void refresh() {
        // Without a group in the arguments, nothing is loaded and the current cards remain.
        DBGroup group = SocialGroupPagerFragment.findGroup(getArguments());
        if (group != null) {
            loadChallenges(group.getGroupId());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        binding.subtitleView.setText(StringUtils.getFormattedString(getContext(), StringIds.challengesCount, 0));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away so that no scroll callback reaches a
        // binding that is being torn down.
        binding.pager.removeOnPageChangeListener(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.ralnoto.tracker.legacy.ViewIds.menuRefresh) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 1 while a page is settled, falling towards the middle of a swipe
        float add = positionOffset < 0.5f ? 1f - positionOffset : positionOffset;
        // The fourth power sharpens the fall: offset 0.25 gives 0.75^4 ≈ 0.32, and offset 0.5
        // gives 0.5^4 = 0.0625, the minimum.
        binding.setPageOffset((float) Math.pow(add, 4));
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the header dates to the newly selected card; the position comes from the pager,
        // which shows the same list.
        bindChallenge(pagerAdapter.getChallenges().get(position));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem filter = menu.findItem(ViewIds.menuFilter);
        if (filter != null) {
            // This screen has no filter, so any filter item in the menu is hidden.
            filter.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike registration, which happens in onResume, unregistering waits until onStop, so
        // events posted while only paused are still handled.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The empty state is set before any data arrives so that the date texts do not show
        // unbound values.
        setLoadingState(true);
        // Read before refresh, because a load result calls bindChallenge, which formats dates with
        // this pattern.
        this.datePattern = getString(StringIds.challengeDatePattern);
        pagerAdapter = new ChallengePagerAdapter();
        ViewPager pager = binding.pager;
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(this);
        // The indicator is attached after the adapter is set so that it can read the page count.
        binding.pageIndicator.setViewPager(pager);
        // The first load starts only after the adapter and pattern exist, since onChallengesLoaded
        // uses both.
        refresh();
    }

    public void onEventMainThread(RefreshParticipantsCountGroupChallengesEvent event) {
        refresh();
    }

    public void onEventMainThread(RefreshChallengeEvent event) {
        refresh();
    }

}
