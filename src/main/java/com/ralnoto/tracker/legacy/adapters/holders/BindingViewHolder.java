package com.ralnoto.tracker.legacy.adapters.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mitefen.R;

/**
 * Recycler view holder that keeps the data binding of its row.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final T binding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public T getBinding() {
        return binding;
    }

    /**
     * Holder of a text banner row (header_view, bound as TextBannerBinding), used for list and
     * sticky headers.
     */
    public static class BindingHolder extends BindingViewHolder<ViewDataBinding> {

        public BindingHolder(ViewDataBinding binding) {
            super(binding);
        }

        public static BindingHolder create(ViewGroup parent) {
            return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.header_view, parent, false));
        }
    }
}
