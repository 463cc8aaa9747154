/*
 * Shows the sleep chart page inside the two-page sleeps pager, drawing a stacked chart and a
 * dashboard of summary figures from whatever SummaryState the parent SleepsSummaryFragment
 * publishes. The page joins the parent's listener list in onStart and leaves it in onStop.
 * addListener replays the current state at once, so a restarted page redraws without waiting for a
 * new load. Each state update first sets the chart's placeholder text, then loads chart data for
 * the state's period, then asks SleepSummaryCalculator for dashboard strings through a callback.
 * onCreateView must have run before onStart, because every method dereferences the binding it
 * creates.
 */
package com.ralnoto.tracker.legacy.features.sleeps.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.databinding.StackedChartBinding;
import com.ralnoto.tracker.legacy.features.sleeps.SleepSummaryCalculator;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;

import java.util.Calendar;
import java.util.List;

public class SleepsChartPageFragment extends Fragment implements SleepsSummaryFragment.SummaryListener {

    /**
     * Created in onCreateView; every other method here reads views through it without a null check
     * except the calculator callback.
     */
    private StackedChartBinding binding;

    /**
     * While loading, the placeholder always shows the loading text. Once loading ends, it switches
     * to the no-data text only if the chart holds nothing, otherwise the text is left as it was.
     */
    private void updateNoDataText(boolean isLoading) {
        if (isLoading) {
            binding.chartView.setNoDataText(StringIds.chartLoading);
        } else if (binding.chartView.isChartEmpty()) {
            binding.chartView.setNoDataText(StringIds.chartNoData);
        }
    }

    /**
     * The arguments bundle is empty; the page takes all its data from the parent's listener
     * callbacks.
     */
    public static SleepsChartPageFragment newInstance() {
        Bundle args = new Bundle();
        SleepsChartPageFragment fragment = new SleepsChartPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only while the footer layout is not GONE. Items become chart entries under the sleep
     * series label, and the x range spans the period's from and before dates, so the whole period
     * is framed even when items is empty.
     */
    private void setChartData(@NonNull List<SummariesResult.SummaryItem> items, @NonNull  CustomTimePeriod customTimePeriod) {
        if (binding.footerLayout.getVisibility() != View.GONE) {
            List<HealthScoreItem> data = ChartDataFactory.fromSleepSummaries(items, getString(StringIds.sleepChartSeriesLabel));

            Calendar start = Calendar.getInstance();
            start.setTime(customTimePeriod.getFromDate());
            Calendar end = Calendar.getInstance();
            end.setTime(customTimePeriod.getBeforeDate());
            binding.chartView.loadData(data, start, end);
        }
    }

    @Override
    public void onSummaryChanged(SleepsSummaryFragment.SummaryState state) {
        // SummaryState.noData is true only while a load is pending, so it serves as the loading
        // flag here. It is applied before the data so the placeholder matches the new state.
        updateNoDataText(state.noData);
        setChartData(state.items, state.customPeriod);

        // Dashboard texts come back through the callback rather than a return value; both branches
        // check the binding before touching any view.
        SleepSummaryCalculator.summarize(getContext(), state.items, new SleepSummaryCalculator.SummaryCallback() {
            @Override
            public void onSummary(String hoursSlept, String timeToSleep, String numWakeups, boolean validNight, String recCount, boolean anyNotes) {
                if(null != binding && null != binding.sleepDashboard){
                    binding.sleepDashboard.setFirstText(hoursSlept);
                    binding.sleepDashboard.setSecondText(timeToSleep);
                    binding.sleepDashboard.setThirdText(numWakeups);
                    binding.headerLayout.setVisibility(View.VISIBLE);
                    binding.titleView.setVisibility(View.GONE);
                    // validNight picks the "Valid" variant of each of the four titles.
                    binding.sleepDashboard.firstLabel.setText(validNight ? StringIds.hoursSleptTitleValid:StringIds.hoursSleptTitle);
                    binding.sleepDashboard.secondLabel.setText(validNight ? StringIds.timeToSleepTitleValid:StringIds.timeToSleepTitle);
                    binding.sleepDashboard.thirdLabel.setText(validNight ? StringIds.numWakeupsTitleValid:StringIds.numWakeupsTitle);

                    binding.sleepDashboard.fourthLabel.setText(validNight ? StringIds.recCountTitleValid:StringIds.recCountTitle);
                    // A note marker is appended when any item has notes, e.g. recCount "3" with
                    // anyNotes true shows "3 *", and the footnote label below becomes visible to
                    // explain it.
                    binding.sleepDashboard.setFourthText(anyNotes ? recCount + " *" : recCount);
                    binding.sleepDashboard.fifthLabel.setText("* "+getContext().getString(StringIds.sleepFootnote));
                    binding.sleepDashboard.fifthLabel.setVisibility(anyNotes ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onEmpty() {
                if(null != binding && null != binding.sleepDashboard){
                    binding.headerLayout.setVisibility(View.GONE);
                    binding.titleView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragmentSleepsChart, container, false);
        return binding.getRoot();
    }



    /**
     * Axis labels are set here and the page registers with the parent last, because registering
     * triggers an immediate onSummaryChanged that needs the chart already configured.
     */
    @Override
    public void onStart() {
        super.onStart();
        binding.chartView.setLabelX(StringIds.sleepChartLabelX);
        binding.chartView.setLabelY(StringIds.sleepChartLabelY);
        ((SleepsSummaryFragment)getParentFragment()).addListener(this);
    }

    /**
     * Unregistering before super.onStop stops updates from reaching a stopped page.
     */
    @Override
    public void onStop() {
        ((SleepsSummaryFragment)getParentFragment()).removeListener(this);
        super.onStop();
    }
}
