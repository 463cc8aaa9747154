/*
 * Card fragment that shows up to six current achievements in a three-column grid, with a link to
 * the full upcoming list. loadAchievements fetches the user's current achievements and converts
 * them to AchievementItem. toDisplayList then trims the result to six or tops it up with catalog
 * achievements through ListMergeFunction. The progress bar shows while the chain is subscribed and
 * is replaced by the list when the chain ends, on success or error. Subscriptions collect in
 * disposables and are cleared in onDestroy.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;

public class CoachUpcomingAchievementsFragment extends BaseFragment implements Refreshable {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private com.ralnoto.tracker.legacy.features.achievements.AchievementsAdapter adapter;

    /**
     * Holds each load's subscription until onDestroy clears them.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() { return ResourceIds3.fragment_coach_upcoming_achievements; }

    private Observable<List<AchievementItem>> padWithCatalogAchievements(List<AchievementItem> achievementItems, int count) {
        // Asks for count catalog achievements and appends the ones found in the catalog to
        // achievementItems itself. The emitted list is therefore the same list object, now longer.
        return AchievementUtils.loadAchievements(count)
                .map(new ListMergeFunction(achievementItems));
    }

    /**
     * refresh method
     */
    @Override
    public void refresh() {
        // Called through Refreshable. Each call starts a new fetch and adds it to disposables.
        loadAchievements();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The progress bar is looked up on the fragment's root view. The list and the view-all
        // link are looked up inside the upcoming achievements card.
        View aliasedView = view.findViewById(ViewIds.upcoming_achievements_card);

        progressBar = view.findViewById(ViewIds.progress_bar);
        aliasedView.findViewById(ViewIds.view_all).setOnClickListener(this::openUpcomingScreen);

        recyclerView = aliasedView.findViewById(ViewIds.upcoming_achievements_list);
        // With three columns, six items fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new com.ralnoto.tracker.legacy.features.achievements.AchievementsAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadAchievements();
    }

    /**
     * Trims the list to six items, or pads it up to six with catalog achievements.
     */
    private io.reactivex.ObservableSource<List<AchievementItem>> toDisplayList(List<AchievementsList.Datum> data) throws Exception {
        List<AchievementItem> achievementItems = AchievementUtils.toAchievementItems(data);
        // With more than six items, only the first six are kept, as a subList view of the
        // converted list.
        if (achievementItems.size() > 6) return Observable.just(achievementItems.subList(0, 6));
        else if (achievementItems.size() < 6) {
            // With fewer than six, the gap is requested from the catalog; for example, four items
            // ask for two more. ListMergeFunction skips entries missing from the catalog, so the
            // result can stay under six.
            return padWithCatalogAchievements(achievementItems, 6 - achievementItems.size());
        } else return Observable.just(achievementItems);
    }

    private void onLoadStarted(Disposable disposable) throws Exception { showLoading(); }

    /**
     * onDestroy method
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    private void loadAchievements() {
        // doOnTerminate runs on both success and error, so the progress bar is hidden whenever the
        // request ends. Errors are only logged and leave the adapter's previous list in place.
        disposables.add(CoachMessageRepository.getInstance()
                .fetchCurrentAchievements(AchievementUtils.getAchievementCategories())
                .map(AchievementsList::getData)
                .flatMap(this::toDisplayList)
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::onLoadStarted)
                .doOnTerminate(this::showList)
                .subscribe(this::showAchievements, ErrorReporter::logException));
    }

    private void showAchievements(@NonNull List<AchievementItem> achievementItems) {
        // The adapter keeps this list object, so later changes to it need another notify.
        adapter.setAchievements(achievementItems);
        adapter.notifyDataSetChanged();
    }

    private void openUpcomingScreen(@NonNull View view) { BaseAchievementsActivity.startActivity(getActivity(), UpcomingAchievementsActivity.class); }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
