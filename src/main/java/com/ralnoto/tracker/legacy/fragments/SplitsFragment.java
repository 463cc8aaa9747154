/*
 * Shows a list of splits passed in through the arguments, under a sticky header, with a progress
 * bar and an error text. newInstance stores the list under "split_list_tag"; onViewCreated shows
 * loading first, then, if that key is present, onSplitsLoaded switches to the content and either
 * hands the list to the adapter or shows the no-splits message. Views are bound with ButterKnife
 * in onCreateView and unbound in onDestroyView.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SplitAdapter;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SplitsFragment extends RecyclerListFragment {

    @BindView(ViewIds.errorText)
    TextView mErrorTextView;
    @BindView(ViewIds.progressBar)
    ProgressBar mProgressBar;

    /**
     * Set in createAdapter, which must run before setSplits; the sticky-header decoration reads
     * headers from the same instance.
     */
    private SplitAdapter<Split> adapter;
    private Unbinder unbinder;

    public static SplitsFragment newInstance(ArrayList<Split> splits) {
        Bundle args = new Bundle();
        // The key must match the one onViewCreated reads.
        args.putParcelableArrayList("split_list_tag", splits);
        SplitsFragment fragment = new SplitsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showError(String message) {
        ApiErrorUtils.showMessageHideViewsAndRetry(getRecyclerView(), mProgressBar, mErrorTextView, message);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentSplits;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new SplitAdapter<>(getActivity(), StringIds.splitsHeader);

        getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
        // The sticky headers come from the adapter, so this decoration must share the adapter
        // instance that is returned.
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    /**
     * Null checks let this run even when views are not bound.
     */
    protected void showContent() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
        if (mErrorTextView != null) {
            mErrorTextView.setVisibility(View.GONE);
        }
    }

    public void onSplitsLoaded(@Nullable ArrayList<Split> splits) {
        // Content is shown first; for a null or empty list showError then hides the list again and
        // shows the message.
        showContent();

        if (StringUtils.isNullOrEmpty(splits)) {
            showError(getString(StringIds.noSplitsMessage));
        } else {
            setSplits(splits);
        }
    }

    /**
     * Has no null checks, so it must run while the views are bound.
     */
    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void setSplits(@NonNull List<? extends Split> moves) {
        adapter.replaceSplits(moves);
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // tryAccept tolerates an unbinder that was never set.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        if (getArguments() != null && getArguments().containsKey("split_list_tag")) {
            // Without the key the fragment stays in its loading state.
            onSplitsLoaded(getArguments().getParcelableArrayList("split_list_tag"));
        }
    }
}
