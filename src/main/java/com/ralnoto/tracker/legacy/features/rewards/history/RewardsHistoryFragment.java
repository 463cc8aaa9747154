/*
 * Shows the user's points history as a list: a summary header, one dated row per day, and one row
 * per points entry paired with its earnings record. fetchPoints loads a page of detailed points
 * and stores it in pointsResult. It then requests the earnings of the objects that page refers to.
 * On completion it walks the page to build rows while stepping runningBalance back entry by entry.
 * Separately, loadPoints sums earned minus spent over all points and hands the total to the
 * adapter. Each row loads its move or sleep through loadEarningsDetail, and those requests are
 * held in detailRequests so refresh can cancel them before reloading.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.rewards.points.DatedAmount;
import com.ralnoto.tracker.legacy.rewards.points.PointsSummary;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.sleeps.SleepUtils;
import com.ralnoto.tracker.legacy.fragments.rewards.PointsHistoryFragment;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.holders.SleepRecord;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.EarningsService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RewardsHistoryFragment extends PointsHistoryFragment {

    /**
     * Page last returned by getDetailedPoints; set in fetchEarningsForPoints and read in
     * onComplete to build the rows and the next-page link.
     */
    private DetailedPointsResult pointsResult;
    /**
     * Earnings for the current page; reset to null for each page and replaced only when the
     * response has items, so a row's earnings partner may be null.
     */
    private EarningsResult earningsResult;
    private Disposable pointsDisposable;
    /**
     * Pending per-row detail loads; disposeRequests disposes and empties it.
     */
    private List<Disposable> detailRequests = new ArrayList<>();

    @NonNull
    public static RewardsHistoryFragment newInstance() {
        Bundle args = new Bundle();
        RewardsHistoryFragment fragment = new RewardsHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetch points and aggregate their balance.
     */
    private Disposable loadPoints() {
        // All points count toward the total, whatever their date.
        Map<String, String> options = new HashMap<>();
        // Resolves the rewards link from the current user's profile, then fetches the points from
        // it; the work runs on ApiManager's scheduler and results arrive on the main thread.
        return ApiService.getInstance().loadCurrentUser(false)
                .flatMap(profile -> ApiManager.getInstance().getDefaultUserService()
                        .getPoints(LinkUrl.findRelativeUrl(profile.getLinks(), "http://fenveria.com/rels#rewards"), options))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PointsResult>() {
                    @Override
                    public void onNext(PointsResult pointsResult) {
                        List<PointDatum> data = pointsResult.getData();
                        // An empty or missing list leaves the adapter's previous total untouched.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        // Example: entries with earned "10"/spent "3" and earned "5"/no spent give
                        // 7 + 5 = 12; a missing value counts as 0.0, the fallback passed to
                        // doubleOr.
                        double score = 0;
                        for (PointDatum pointDatum : data) {
                            final double earned = StringUtils.doubleOr(pointDatum.getEarned(), 0.0);
                            final double spent = StringUtils.doubleOr(pointDatum.getSpent(), 0.0);
                            score += earned - spent;
                        }
                        // The total is stored on the adapter before the whole list is redrawn.
                        adapter.onTotalChanged(score);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        View view = getView();
                        // The error handler is shown only while the view exists; its retry starts
                        // a fresh loadPoints and tracks it without dropping the earlier
                        // disposable.
                        if (view != null) {
                            ApiErrorUtils.handleGenericError(e, view, v -> retry(v));
                        }
                    }

                    private void retry(View v) {
                        pointsDisposable = loadPoints();
                        disposables.add(pointsDisposable);
                    }
                });
    }

    /**
     * Loads the move or sleep behind an earnings entry and binds it to its row.
     */
    private void loadEarningsDetail(int position, PointsHolder holder, Earnings earnings) {
        // Without an object there is nothing to look up, so the row gets no detail.
        if (earnings.getObject() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The object's id is sent as the ids query parameter to the object's self link.
        map.put("ids", earnings.getObject().getId());

        if (Earnings.isActivitiesEarnings(earnings)) {
            // Move entries load the move, then its comment count. The move is then wrapped in a
            // MoveItem, stored on the holder and passed through attachWorkoutDetails.
            Disposable request = ApiManager.getInstance().getDefaultUserService()
                    .getUserMove(LinkUrl.findRelativeUrl(earnings.getObject().getLinks(), "self"), map)
                    .flatMap(CommentActions::loadMoveCommentCount)
                    .flatMap(userMove -> fetchMoveDetails(holder, userMove))
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<List<MoveItem>>() {
                        @Override
                        public void onNext(List<MoveItem> items) {
                            if (StringUtils.isNullOrEmpty(items)) {
                                return;
                            }
                            // position was captured when the load started; if that row is not laid
                            // out, findViewHolderForAdapterPosition returns null and only the
                            // PointsHolder keeps the result.
                            EarningsViewHolder viewHolder = (EarningsViewHolder) getRecyclerView().findViewHolderForAdapterPosition(position);
                            if (viewHolder != null) {
                                viewHolder.bindBookingDetails(items.get(0));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Detail failures are only logged, and the row stays without details.
                            ErrorReporter.logException(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            // Tracked in both lists: detailRequests so refresh() can cancel pending detail loads,
            // disposables so onDestroyView() covers them too.
            detailRequests.add(request);
            disposables.add(request);
        } else {
            // Sleep entries come either as a summary or as a sleep, chosen by the object's kind.
            // Both become a SleepRecord stamped with the earnings time and stored on the holder
            // inside map, on the worker thread, before delivery.
            boolean isSummary = TextUtils.equals(earnings.getObject().getKind(), ObjectKind.SUMMARY.getKind());
            Disposable request = (isSummary ? ApiManager.getInstance().getDefaultUserService()
                    .getSummary(LinkUrl.findRelativeUrl(earnings.getObject().getLinks(), "self"), map)
                    .map(summaryResult -> {
                        SleepRecord sleepRecord = new SleepRecord(summaryResult, earnings.getTime(), SleepUtils.getSleepSourceText(summaryResult));
                        holder.setObject(sleepRecord);
                        return sleepRecord;
                    }) : ApiManager.getInstance().getDefaultUserService()
                    .getUserSleep(LinkUrl.findRelativeUrl(earnings.getObject().getLinks(), "self"), map)
                    .map(sleepResult -> {
                        SleepRecord sleepRecord = new SleepRecord(sleepResult, earnings.getTime(), SleepUtils.getSourceText(sleepResult));
                        holder.setObject(sleepRecord);
                        return sleepRecord;
                    }))
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<SleepRecord>() {
                        @Override
                        public void onNext(@Nullable SleepRecord sleepRecord) {
                            if (sleepRecord == null) {
                                return;
                            }
                            EarningsViewHolder holder = (EarningsViewHolder) getRecyclerView().findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                holder.bindSleepDetails(sleepRecord);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorReporter.logException(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            detailRequests.add(request);
            disposables.add(request);
        }
    }

    /**
     * Keeps the loaded points page and requests the earnings of the objects it refers to.
     */
    private io.reactivex.ObservableSource<EarningsResult> fetchEarningsForPoints(DetailedPointsResult pointsResult) throws Exception {
        // Both fields are reset first, so a page whose earnings are empty leaves earningsResult
        // null rather than holding the previous page's result.
        this.pointsResult = pointsResult;
        earningsResult = null;
        if (pointsResult == null || StringUtils.isNullOrEmpty(pointsResult.getData())) {
            // An empty source completes at once, so onComplete still runs and adds the header,
            // plus the next link when the page itself is non-null.
            return Observable.empty();
        }
        List<String> ids = new ArrayList<>();
        // Only entries whose point has an object with a non-empty id are included in the earnings
        // request.
        for (PointsHolder holder : pointsResult.getData()) {
            if (holder.getPoint() != null
                    && holder.getPoint().getObject() != null
                    && !TextUtils.isEmpty(holder.getPoint().getObject().getId())) {
                ids.add(holder.getPoint().getObject().getId());
            }
        }
        return EarningsService.getInstance().getEarningsForUsers(new HashMap<>(), ids);
    }

    private io.reactivex.ObservableSource<List<MoveItem>> fetchMoveDetails(PointsHolder holder, UserMove move) throws Exception {
        if (move == null) {
            return null;
        }

        MoveItem booking = new MoveItem(move);
        holder.setObject(booking);
        // Once attachWorkoutDetails emits, its value is discarded and this same one-item list is
        // emitted; its MoveItem is the one already stored on the holder.
        final List<MoveItem> moves = Collections.singletonList(booking);
        return WorkoutService.getInstance().attachWorkoutDetails(getContext(), new MovesFeed(moves, null))
                .flatMap(moves2 -> Observable.just(moves));
    }

    /**
     * Reloads the points total if points are enabled.
     */
    private void reloadPoints() {
        // When points are disabled, the total is never requested.
        if (AppConfig.isPointsEnabled()) {
            if (pointsDisposable != null) {
                // The earlier request is dropped from disposables so that only the latest one is
                // tracked.
                disposables.remove(pointsDisposable);
            }
            pointsDisposable = loadPoints();
            disposables.add(pointsDisposable);
        }
    }

    private void disposeRequests() {
        // Disposes each pending detail load that is not yet disposed and empties the list; the
        // same entries remain in disposables until that is cleared.
        Iterator<Disposable> it = detailRequests.iterator();
        Disposable dis;
        while (it.hasNext()) {
            dis = it.next();
            if (!dis.isDisposed()) {
                dis.dispose();
            }
            it.remove();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Rows ask for their details through this callback, which routes to loadEarningsDetail
        // with the row's position.
        adapter = new RewardsHistoryAdapter(getActivity(), (position, holder, earnings) -> loadEarningsDetail(position, holder, earnings));
        adapter.setHasStableIds(true);
        return adapter;
    }

    /**
     * Loads a page of points and the earnings behind them.
     *
     * @param next link of the page to load
     */
    @Override
    protected Disposable fetchPoints(@Nullable String next, int pagerKey) {
        // The points page is chained into the earnings request; that flatMap runs on ApiManager's
        // scheduler. The filter drops earnings responses with no items, so onNext only sees
        // non-empty results.
        return ApiService.getInstance()
                .getDetailedPoints(getActivity(), next, buildParams(pagerKey), true)
                .flatMap(pointsResult1 -> fetchEarningsForPoints(pointsResult1))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(earningsResult1 -> StringUtils.hasItems(earningsResult1.getData()))
                .subscribeWith(new DisposableObserver<EarningsResult>() {
                    @Override
                    public void onNext(EarningsResult earningsResult) {
                        RewardsHistoryFragment.this.earningsResult = earningsResult;
                    }

                    // Linear search of the page's earnings by id; returns null for a null result,
                    // an empty list or no match.
                    private Earnings findEarningById(@Nullable EarningsResult result, @Nullable String id) {
                        if (result == null) {
                            return null;
                        }
                        if (StringUtils.isNullOrEmpty(result.getData())) {
                            return null;
                        }
                        for (Earnings earnings : result.getData()) {
                            if (TextUtils.equals(earnings.getId(), id)) {
                                return earnings;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ApiErrorUtils.handleGenericError(e, getView(), null);
                        // The pager is told of the failure after the error has been shown.
                        pager.onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                        // The summary header is added only while the adapter is empty, so it is
                        // always the first item and uses runningBalance as it stands before this
                        // page.
                        if (adapter.getItemCount() == 0) {
                            adapter.addItem(new PointsSummary(runningBalance));
                        }

                        // A null page leaves only the header.
                        if (pointsResult == null) {
                            return;
                        }

                        List<PointsHolder> points = pointsResult.getData();
                        List<Object> aggregated = new ArrayList<>();
                        if (StringUtils.hasItems(points)) {
                            for (PointsHolder holder : points) {
                                if (holder.hasPoint()) {
                                    Date currentDate = DateUtil.parseIsoOrNull(holder.getPoint().getTime());
                                    // a date row opens each new day, showing the balance reached by then
                                    if (!DateUtil.isSameDayAsDate(lastDay, currentDate)) {
                                        aggregated.add(new DatedAmount(currentDate, runningBalance));
                                        lastDay.setTime(currentDate);
                                    }

                                    // Each row pairs the points entry with the earnings whose id
                                    // matches the point object's id, or with null when none
                                    // matches.
                                    aggregated.add(new Pair<>(holder, findEarningById(earningsResult, holder.getPoint().getObject().getId())));
                                    // When an entry has both values both are applied.
                                    if (holder.getPoint().getEarned() != null) {
                                        // runningBalance is stepped backwards, so after an entry
                                        // it holds the balance before that entry. Example: 100
                                        // with earned 20 and spent 5 becomes 100 - 20 + 5 = 85,
                                        // and the next new day's date row shows 85.
                                        runningBalance -= holder.getPoint().getEarned();
                                    }
                                    if (holder.getPoint().getSpent() != null) {
                                        runningBalance += holder.getPoint().getSpent();
                                    }
                                }
                            }
                        }

                        adapter.addAll(aggregated);

                        // The pager keeps the page's next link for the following load.
                        pager.setNextUrl(LinkUrl.findRelativeUrlOptionalDecode(pointsResult.getLinks(), "next", false));

                        if (StringUtils.hasItems(points)) {
                            // Pull-to-refresh is enabled only once a page has brought entries.
                            refreshLayout.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Scans the adapter for rows pairing a points entry with move earnings whose MoveItem has
     * already been loaded into the holder. The like's id and kind must both equal the move's, and
     * null like fields are compared as empty. Returns the first match, or null.
     */
    @Nullable
    @Override
    protected MoveItem findMoveHolder(LikeEntry likeEntry) {
        for (Object object : adapter.getItems()) {
            if (!(object instanceof Pair<?, ?>)) {
                continue;
            }
            Pair<?, ?> pair = (Pair<?, ?>) object;
            if (!(pair.first instanceof PointsHolder)) {
                continue;
            }
            if (!(pair.second instanceof Earnings)) {
                continue;
            }

            PointsHolder holder = (PointsHolder) pair.first;
            Earnings earnings = (Earnings) pair.second;
            if (earnings.getObject() == null) {
                continue;
            }
            if (!TextUtils.equals(ObjectKind.MOVE.getKind(), earnings.getObject().getKind())) {
                continue;
            }
            if (!(holder.getObject() instanceof MoveItem)) {
                continue;
            }
            MoveItem moveItem = (MoveItem) holder.getObject();
            UserMove move = moveItem.getMove();
            if (move == null) {
                continue;
            }
            if (StringUtils.nullToEmpty(likeEntry.entityId).equals(move.getId())) {
                if (StringUtils.nullToEmpty(likeEntry.entityKind).equals(move.getKind())) {
                    return moveItem;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(LayoutIds.fragmentRewardsHistory, container, false);
    }

    @Override
    public void refresh() {
        disposeRequests();
        reloadPoints();
        super.refresh();
    }

    @Override
    public void onDestroyView() {
        // Clears every tracked request, detail loads included, before the base class tears down
        // the view.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads both the total and the list.
        refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(RewardsHistoryFragment.class, RewardsHistoryFragment.class));
    }
}
