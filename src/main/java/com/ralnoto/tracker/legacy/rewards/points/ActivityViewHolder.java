package com.ralnoto.tracker.legacy.rewards.points;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.utils.LinkOpener;

public abstract class ActivityViewHolder extends RecyclerView.ViewHolder {
    public ActivityViewHolder(@NonNull View itemView, @NonNull FragmentActivity activity) {
        super(itemView);
        // Runs during construction, before subclass fields are assigned, so getContainerView must
        // not depend on them.
        LinkOpener.getInstance().bindLink(activity, getContainerView(), this::onAction, this::onDismiss);
    }

    public void unbind() {
        // Goes through the shared LinkOpener instance, not through anything held by this holder.
        LinkOpener.getInstance().dispose();
    }

    /**
     * Used to provide the container view that represents the message
     *
     * @return view actions applied on
     */
    protected abstract View getContainerView();

    /**
     * Called when the message is dismissed
     */
    protected abstract void onDismiss();

    /**
     * Action clicked
     */
    protected abstract void onAction();
}
