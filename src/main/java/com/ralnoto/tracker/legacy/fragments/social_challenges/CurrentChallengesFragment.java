/*
 * Current challenges tab: loads challenges for display with a timestamp, inserts newly created
 * challenges from a sticky ChallengeCreatedEvent, and reports the newest seen show time to the
 * server. A created challenge is added directly when the list has items; otherwise it is kept in
 * pendingAction, the host activity is asked to refresh, and onComplete of the next load runs it
 * while doFinally clears it. lastShowTime holds one second past the latest show time loaded or
 * created, and needsRefresh, set on becoming visible or on creation, gates
 * refreshIfShowTimeChanged so markChallengeSeen is sent once per setting.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.Strings;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeAdapter;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeCreatedEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class CurrentChallengesFragment extends BaseSocialChallengesFragment {

    private static final String BUNDLE_KEY_TOOLBAR_TITLE =
            CurrentChallengesFragment.class.getSimpleName() + "BUNDLE_KEY_TOOLBAR_TITLE";

    /**
     * Ordering passed to the service for sorting the loaded list.
     */
    private final Comparator<SocialChallenge> comparator = new SocialChallenge.EndDateNameComparator();
    /**
     * Stays empty until a load with items or a created challenge sets it, and empty text blocks
     * the seen-time report.
     */
    private String lastShowTime = "";

    /**
     * Set only when a challenge is created while the list is empty; run in onComplete of a later
     * load and nulled by doFinally after any terminal event or disposal.
     */
    private Action pendingAction;
    /**
     * Set when the tab becomes visible or a challenge is created, cleared when markChallengeSeen
     * is sent.
     */
    private boolean needsRefresh;

    private void handleChallengeCreated(SocialChallenge challenge) {
        if (challenge != null) {
            // Direct insertion needs a populated adapter; an empty list may be showing the
            // empty-state view, so a reload is requested and the insertion deferred.
            if(getAdapter()!=null && !StringUtils.isNullOrEmpty(getAdapter().getChallenges())){
                addChallengeToAdapter(challenge);
            } else{
                // the list is still empty: add the challenge once the next load completes
                pendingAction = () -> addChallengeLater(challenge);
                FragmentActivity activity = getActivity();
                if(activity!=null && activity instanceof SocialChallengesActivity) {
                    ((SocialChallengesActivity) activity).refreshFragment();
                }
            }

            // The created challenge's show time updates lastShowTime; if it has none, the current
            // UTC time is used instead.
            updateShowTime(challenge, DateUtil.formatNowUtc());
            needsRefresh = true;
        } else {
            // no challenge in the event: reload the list
            refresh();
        }
    }

    private void addChallengeToAdapter(SocialChallenge challenge){
        final SocialChallengeAdapter<SocialChallenge> adapter = getAdapter();
        if(adapter!=null) {
            // Duplicates are detected with indexOf, so equality comes from SocialChallenge; a
            // duplicate is not added but the list still scrolls to its last item.
            if (adapter.getChallenges().indexOf(challenge) == -1) {
                adapter.addChallenge(challenge);
                showContent();
            }
            StringUtils.tryAcceptView(getRecyclerView(), ViewUtils::scrollToLastItem);
        }
    }

    private void addChallengeLater(SocialChallenge challenge) throws Exception{
        addChallengeToAdapter(challenge);
    }

    // drops the pending action once a load has finished
    private void clearPendingAction() throws Exception{
        pendingAction = null;
    }

    private void showChallengesTab(){
        View view = getView();
        if(view!=null) {
            // Page 1 of the pager holds CurrentChallengesFragment, so this switches to this tab.
            ViewPager viewPager = ViewUtils.findParentOfType(view.getParent(), ViewPager.class);
            if(viewPager!=null) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    @StringRes
    protected int getTitleRes() {
        return Strings.Hj;
    }

    public static CurrentChallengesFragment newInstance(@Nullable String toolbarTitle) {
        CurrentChallengesFragment fragment = new CurrentChallengesFragment();
        Bundle arguments = new Bundle();
        // Arguments are attached only for a non-empty title, so without one getArguments() is
        // null, which onActivityCreated checks.
        if (!StringUtils.isEmptyText(toolbarTitle)) {
            arguments.putString(BUNDLE_KEY_TOOLBAR_TITLE, toolbarTitle);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(Strings.Mj);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null != this.getArguments() && !StringUtils.isEmptyText(this.getArguments()
                .getString(BUNDLE_KEY_TOOLBAR_TITLE))) {
            setToolbarTitle(this.getArguments()
                    .getString(BUNDLE_KEY_TOOLBAR_TITLE));
        }
    }

    /**
     * Parses the ISO show time, adds one second and formats it back; for example a show time of
     * 10:00:00 gives 10:00:01. Without a show time the given fallback timestamp is stored as is.
     */
    private void updateShowTime(SocialChallenge challenge, String timeStampIfNoNextShow) {
        String showTime = challenge.getShowTime();
        if (showTime != null) { // one second past the latest show time
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parseIsoDate(showTime));
            cal.add(Calendar.SECOND, 1);
            showTime = DateUtil.formatIsoDateTime(cal.getTime());
        }
        lastShowTime = showTime != null ? showTime : timeStampIfNoNextShow;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(ChallengeCreatedEvent event) {
        handleChallengeCreated(event.getSocialChallenge());
        showChallengesTab();
        // the sticky event has been handled
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering sticky before super.onResume means the base class finds this fragment
            // already registered and skips its plain registration.
            EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // After leaving the EventBus, reports the latest seen time if it has changed.
        refreshIfShowTimeChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible arms the seen-time report, then a screen event is tracked with this
            // class as both arguments.
            needsRefresh = true;
            TrackingState trackingState = TrackingState.of(CurrentChallengesFragment.class, CurrentChallengesFragment.class);
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, trackingState);

        }
        refreshIfShowTimeChanged();
    }

    private void refreshIfShowTimeChanged(){
        final String showTime = TrackerApplication.getInstance().getSettings().getChallengesSeenTime();
        // Sends only when lastShowTime is set, differs from the stored setting and a refresh is
        // pending. The stored value must be non-null, since equals is called on it.
        if (!StringUtils.isEmptyText(lastShowTime) && !showTime.equals(lastShowTime) && needsRefresh) {
            // Cleared before sending so repeated calls do nothing until needsRefresh is set again.
            needsRefresh = false;
            ChallengeService.getInstance().markChallengeSeen(lastShowTime);
        }
    }

    @Override
    protected Disposable fetchChallenges(ChallengeService challengeService) {
        // One timestamp serves both the request and the fallback in updateShowTime when the latest
        // challenge has no show time.
        final String timestamp = DateUtil.formatNowUtc();
        return challengeService.getChallengesForDisplay(250, comparator, timestamp)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->clearPendingAction())
                .subscribeWith(new DisposableObserver<ChallengesResult>() {
                    @Override
                    public void onNext(@NonNull final ChallengesResult result) {
                        onChallengesLoaded(result.getData());

                        if (StringUtils.hasItems(result.getData()) ) {
                            // The comparator ranks a null show time below any non-null one and
                            // compares others as strings, so max returns the challenge with the
                            // greatest show time; if every show time is null, the chosen challenge
                            // has none and the request timestamp is stored.
                            SocialChallenge lastShownChallenge = Collections.max(
                                    result.getData(),
                                    (o, o2) -> {
                                        if (o.getShowTime() == null) {
                                            return o2.getShowTime() != null ? -1 : 0;
                                        } else if (o2.getShowTime() == null) {
                                            return 1;
                                        }
                                        return o.getShowTime().compareTo(o2.getShowTime());
                                    });
                            updateShowTime(lastShownChallenge, timestamp);
                        }
                    }

                    @Override
                    public void onError(@NonNull final Throwable error) {
                        // Failures go to the shared handler, which logs the error and shows the
                        // error view.
                        onLoadError(error);
                    }

                    @Override
                    public void onComplete() {
                        // The pending insertion runs only after a load completes normally;
                        // doFinally then clears it.
                        StringUtils.tryAccept(pendingAction, Action::run);
                    }
                });
    }

}
