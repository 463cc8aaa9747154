/*
 * Base for list screens. onViewCreated finds the RecyclerView, applies getLayoutManager and
 * installs the subclass's adapter. An observer registered on that adapter reports emptiness to
 * onItemCountChanged until onDestroyView unregisters it.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.ItemCounter;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

public abstract class RecyclerListFragment extends BaseFragment {

    private AdapterEmptyObserver adapterObserver = new AdapterEmptyObserver();
    protected RecyclerView recyclerView;

    private class AdapterEmptyObserver extends RecyclerView.AdapterDataObserver {

        /**
         * Only the full onChanged is overridden, so range notifications such as notifyItemInserted
         * do not update the empty state. For example, an ItemCounter adapter with 1 item and a
         * getCount of 1 leaves 0, which gives VISIBLE.
         */
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int itemCount = adapter.getItemCount();
            // Rows counted by the adapter itself are not content.
            if (adapter instanceof ItemCounter) {
                itemCount -= ((ItemCounter) adapter).getCount();
            }
            onItemCountChanged(itemCount == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Receives VISIBLE when there is no content and INVISIBLE otherwise, for use by an empty-state
     * view; the default does nothing.
     */
    protected void onItemCountChanged(int visibility) {}

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layoutRecyclerList;
    }

    protected void reload() {
        DialogHelper.getInstance().dismissProgress();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void openSettings() {
        DialogHelper.getInstance().showProgress(getActivity());
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected void setupAdapter() {
        final RecyclerView.Adapter adapter = createAdapter();
        // A null adapter is still set on the view, just without the observer.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        recyclerView.setAdapter(adapter);
    }

    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is read back from the view, so the observer is unregistered only if that
        // adapter is still attached.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(getLayoutManager());
        setupAdapter();
    }
}
