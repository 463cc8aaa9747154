/*
 * Inflates a data-binding layout chosen by the subclass, wires its next and previous buttons to
 * post page-change events on the default EventBus, and then hands the root view to the subclass
 * for its own setup. The challenge configuration is read from the hosting Context, and only when
 * that Context implements ChartValueFormatter. Subclasses supply the layout id, the view setup and
 * the view model.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.leaderboard.ui.challenge.ChartValueFormatter;
import com.ralnoto.tracker.legacy.model.events.ChangePageEvent;
import com.ralnoto.tracker.legacy.view.BlueCirclesView;

import de.greenrobot.event.EventBus;

public abstract class BaseBindingFragment<T extends ViewDataBinding> extends Fragment {

    protected View nextButton;
    protected View prevButton;
    protected T binding;
    protected BlueCirclesView circlesView;

    // posts page navigation events for the next and previous buttons
    protected View.OnClickListener clickListener = v -> {
        // Clicks from views with any other id post nothing.
        int id = v.getId();
        if (id == ViewIds.nextButton) {
            EventBus.getDefault().post(ChangePageEvent.NEXT);
        } else if (id == ViewIds.prevButton) {
            EventBus.getDefault().post(ChangePageEvent.PREV);
        }
    };

    @Nullable
    private ChartValueFormatter getChallengeHost() {
        Context context = getContext();
        if (context instanceof ChartValueFormatter) {
            return (ChartValueFormatter) context;
        }
        return null;
    }

    @Nullable
    protected ChallengeConfig getController() {
        ChartValueFormatter host = getChallengeHost();
        // Null when there is no qualifying host, so callers must handle null.
        return host == null ? null : host.getChallengeConfig();
    }

    public abstract ChallengeProvider getViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);

        // The layout must contain views with both button ids, because findViewById returns null
        // for a missing id and the listener calls would then throw NullPointerException.
        nextButton = binding.getRoot().findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(clickListener);

        prevButton = binding.getRoot().
                findViewById(ViewIds.prevButton);

        // Unlike the buttons, this view is not dereferenced here, so a layout without it leaves
        // the field null.
        circlesView = (BlueCirclesView) binding.getRoot().findViewById(ViewIds.blue_circles);

        prevButton.setOnClickListener(clickListener);

        // Runs last, so subclasses can already use binding, both buttons and circlesView.
        setupViews(binding.getRoot());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract void setupViews(View root);

    protected abstract int getLayoutId();
}
