/*
 * Shows coach goals as swipeable cards with a page indicator. GoalsLoader asks CatalogService for
 * goal messages in every goal category, sorts them by importance, keeps at most getMaxGoals of
 * them and passes them on the main thread to showGoals. showGoals rebuilds one GoalViewHolder card
 * per goal and highlights up to two important ones. Loads on attach or on becoming visible may use
 * the cache, while refreshGoals and a finished share expire it first; the request is disposed on
 * detach. Until data arrives, one completed placeholder card fills the pager.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.adapters.GoalNotificationAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.databinding.ProgressPagerBinding;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.utils.GoalUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.share.ShareCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CoachGoalsCarouselView extends LinearLayout {

    protected ProgressPagerBinding binding;

    private CarouselPagerAdapter carouselAdapter;
    private GoalsLoader goalsLoader;

    private List<NotificationDatum> goalsData;
    /**
     * Positions of the highlighted goals within the current list; each showGoals clears and
     * refills it.
     */
    private List<Integer> highImportanceIndices = new ArrayList<>(2);

    private LayoutInflater inflater;

    public CoachGoalsCarouselView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        carouselAdapter = new CarouselPagerAdapter();
        goalsLoader = new GoalsLoader();
        inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, R.layout.goals_carousel_layout, this, true);
        // A completed card with no lead text keeps the pager non-empty before the first load.
        NotificationDatum highlightedClear = new NotificationDatum.Builder().completed(true).build();
        setEmptyCarouselCard(highlightedClear);
        binding.viewPager.setAdapter(carouselAdapter);
        binding.pageIndicator.setViewPager(binding.viewPager);
    }

    /**
     * Adds a card that cannot be tapped; it is bound at position 0 with no company data and is
     * never highlighted.
     */
    private void setEmptyCarouselCard(@NonNull NotificationDatum highlightedClear) {
        GoalNotificationAdapter.GoalViewHolder goalViewHolder = new GoalNotificationAdapter.GoalViewHolder(
                inflater.inflate(R.layout.holder_goal, binding.viewPager, false),
                "CAROUSEL_IMAGE_LOAD");
        goalViewHolder.bind(highlightedClear, 0, carouselCallback, new TreeSet<>(), null, false);
        goalViewHolder.clearClickListener();
        carouselAdapter.addCard(goalViewHolder);
        carouselAdapter.notifyDataSetChanged();
    }

    private final ShareCallback carouselCallback = new ShareCallback() {
        @Override
        public void onShareFailed() {
            binding.progressBar.setVisibility(VISIBLE);
        }

        // Once a share finishes, the progress bar is hidden and the goals are reloaded, bypassing
        // the cache.
        @Override
        public void onShareDone() {
            binding.progressBar.setVisibility(GONE);
            reloadGoals();
        }
    };

    protected void reloadGoals() {
        fetchGoals(true);
    }

    public void refreshGoals() {
        fetchGoals(true);
    }

    protected void fetchGoals(boolean force) {
        goalsLoader.fetchMessages(force);
    }

    protected int getMaxGoals() {
        return 5;
    }

    /**
     * An unchanged non-empty list returns early so identical cards are not rebuilt; equals
     * compares the two lists element by element. A null or empty list always rebuilds and shows
     * the empty-carousel card with its message.
     */
    protected void showGoals(@Nullable final List<NotificationDatum> goals, @Nullable final UserCompanyData userCompanyData) {
        if (StringUtils.hasItems(goals) && goals.equals(goalsData)) {
            return;
        }

        goalsData = goals;
        carouselAdapter.clearCards();
        highImportanceIndices.clear();

        if (StringUtils.hasItems(goals)) {
            // at most two of the important goals are highlighted
            for (int pos = 0; pos < goals.size(); pos++) {
                NotificationDatum goal = goals.get(pos);
                // A goal qualifies with an importance of at least 0.7, checked in list order, and
                // a null importance never does. For importances 0.9, 0.5, 0.8, 0.75, positions 0
                // and 2 are highlighted and the loop stops before position 3.
                if (goal.getImportance() != null && goal.getImportance() >= 0.7) {
                    highImportanceIndices.add(pos);
                    if (highImportanceIndices.size() >= 2) {
                        break;
                    }
                }
            }

            // Each goal gets its own newly inflated holder, and the pager shows the cards in list
            // order.
            for (int position = 0; position < goals.size(); position++) {
                GoalNotificationAdapter.GoalViewHolder viewHolder = new GoalNotificationAdapter.GoalViewHolder(
                        inflater.inflate(R.layout.holder_goal, binding.viewPager, false), "CAROUSEL_IMAGE_LOAD");
                viewHolder.bind(goals.get(position), position, carouselCallback, new TreeSet<>(), userCompanyData,
                        highImportanceIndices.contains(position));
                carouselAdapter.addCard(viewHolder);
            }
        } else {
            NotificationDatum highlightedClear = new NotificationDatum.Builder().completed(true)
                    .lead(getContext().getString(R.string.empty_coach_carousel_card_msg)).build();
            setEmptyCarouselCard(highlightedClear);
        }

        // Both the adapter and the indicator are notified; otherwise the dots would keep the old
        // page count.
        carouselAdapter.notifyDataSetChanged();
        binding.pageIndicator.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads without expiring the cached messages, so a cached response may be shown.
        fetchGoals(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the request so a response that arrives after detach does not rebuild the cards.
        goalsLoader.unsubscribe();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            fetchGoals(false);
        }
    }

    /**
     * Pager adapter over prebuilt card views: each page is a holder's root view, which is added to
     * and removed from the pager directly.
     */
    class CarouselPagerAdapter extends PagerAdapter {
        List<GoalNotificationAdapter.GoalViewHolder> cardViews = new ArrayList<>();

        void addCard(GoalNotificationAdapter.GoalViewHolder cardView) {
            cardViews.add(cardView);
        }

        void clearCards() {
            cardViews.clear();
        }

        @Override
        public int getCount() {
            return StringUtils.isNullOrEmpty(cardViews) ? 0 : cardViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            // The view is its own page key, which matches the identity check in isViewFromObject.
            View view = cardViews.get(position).getRootView();
            collection.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, final Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(final View pView, final Object pObject) {
            return pView == pObject;
        }

        /**
         * POSITION_NONE makes every page be destroyed and recreated on notifyDataSetChanged, which
         * is needed because showGoals replaces all the cards.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    class GoalsLoader {
        private Disposable subscription;

        void unsubscribe() {
            StringUtils.tryAccept(subscription, Disposable::dispose);
        }

        void fetchMessages(boolean forceRefresh) {
            // A forced load expires the catalog-messages cache entry so it fetches again. The
            // previous request is disposed, so only the latest response reaches showGoals.
            if (forceRefresh) {
                CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
            }
            StringUtils.tryAccept(subscription, Disposable::dispose);
            subscription = CatalogService.getInstance().getGoalMessages(Category.getGoalsCategoriesList().toArray(new Category[0]))
                .subscribeOn(ApiManager.getScheduler())
                .compose(PagedRequests.ioToMain())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
                    @Override
                    public void onNext(CoachMessagesResponse coachMessages) {
                        // Works on a copy, so sorting and trimming never change the response's own
                        // list.
                        List<NotificationDatum> goalList = new ArrayList<>();
                        if (coachMessages != null && StringUtils.hasItems(coachMessages.getData())) {
                            goalList.addAll(coachMessages.getData());
                        }
                        // An empty or null response never reaches showGoals, so the cards shown
                        // before it stay. Otherwise, with 8 goals only the first 5 after sorting
                        // are shown; with 3, all of them are.
                        if (StringUtils.hasItems(goalList)) {
                            GoalUtils.sortByImportance(goalList);
                            showGoals(goalList.subList(0, Math.min(goalList.size(), getMaxGoals())),
                                    coachMessages != null ? coachMessages.getUserCompanyData() : null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the carousel keeps its current cards.
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        }


    }

}
