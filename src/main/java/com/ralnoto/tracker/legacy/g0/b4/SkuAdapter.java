package com.ralnoto.tracker.legacy.g0.b4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.fenveria.billing.core.model.BillingSkuDetails;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display SKU based on {@link BillingSkuDetails}
 */

public class SkuAdapter<T extends BillingSkuDetails> extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {
    /**
     * Backing list, shared by reference with every view holder, so a click always reads the
     * current contents rather than a copy taken at creation.
     */
    private final List<T> items = new ArrayList<>();
    private SkuClickListener listener;
    private LayoutInflater inflater;

    /**
     * Adds a new list of items, but keeps any that might have been added before. Refreshes the view
     *
     * @param items new items to add
     */
    public void addItems(List<? extends T> items) {
        // Appends without removing duplicates. Every row is then rebound, not just the new ones.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list of items, and automatically refreshes the view.
     *
     * @param items items to add
     */
    public void replaceItems(List<? extends T> items) {
        // Clearing first and then delegating to addItems means only one full refresh is sent.
        this.items.clear();
        addItems(items);
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent and reused for all later rows.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // The listener is captured here, so setListener only affects holders created after the
        // call.
        return new SkuViewHolder(inflater.inflate(LayoutIds.itemSku, parent, false), listener, items);
    }

    /**
     * Sets the click listener, handed to the view holders created afterwards
     *
     * @param listener click listener
     */
    public void setListener(SkuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SkuClickListener {
        void onSkuClick(BillingSkuDetails details);
    }

    /**
     * SKU adapter ViewHolder with onclick callback
     */
    public static class SkuViewHolder extends RecyclerView.ViewHolder {
        private final Button button;

        public SkuViewHolder(View itemView, final SkuClickListener listener, final List<? extends BillingSkuDetails> items) {
            super(itemView);

            this.button = itemView.findViewById(ViewIds.skuButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item is looked up at click time by layout position, so a recycled
                        // button reports the item it currently shows.
                        listener.onSkuClick(items.get(getLayoutPosition()));
                    }
                }
            });
        }

        /**
         * Binds values
         *
         * @param details Details
         */
        public void bind(BillingSkuDetails details) {
            try {
                Integer resId = SubscriptionHelper.lookupResourceId(details.getSku());
                // When this SKU has no mapped resource, the store title and price are shown
                // instead.
                if (resId == null) {
                    ErrorReporter.logDebug("Cannot get subscription duration. Using fallback");
                    button.setText(details.getTitle() + " / " + details.getPrice());
                    return;
                }
                button.setText(StringUtils.getFormattedString(itemView.getContext(), StringIds.skuDurationFormat,
                        String.valueOf(resId), details.getPrice()));
            } catch (Exception e) {
                // Any failure while looking up or formatting falls back to the same title and
                // price text, so the button never keeps a previous row's label.
                ErrorReporter.logException(e);
                button.setText(details.getTitle() + " / " + details.getPrice());
            }
        }
    }

}
