/*
 * Shows how many achievements the user has earned against the catalog total, with a percentage bar
 * and a see-all link. loadCounts zips the catalog achievements request with the user's
 * achievements and derives both counts from them. Spinners replace the numbers until the stream
 * ends. The load runs when the view is created and again whenever the hosting activity calls
 * refresh. The see-all link opens the earned list and is shown only when at least one achievement
 * is earned.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.EarnedAchievementsCount;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class CoachEarnedAchievementsFragment extends BaseFragment implements Refreshable {

	@BindView(ViewIds.currentValueTv) FenveriaTextView currentValueTv;
	@BindView(ViewIds.totalValueTv) FenveriaTextView totalValueTv;
	@BindView(ViewIds.currentValuePb) ProgressBar currentValuePb;
	@BindView(ViewIds.totalValuePb) ProgressBar totalValuePb;
	@BindView(ViewIds.progressValue) STTextProgressBar progressValue;
	@BindView(ViewIds.seeAllEarnedActionTv) FenveriaTextView seeAllEarnedActionTv;
	@BindView(ViewIds.seeAllEarnedActionRootLl) ViewGroup seeAllEarnedActionRootLl;
	CompositeDisposable disposables = new CompositeDisposable();

	private void showLoadedValues() {
		currentValuePb.setVisibility(View.GONE);
		currentValueTv.setVisibility(View.VISIBLE);
		totalValuePb.setVisibility(View.GONE);
		totalValueTv.setVisibility(View.VISIBLE);
	}

	private void openEarnedAchievements(@NonNull View v) {
		BaseAchievementsActivity.startActivity(getActivity(), EarnedAchievementsActivity.class);
	}

	private void setCurrentValue(int value) {
		currentValueTv.setText(String.valueOf(value));
	}

	private void setProgressValue(int value) {
		progressValue.setProgress(value);
	}

	private void setTotalValue(int value) {
		totalValueTv.setText(String.valueOf(value));
	}

	private void showLoading() {
		currentValuePb.setVisibility(View.VISIBLE);
		currentValueTv.setVisibility(View.GONE);
		totalValuePb.setVisibility(View.VISIBLE);
		totalValueTv.setVisibility(View.GONE);
	}

	private void loadCounts() {
		Map<String, String> params = new HashMap<String, String>();
		// The total below is the size of this single response's data, not a separate count.
		params.put("limit", String.valueOf(250));

		disposables.add(CatalogService.getInstance()
							.getAchievements(params)
			.zipWith(
			CoachMessageRepository.getInstance()
							.fetchUserAchievements(),
			(result, list) -> {
				AchievementCounts counts = new AchievementCounts();
				// A null result or empty data leaves the total at 0.
				if (result != null && StringUtils.hasItems(result.getData())) {
					counts.setTotalCount(result.getData().size());
				}

				// If counting throws NoGoalsCountException, the error is logged and the earned
				// count stays 0, while the total is still emitted.
				try {
					EarnedAchievementsCount earned = new EarnedAchievementsCount();
					earned.setData(CoachMessageRepository.filterAchievementsByCategory(list, AchievementUtils.getAchievementCategories()));
					counts.setEarnedCount(earned.getCount(""));
				} catch (AchievementsList.NoGoalsCountException e) {
					ErrorReporter.logException(e);
				}

				return counts;
			}
		)
						.defaultIfEmpty(new AchievementCounts())
						.compose(PagedRequests.ioToMain())
						.doOnSubscribe(disposable -> {
							showLoading();
						}).doOnTerminate(() -> {
							showLoadedValues();
						}).subscribe(counts -> {
							int earned = counts.getEarnedCount();
							int total = counts.getTotalCount();
							setCurrentValue(earned);
							setTotalValue(total);
							updateProgress(earned, total);

							setSeeAllVisible(earned > 0);
						}, error -> {
							ErrorReporter.logException(error);

							setSeeAllVisible(false);
						}));
	}

	private void updateProgress(int current, int total) {
		// Either count at 0 gives 0, which avoids dividing by zero; 7 of 20 gives 35, and 1 of 3
		// gives 33.33, rounded to 33.
		if (total == 0 || current == 0) {
			setProgressValue(0);
		} else {
			int percent = Math.round((float)current / (float)total * 100);
			setProgressValue(percent);
		}
	}

	private void setSeeAllVisible(boolean value) {
		if (value) {
			seeAllEarnedActionRootLl.setVisibility(View.VISIBLE);
		} else {
			seeAllEarnedActionRootLl.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds3.coachEarnedAchievementsFragment;
	}

	@Override
	public void refresh() {
		loadCounts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disposables.clear();
	}

	@Override
	public void onDestroyView() {
		// The subscriptions are cleared before super so pending callbacks stop before the view is
		// torn down; the same container is reused for the next view.
		disposables.clear();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding comes first because the listener and loadCounts below use these fields.
		ButterKnife.bind(this, view);
		seeAllEarnedActionTv.setOnClickListener(this::openEarnedAchievements);
		loadCounts();
	}

	/**
	 * Both counts start at 0, which the empty-stream and failure paths rely on.
	 */
	private static class AchievementCounts {
		private int earnedCount;

		private int totalCount;

		int getEarnedCount() {
			return earnedCount;
		}

		int getTotalCount() {
			return totalCount;
		}

		void setEarnedCount(int count) {
			this.earnedCount = count;
		}

		void setTotalCount(int count) {
			this.totalCount = count;
		}
	}
}
