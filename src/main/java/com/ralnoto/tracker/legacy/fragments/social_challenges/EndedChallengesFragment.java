/*
 * First tab of the challenge pager. It supplies its title resources and a fetch that calls
 * ChallengeService.fetchActiveChallenges with a limit of 250 and the end date and name comparator,
 * subscribing on the API scheduler and delivering on the main thread to the base class handlers.
 * Each time the tab becomes visible a screen event is tracked.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.Strings;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Comparator;

public class EndedChallengesFragment extends BaseSocialChallengesFragment {

    /**
     * Ordering passed to the service for sorting the list.
     */
    private final Comparator<SocialChallenge> comparator = new SocialChallenge.EndDateNameComparator();

    @Override
    @StringRes
    protected int getTitleRes() {
        return Strings.Fj;
    }

    @Override
    public String getTitle() {
        return getString(Strings.Nj);
    }

    @Override
    protected Disposable fetchChallenges(ChallengeService challengeService) {
        // Results are observed on the main thread because onChallengesLoaded and onLoadError
        // change views; the returned Disposable is kept by the base class so refresh can cancel
        // it.
        return challengeService.fetchActiveChallenges(250, comparator)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengesResult>() {
                    @Override
                    public void onNext(@NonNull final ChallengesResult result) {
                        onChallengesLoaded(result.getData());
                    }

                    @Override
                    public void onError(@NonNull final Throwable error) {
                        onLoadError(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracked only when the tab turns visible, with this class passed as both TrackingState
        // arguments.
        if (isVisibleToUser) {
            TrackingState trackingState = TrackingState.of(EndedChallengesFragment.class, EndedChallengesFragment.class);
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, trackingState);

        }
    }

}
