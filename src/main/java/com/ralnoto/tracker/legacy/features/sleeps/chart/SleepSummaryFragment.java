/*
 * Shows a header of averaged sleep figures above a list of daily summaries, driven by a parent
 * SleepsSummaryFragment. While started, it is registered with the parent as a listener. Each
 * onSummaryChanged either clears the list and shows the footer, or replaces the rows and runs
 * SleepSummaryCalculator to fill the header binding. The row remove action opens
 * LocalSleepTableActivity for that row's date.
 */
package com.ralnoto.tracker.legacy.features.sleeps.chart;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.adapters.ActionListAdapter;
import com.ralnoto.tracker.legacy.databinding.ItemHeaderBinding;
import com.ralnoto.tracker.legacy.features.sleeps.LocalSleepTableActivity;
import com.ralnoto.tracker.legacy.features.sleeps.SleepSummaryCalculator;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SummaryHelper;

import java.util.Calendar;
import java.util.List;

public class SleepSummaryFragment extends RecyclerListFragment implements SleepsSummaryFragment.SummaryListener, ActionListAdapter.OnItemRemoveListener {

    private ActionListAdapter adapter;
    /**
     * Header binding inflated in createAdapter; its root is handed to the adapter as the list
     * header.
     */
    private ItemHeaderBinding binding;

    @NonNull
    private List<ActionListAdapter.ListItem> buildRows(@NonNull List<SummariesResult.SummaryItem> sleeps) {
        // One calendar at epoch 0 is shared by all rows as a sentinel: parseCalendarOr returns it
        // for an unparseable date, and toRow detects it by identity.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0L);

        return CollectionUtils.mapNonNull(sleeps, (item) -> {
            return toRow(calendar, item);
        });
    }

    private ActionListAdapter.ListItem toRow(Calendar fallbackCalendar, SummariesResult.SummaryItem sleep) {
        String efficiency = "";
        if (sleep.getEfficiency() != null) {
            efficiency = Math.round(sleep.getEfficiency() * 100) + "%";
        }

        String plan = "";
        try {
            // Bed time has the same -1 check as asleep below.
            plan = sleep.getBed() != -1 ? DateUtil.formatDurationResources(getResources(), sleep.getBed()) : getString(StringIds.noValue);
        } catch (NumberFormatException ex) {
            plan = getString(StringIds.noValue);
            ErrorReporter.logException(ex);
        }

        String asleep = "";
        try {
            asleep = sleep.getAsleep() != -1 ? DateUtil.formatDurationResources(getResources(), sleep.getAsleep()) : getString(StringIds.noValue);
        } catch (NumberFormatException ex) {
            asleep = getString(StringIds.noValue);
            ErrorReporter.logException(ex);
        }

        String awoken = sleep.getAwoken() == -1 ? getString(StringIds.noValue) : String.valueOf(sleep.getAwoken());

        Calendar date = DateUtil.parseCalendarOr(sleep.getDate(), fallbackCalendar);
        // Identity comparison: an unparseable date returns the same fallback object, which gives
        // empty date text and an epoch-0 row date.
        String dateText = date != fallbackCalendar ? DateUtil.formatLocalized(getString(StringIds.summaryDateFormat), date.getTime()) : "";
        // Null sources give null text; otherwise the sleep list is passed to
        // SummaryHelper.joinOrDash.
        String sourceText = sleep.getSources() != null ? SummaryHelper.joinOrDash(sleep.getSources().getSleep()) : null;

        // Summary rows always pass false for both flags.
        return new ActionListAdapter.ListItem(
                sleep.getId(),
                date.getTime(),
                dateText,
                plan,
                asleep,
                awoken,
                efficiency,
                sourceText,
                false,
                false
        );
    }

    public static SleepSummaryFragment newInstance() {
        Bundle args = new Bundle();
        SleepSummaryFragment fragment = new SleepSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        try {
            // Inflates against the recycler for layout params without attaching. If inflation
            // fails, the exception is logged, and the adapter and binding stay null, so null is
            // returned.
            binding = (ItemHeaderBinding) DataBindingUtil.inflate(getActivity().getLayoutInflater(), ResourceIds3.sleepSummaryHeader, getRecyclerView(), false);
            adapter = new ActionListAdapter(binding.getRoot(), getString(StringIds.noValue));
            adapter.setRemoveListener(SleepSummaryFragment.this);
        } catch (InflateException ex) {
            ErrorReporter.logException(ex);
        }
        return adapter;
    }

    @Override
    public void onSummaryChanged(SleepsSummaryFragment.SummaryState state) {
        // No data: the rows are cleared and the footer is shown in their place.
        if (state.noData) {
            adapter.clearItems();
            adapter.showFooter();
        } else {
            adapter.hideFooter();
            adapter.setItems(buildRows(state.items), false);
            // The header is shown before summarizing; onEmpty can hide it again if the item list
            // is empty.
            binding.innerBinding.getRoot().setVisibility(View.VISIBLE);
            SleepSummaryCalculator.summarize(getContext(), state.items, new SleepSummaryCalculator.SummaryCallback() {
                @Override
                public void onSummary(String averageBedTime, String averageAsleep, String averageAwake, boolean planAveragesNonEmpty, String averageEfficiency, boolean hasLogAvailable) {
                    // The binding may be null if header inflation failed, so every header update
                    // is guarded.
                    if (binding != null && binding.innerBinding != null) {
                        binding.innerBinding.setFirstText(averageBedTime);
                        binding.innerBinding.setSecondText(averageAsleep);
                        binding.innerBinding.setThirdText(averageAwake);
                        binding.innerBinding.getRoot().setVisibility(View.VISIBLE);
                        binding.label.setVisibility(View.GONE);
                        // With more than one item the labels switch to their "average" wording.
                        binding.innerBinding.firstLabel.setText(planAveragesNonEmpty ? StringIds.averageBedTimeTitle : StringIds.bedTimeTitle);
                        binding.innerBinding.secondLabel.setText(planAveragesNonEmpty ? StringIds.averageAsleepTitle : StringIds.asleepTitle);
                        binding.innerBinding.thirdLabel.setText(planAveragesNonEmpty ? StringIds.averageAwakeTitle : StringIds.awakeTitle);
                        binding.innerBinding.fourthLabel.setText(planAveragesNonEmpty ? StringIds.averageEfficiencyTitle : StringIds.efficiencyTitle);
                        // Partial data adds a marker, e.g. "85% *", and shows the footnote label
                        // that explains it.
                        binding.innerBinding.setFourthText(hasLogAvailable ? averageEfficiency + " *" : averageEfficiency);
                        binding.innerBinding.fifthLabel.setText("* " + getContext().getString(StringIds.partialDataNote));
                        binding.innerBinding.fifthLabel.setVisibility(hasLogAvailable ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onEmpty() {
                    if (binding != null && binding.innerBinding != null) {
                        binding.innerBinding.getRoot().setVisibility(View.GONE);
                        binding.label.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Registers with the parent while started, and onStop removes it. The cast requires the parent
     * to be a SleepsSummaryFragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((SleepsSummaryFragment) getParentFragment()).addListener(this);
    }

    @Override
    public void onStop() {
        ((SleepsSummaryFragment) getParentFragment()).removeListener(this);
        super.onStop();
    }

    @Override
    public void onItemRemove(int position) {
        ActionListAdapter.ListItem item = adapter.getItem(position);
        if (item != null) {
            // Rows whose date failed to parse carry the epoch-0 date, not null, so they still open
            // the table.
            if (item.getDate() != null) {
                LocalSleepTableActivity.start(getActivity(), item.getDate());
            }
        }
    }
}
