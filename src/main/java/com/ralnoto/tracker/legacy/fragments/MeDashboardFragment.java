/*
 * Runs a "me" dashboard screen with a themed header, a health score chart, paged dashboard tabs
 * and optional points and financial score capsules. onCreateView binds the views, applies the
 * theme's dashboard style and attaches the header child fragment. onViewCreated then sets up swipe
 * refresh, the period popup and the tutorial, and starts the first loads; refresh() and bus events
 * repeat those loads later. Each network load is an RxJava stream observed on the main thread and
 * held in one CompositeDisposable, which onDestroy clears. timeRange is shared by the period popup
 * and loadHealthScores. EventBus is registered in onResume and unregistered in onStop.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.TimePeriod;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.FeelingsActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivity;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity;
import com.ralnoto.tracker.legacy.model.beans.Components;
import com.ralnoto.tracker.legacy.model.beans.FinancialScore;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewChallengeCounterEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewGoalsCounterEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFinancialScoreEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.FinancialScoreService;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.vendor.VendorFlowHelper;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.HealthScoreChartView;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardPagerAdapter;
import com.ralnoto.tracker.legacy.view.viewpager.PagerTabBinder;
import com.ralnoto.tracker.legacy.view.viewpager.ScrollableMatchParentTabLayout;
import com.ralnoto.tracker.legacy.view.viewpager.WrapContentViewPager;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class MeDashboardFragment extends ProfilePageFragment implements Refreshable, View.OnClickListener {

    private NestedScrollView scrollView;
    /**
     * Holds every running request: health scores, points and financial score. clear() in onDestroy
     * disposes them all but leaves the container usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set to TimePeriod.WEEK in onCreateView and changed by the period popup. loadHealthScores
     * reads both its default day count and its end millis.
     */
    private TimePeriod timeRange;
    private HealthScoreChartView scoreChart;
    /**
     * The current health score request is kept apart from the others so a new load can cancel it
     * first.
     */
    private Disposable subscription;
    private SwipeRefreshLayout refreshLayout;
    private View optionsButton;
    private PopupWindow popupWindow;

    // header
    private View headerView;
    private View divider;
    private View headerContainer;

    // score progress
    private ProgressBar scoreProgress;
    private FenveriaTextView scoreText;
    private FenveriaTextView pointsText;
    private STTextProgressBar scoreBar;

    // score fragment
    @Nullable
    private UserHeaderFragment scoreFragment = UserHeaderFragment.newConditionalInstance(true);

    // points
    private FenveriaImageView pointsIcon;
    private ProgressBar pointsProgress;

    // arrows
    private ImageView headerImage;
    private ImageView prevArrow;
    private ImageView nextArrow;

    // paging tabs
    private ScrollableMatchParentTabLayout tabLayout;
    private DashboardPagerAdapter pagerAdapter;
    private WrapContentViewPager pager;

    // tutorial
    private TutorialLauncher tutorialHelper;

    /**
     * Passed to DashboardPagerAdapter in onCreateView, so setVisibilityRelay must be called before
     * the view is created or the adapter receives null.
     */
    private Consumer<Boolean> visibilityRelay;

    /**
     * If the container already holds a UserHeaderFragment, such as one restored by the child
     * fragment manager, that one is adopted instead of committing a second instance. Any other
     * fragment in the container is replaced.
     */
    private void ensureScoreFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int containerViewId = ViewIds.userHeaderContainer;
        Fragment fragment = fragmentManager.findFragmentById(containerViewId);
        if (fragment == null || !(fragment instanceof UserHeaderFragment)) {
            FragmentTransactions.commitSafely(
                    getChildFragmentManager().beginTransaction().replace(containerViewId, scoreFragment)
            );
        } else {
            scoreFragment = (UserHeaderFragment) fragment;
        }
    }

    /**
     * A result of -1 means the theme defines no dashboard header image, and the default header is
     * left as it is. Otherwise the header fragment's own image is turned off and this image fills
     * the header height, aligned to the top start.
     */
    private void applyHeaderImage() {
        FragmentActivity activity = getActivity();
        int headerDrawableRes = ThemeManager.getAttrResId(activity, ResourceIds.dashboardHeaderImage);
        if (headerDrawableRes != -1) {
            // we hide the header profile & replace the image
            if (scoreFragment != null) {
                scoreFragment.setHeaderImageEnabled(false);
            }

            headerImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            headerImage.setImageDrawable(ContextCompat.getDrawable(activity, headerDrawableRes));
            headerImage.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    /**
     * Reads a dashboard style id from the theme, then the colours and background from that style.
     * A missing style (id 0 or below) leaves every view unstyled. The views used here must be
     * bound before the call, which onCreateView ensures.
     */
    private void applyDashboardStyle() {
        final FragmentActivity activity = getActivity();
        int styleId = ThemeManager.getAttrResId(activity, ResourceIds.meDashboardStyle);

        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        ContextWrapper wrapper = new ContextWrapper(activity);
        TypedArray array;

        // The returned array is in the order of StyleableIds.meDashboardStyle, and the
        // StyleableIds index constants below index into it.
        array = wrapper.getTheme().obtainStyledAttributes(styleId, StyleableIds.meDashboardStyle);

        if (array == null) {
            return;
        }

        int actionBarPrimarColorRes = array.getResourceId(StyleableIds.meDashboardStylePrimaryColor, -1);
        int actionBarPrimaryColor = ContextCompat.getColor(activity, actionBarPrimarColorRes);

        int headerIconColorRes = array.getResourceId(StyleableIds.meDashboardStyleHeaderIconColor, -1);
        int headerIconColor = ContextCompat.getColor(activity, headerIconColorRes);

        int selectedTabTextColorRes = array.getResourceId(StyleableIds.meDashboardStyleSelectedTabTextColor, -1);
        int selectedTabTextColor = ContextCompat.getColor(activity, selectedTabTextColorRes);

        int tabTextColorRes = array.getResourceId(StyleableIds.meDashboardStyleTabTextColor, -1);
        int tabTextColor = ContextCompat.getColor(activity, tabTextColorRes);

        int pointsIconColorRes = array.getResourceId(StyleableIds.meDashboardStylePointsIconColor, -1);
        int pointsIconColor = ContextCompat.getColor(activity, pointsIconColorRes);

        Drawable backgroundDrawable = array.getDrawable(StyleableIds.meDashboardStyleBackground);

        // All colours and the drawable are read before recycle, because a recycled TypedArray must
        // not be read again.
        array.recycle();

        // With a themed background, the header takes that drawable, the points stripe gets a badge
        // tinted with the primary colour, and the divider is hidden. Without one, the header is a
        // plain primary colour.
        if (backgroundDrawable != null) {
            Drawable pointsBadge = ContextCompat.getDrawable(getContext(), ResourceIds2.pointsStripeBackground);
            pointsBadge = ViewUtils.tintWrappedDrawable(pointsBadge, ThemeManager.getPrimaryColor(getContext()));

            View pointsStripe = headerContainer.findViewById(ViewIds.pointsStripe);

            ViewCompat.setBackground(pointsStripe, pointsBadge);
            ViewCompat.setBackground(headerView, backgroundDrawable);

            divider.setVisibility(View.GONE);
        } else {
            headerView.setBackgroundColor(actionBarPrimaryColor);
        }

        headerContainer.setBackgroundColor(actionBarPrimaryColor);

        nextArrow.setImageDrawable(ViewUtils.tintDrawableWithContext(
                activity,
                AppCompatResources.getDrawable(activity, ResourceIds2.chevronRight),
                headerIconColor));
        prevArrow.setImageDrawable(ViewUtils.tintDrawableWithContext(
                activity,
                AppCompatResources.getDrawable(activity, ResourceIds2.chevronLeft),
                headerIconColor));

        tabLayout.setTabTextColors(tabTextColor, selectedTabTextColor);
        // The points icon uses the right chevron, tinted with the points icon colour.
        pointsIcon.setImageDrawable(ViewUtils.tintDrawableWithContext(
                activity,
                ContextCompat.getDrawable(activity, ResourceIds2.chevronRight),
                pointsIconColor));
    }

    /**
     * The popup is built once, on the first call, and reused, so the period selection persists
     * between openings. Week is preselected to match the period set in onCreateView.
     */
    private void showPopup(View anchor) {
        if (popupWindow == null) {

            popupWindow = new PopupWindow(getContext());

            View root = getLayoutInflater().inflate(ResourceIds3.popupPeriodSelection, null);
            popupWindow.setContentView(root);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
            // An 8 dp elevation is converted to pixels for the current display density.
            popupWindow.setElevation(ViewUtils.dpToPx(getContext(), 8));

            final View[] timeRangeViews = {popupWindow.getContentView().findViewById(ViewIds.periodWeek),
                    popupWindow.getContentView().findViewById(ViewIds.periodMonth),
                    popupWindow.getContentView().findViewById(ViewIds.periodYear)};

            View.OnClickListener popupClickListener = v -> onPeriodSelected(timeRangeViews, v);

            for (View timeRangeView : timeRangeViews) {
                timeRangeView.setOnClickListener(popupClickListener);
            }

            timeRangeViews[0].setSelected(true);
        }
        popupWindow.showAsDropDown(anchor);
    }

    private void showScore() {
        scoreText.setVisibility(View.VISIBLE);
        scoreProgress.setVisibility(View.INVISIBLE);
    }

    private void showPointsText() {
        pointsText.setVisibility(View.VISIBLE);
        pointsProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the tapped view stays selected. The new period gets a fresh end time from
     * DateUtil.millisDaysAhead(1), the chart reloads, and the popup closes.
     */
    private void onPeriodSelected(View[] timeRangeViews, View v) {
        for (View timeView : timeRangeViews) {
            timeView.setSelected(timeView.equals(v));
        }

        int viewId = v.getId();
        if (viewId == ViewIds.periodWeek) {
            timeRange = TimePeriod.WEEK;
        } else if (viewId == ViewIds.periodMonth) {
            timeRange = TimePeriod.MONTH;
        } else if (viewId == ViewIds.periodYear) {
            timeRange = TimePeriod.YEAR;
        }

        timeRange.setEndMillis(DateUtil.millisDaysAhead(1));

        loadHealthScores();
        popupWindow.dismiss();
    }

    /**
     * The wrap-content pager measures its height again whenever a page's content changes.
     */
    private void onPageContentChanged(View v) {
        pager.updateHeight(v);
    }

    /**
     * Moves one page forward with animation when the current index is below the adapter count.
     */
    private void onNextClick(View v) {
        int currentItem = pager.getCurrentItem();
        if (currentItem < pager.getAdapter().getCount()) {
            pager.setCurrentItem(currentItem + 1, true);
        }
    }

    private void onPreviousClick(View v) {
        int currentItem = pager.getCurrentItem();
        if (currentItem > 0) {
            pager.setCurrentItem(currentItem - 1, true);
        }
    }

    /**
     * Has a Consumer-style signature that may throw, so PagerTabBinder can call it. The newly
     * selected page is refreshed.
     */
    private void onPageSelected(Integer pos) throws Exception {
        pagerAdapter.refreshPage(pos);
    }

    private void onRewardsClick(View v) {
        ExtendedRewardsActivity.launch(getActivity());
    }

    private void onCoachClick(View v) {
        VendorFlowHelper flowHelper = VendorFlowHelper.create();
        flowHelper.prepare(getContext());
    }

    /**
     * Used from onResume, so it also checks getUserVisibleHint. tutorialHelper exists only when
     * tutorials are enabled, and the same check guards its use here.
     */
    private void showTutorialIfVisible() {
        if (TutorialPrefs.isTutorialsEnabled()) {
            if (TutorialPrefs.isShown("TUTORIAL_KEY_ME")
                    && getUserVisibleHint()
                    && !tutorialHelper.isActive()) {
                tutorialHelper.start();
            }
        }
    }

    private void onOptionsClick(View v) {
        showPopup(optionsButton);
    }

    /**
     * Matches doOnSubscribe's Consumer signature; the disposable is not used.
     */
    private void showScoreLoading(Disposable disposable) throws Exception {
        showScoreLoadingState();
    }

    /**
     * A box with no value, or a score that StringUtils.intOr cannot turn into an int, shows 0.
     */
    private void onFinancialScoreLoaded(NullableBox<FinancialScore> result) throws Exception {
        FinancialScore financialScore = result.value;
        if (financialScore != null) {
            setScoreValue(StringUtils.intOr(financialScore.getScore(), 0));
        } else {
            setScoreValue(0);
        }
    }

    /**
     * The bar drops to 0 but the text is left blank instead of showing "0".
     */
    private void onFinancialScoreError(Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        setScoreValue(0);
        scoreText.setText("");
        showScore();
    }

    private void showTutorial() {
        if (TutorialPrefs.isTutorialsEnabled()) {
            if (TutorialPrefs.isShown("TUTORIAL_KEY_ME")
                    && !tutorialHelper.isActive()) {
                tutorialHelper.start();
            }
        }
    }

    /**
     * The spinner shows on subscribe. doAfterTerminate restores the score text after both success
     * and error. ioToMain delivers results on the main thread.
     */
    private void loadFinancialScore() {
        Disposable disposable = FinancialScoreService.getInstance().getFinancialScore()
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(disposable1 -> showScoreLoading(disposable1))
                .doAfterTerminate(() -> showScore())
                .subscribe(financialScore -> onFinancialScoreLoaded(financialScore),
                        throwable -> onFinancialScoreError(throwable));
        disposables.add(disposable);
    }

    /**
     * The same integer drives both the text and the progress bar; for example, 72 shows "72" and
     * sets the bar progress to 72.
     */
    private void setScoreValue(int score) {
        scoreText.setText(String.valueOf(score));
        scoreBar.setProgress(score);
    }

    private void showScoreLoadingState() {
        scoreText.setVisibility(View.INVISIBLE);
        scoreProgress.setVisibility(View.VISIBLE);
    }

    private void showPointsLoading() {
        pointsText.setVisibility(View.INVISIBLE);
        pointsProgress.setVisibility(View.VISIBLE);
    }

    /**
     * One day more than the period's default is requested. For a period with a default of 7 days,
     * 8 days are fetched and passed to the chart.
     */
    private void loadHealthScores() {

        final int days = timeRange.getDefaultDays() + 1; // query one extra day

        // CompositeDisposable.remove also disposes the removed request, so a late result from the
        // previous period cannot overwrite the new one.
        if (subscription != null) {
            disposables.remove(subscription);
        }

        subscription = ApiService.getInstance().getHealthScores(days, timeRange.getEndMillis())
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserHealthScoreResult>() {
                    // Used as the retry action of the generic error handler. It reloads with
                    // whatever timeRange is current.
                    private void retryLoad(View v) {
                        loadHealthScores();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        scoreChart.setNoDataText(StringIds.loading);
                    }

                    @Override
                    public void onNext(UserHealthScoreResult healthScoreResult) {
                        // Swipe refresh stays disabled from onViewCreated until the first response
                        // or error arrives.
                        refreshLayout.setEnabled(true);

                        if (StringUtils.hasItems(healthScoreResult.getData())) {
                            // The chart gets every score, spread over the period's days. The
                            // header's lifestyle, body and feeling values come only from the first
                            // data item.
                            Components components = healthScoreResult.getData().get(0).getComponents();
                            scoreChart.showScores(ChartDataFactory.fillScoresByPeriod(healthScoreResult.getData(), timeRange.getEndMillis(), days), days);
                            UserHeaderFragment header = getHeader();
                            if (header != null) {
                                header.updateSectionValues(Math.round(components.getLifestyle()), Math.round(components.getBody()),
                                        Math.round(components.getFeeling()));
                            }
                        } else {
                            // An empty or missing data list shows the no-data text instead of a
                            // chart.
                            scoreChart.setNoDataText(StringIds.noData);
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        scoreChart.setNoDataText(StringIds.noData);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);

                        // Shows a generic error anchored to the scroll view, with retryLoad as its
                        // retry action.
                        ApiErrorUtils.handleGenericError(t, scrollView, this::retryLoad);
                    }
                });
        disposables.add(subscription);

    }

    private void loadTotalPoints() {
        // The spinner shows before the request starts. Both onComplete and onError switch back to
        // the text.
        showPointsLoading();
        Disposable subscription = ApiService.getInstance().getTotalPoints(false)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<TotalPointsResult>() {
                    @Override
                    public void onNext(TotalPointsResult totalPoints) {
                        if (totalPoints != null
                                && totalPoints.getData() != null
                                && totalPoints.getData().size() > 0) {
                            // Only the first data item's balance is used, and a value that cannot
                            // be parsed becomes 0.0.
                            double totalPointsValue = StringUtils.doubleOr(totalPoints.getData().get(0).getBalance(), 0.0d);
                            try {
                                // The cast drops the fraction; for example, a balance of 1234.9
                                // becomes 1234 before grouped formatting.
                                int roundPoints = (int) totalPointsValue;
                                pointsText.setText(UnitConverter.formatIntGrouped(roundPoints));
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        } else {
                            // Null, missing or empty data shows the not-available text instead of
                            // a number.
                            pointsText.setText(getContext().getString(StringIds.notAvailable));
                        }
                    }

                    @Override
                    public void onComplete() {
                        showPointsText();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showPointsText();
                        pointsText.setText(getContext().getString(StringIds.notAvailable));
                        ErrorReporter.logThrowable("MeDashboardGridView", e);
                    }
                });
        disposables.add(subscription);
    }

    @Override
    public List<Fragment> getTabFragments() {
        // The header comes first, then the dashboard child fragment if the container holds one.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(getHeader());
        Fragment childFragment = getChildFragmentManager().findFragmentById(ViewIds.dashboardFragmentContainer);
        if (childFragment != null) {
            list.add(childFragment);
        }
        return list;
    }

    @Override
    @Nullable
    public UserHeaderFragment getHeader() {
        if (scoreFragment != null) {
            return scoreFragment;
        }

        Fragment fragment = getChildFragmentManager()
                .findFragmentById(ViewIds.userHeaderContainer);

        if (fragment != null && fragment instanceof UserHeaderFragment) {
            scoreFragment = (UserHeaderFragment) fragment;
            return scoreFragment;
        }
        scoreFragment = null;
        return null;
    }

    @Override
    public void refresh() {
        CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
        loadHealthScores();
        pagerAdapter.setPageEditing(pager.getCurrentItem(), false);
        if (Settings2.isPointsEnabled()) {
            loadTotalPoints();
        }
        if (Settings2.isFinancialScoreEnabled()) {
            loadFinancialScore();
        }
    }

    @Override
    public void onClick(View view) {
        // Compares view ids with string resource ids. So this matches views whose id was set to a
        // label string resource, as CapsuleListAdapter does for its rows.
        int viewId = view.getId();
        if (viewId == StringIds.lifestyle) {
            NavigationDrawerActivity.launchActivity(getActivity(), LifestyleActivity.class);
        } else if (viewId == StringIds.body) {
            NavigationDrawerActivity.launchActivity(getActivity(), BodyActivity.class);
        } else if (viewId == StringIds.feelings) {
            NavigationDrawerActivity.launchActivity(getActivity(), FeelingsActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the view to the container.
        View root = inflater.inflate(ResourceIds3.fragmentMeDashboard, container, false);
        setHasOptionsMenu(true);

        scrollView = (NestedScrollView) root.findViewById(ViewIds.dashboardScrollView);

        // Starts on the week period, matching the popup's preselected entry, with its end time set
        // one day ahead.
        timeRange = TimePeriod.WEEK;
        timeRange.setEndMillis(DateUtil.millisDaysAhead(1));
        scoreChart = (HealthScoreChartView) root.findViewById(ViewIds.healthScoreChart);
        headerView = root.findViewById(ViewIds.dashboardHeader);

        pager = (WrapContentViewPager) root.findViewById(ViewIds.dashboardPager);
        pagerAdapter = new DashboardPagerAdapter(getContext(), visibilityRelay, this::onPageContentChanged);
        pager.setAdapter(pagerAdapter);

        headerImage = (ImageView) root.findViewById(ViewIds.headerImage);
        divider = root.findViewById(ViewIds.headerDivider);

        prevArrow = (ImageView) root.findViewById(ViewIds.previousArrow);
        nextArrow = (ImageView) root.findViewById(ViewIds.nextArrow);

        // When the setting is off, both arrows are hidden and get no click listeners.
        if (Settings2.isPagerArrowsEnabled()) {
            nextArrow.setOnClickListener(this::onNextClick);
            prevArrow.setOnClickListener(this::onPreviousClick);
        } else {
            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.GONE);
        }

        tabLayout = (ScrollableMatchParentTabLayout) root.findViewById(ViewIds.dashboardTabs);
        PagerTabBinder.bindTabsToPager(pager, pagerAdapter, tabLayout, this::onPageSelected);

        // points
        View pointsCapsule = root.findViewById(ViewIds.pointsCapsule);

        headerContainer = root.findViewById(ViewIds.headerContainer);
        pointsText = (FenveriaTextView) pointsCapsule.findViewById(ViewIds.pointsText);
        pointsIcon = (FenveriaImageView) pointsCapsule.findViewById(ViewIds.pointsIcon);
        pointsProgress = (ProgressBar) pointsCapsule.findViewById(ViewIds.pointsProgress);
        // Clicking the points capsule opens the rewards screen; the capsule is made visible only
        // when points are enabled.
        if (Settings2.isPointsEnabled()) {
            pointsCapsule.setVisibility(View.VISIBLE);
            pointsCapsule.setOnClickListener(this::onRewardsClick);
        }

        // score
        View scoreCapsule = root.findViewById(ViewIds.scoreCapsule);
        scoreText = (FenveriaTextView) scoreCapsule.findViewById(ViewIds.scoreText);
        scoreProgress = (ProgressBar) scoreCapsule.findViewById(ViewIds.scoreProgress);
        scoreBar = (STTextProgressBar) scoreCapsule.findViewById(ViewIds.scoreBar);
        // The score text starts blank until loadFinancialScore fills it.
        if (Settings2.isFinancialScoreEnabled()) {
            scoreText.setText("");
            scoreCapsule.setVisibility(View.VISIBLE);
            scoreCapsule.setOnClickListener(this::onCoachClick);
        }

        // The order matters: the style needs the views bound above, and applyHeaderImage needs the
        // score fragment that ensureScoreFragment settles.
        applyDashboardStyle();
        ensureScoreFragment();
        applyHeaderImage();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here cancels any request still running, so no callback updates this fragment's
        // views after it is destroyed.
        disposables.clear();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread.
     */
    public void onEventMainThread(RefreshHealthscoreEvent event) {
        loadHealthScores();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem settingsItem = menu.findItem(ViewIds.actionSettings);
        settingsItem.setVisible(true);

        MenuItem infoItem = menu.findItem(ViewIds.actionInfo);
        infoItem.setVisible(false);
    }

    @Override
    public void onResume() {
        // Registration is guarded because onResume can run again without an onStop in between, and
        // EventBus rejects a second registration of the same subscriber.
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (scoreFragment != null) {
            scoreFragment.setContentVisibility(View.VISIBLE);
        }

        // The current page is set to editing while resumed; refresh sets it back to false.
        pagerAdapter.setPageEditing(pager.getCurrentItem(), true);

        // The tutorial waits until the view has been laid out.
        ViewUtils.runOnGlobalLayout(getView(), this::showTutorialIfVisible);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // A swipe posts a RefreshEvent on the bus instead of reloading directly. The gesture stays
        // disabled until the health score request answers.
        refreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, () -> EventBus.getDefault().post(new RefreshEvent()));
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }

        optionsButton = view.findViewById(ViewIds.periodOptionsButton);
        if (optionsButton != null) {
            optionsButton.setOnClickListener(this::onOptionsClick);
        }

        // tutorial
        if (TutorialPrefs.isTutorialsEnabled()) {
            tutorialHelper = new TutorialLauncher(getActivity(), "TUTORIAL_KEY_ME");
            // The choice dialog appears only on a fresh creation, not a restore, and only while
            // the introduction has not been shown.
            if (savedInstanceState == null && !TutorialPrefs.isIntroductionShown()) {
                TutorialLauncher.showChoiceDialog(getActivity(), tutorialHelper);
            }
        }

        // Health scores always load; points and financial score load only when their settings are
        // on, as in refresh.
        loadHealthScores();

        if (Settings2.isPointsEnabled()) {
            loadTotalPoints();
        }

        if (Settings2.isFinancialScoreEnabled()) {
            loadFinancialScore();
        }

        TrackingState state = TrackingState.of(MeDashboardFragment.class, MeDashboardFragment.class);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, state);

        // The superclass call comes after this fragment's own setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible hint can change before the view exists, so the tutorial is deferred only
        // when there is a view to lay out.
        if (isVisibleToUser && getView() != null) {
            ViewUtils.runOnGlobalLayout(getView(), this::showTutorial);
        }
    }

    public void setVisibilityRelay(Consumer<Boolean> visibilityRelay) {
        this.visibilityRelay = visibilityRelay;
    }

    /**
     * Only removes the sticky event so it is not delivered again when the fragment re-registers;
     * nothing else is updated.
     */
    public void onEventMainThread(RefreshMeOverviewChallengeCounterEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(RefreshMeOverviewGoalsCounterEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The sticky event is removed before it is applied so a later registration does not apply it
     * again. A null score shows 0.
     */
    public void onEventMainThread(UpdateFinancialScoreEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        FinancialScore financialScore = event.getFinancialScore();
        if (financialScore.getScore() != null) {
            setScoreValue(StringUtils.intOr(financialScore.getScore(), 0));
        } else {
            setScoreValue(0);
        }
    }
}
