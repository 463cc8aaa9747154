/*
 * Serves as the abstract base for dashboard section adapters, with helpers for drag reordering and
 * theme colouring. Its ViewHolder reports drag and selection changes to a HolderCallback, but only
 * while the holder is enabled. styleCard and styleText read colours from the theme's dashboard
 * style attribute and apply them to a card's icons and text. moveItem shifts one entry in an order
 * list by swapping it with its neighbours. Subclasses supply the content operations and override
 * whichever of the empty event handlers they need.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.swipe.DraggableViewHolder;
import com.ralnoto.tracker.legacy.view.swipe.HolderCallback;
import com.ralnoto.tracker.legacy.view.swipe.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Base adapter for the dashboard items.
 */

abstract class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> implements ItemTouchAdapter {

    /**
     * View holder of a DashboardItem
     */
    static class ViewHolder extends DraggableViewHolder {

        /**
         * Receives the selection callbacks: it is bound on selection and cleared when the item is
         * released.
         */
        private HolderCallback clickListener;
        /**
         * Gates both dragging and selection binding; it starts true and changes only through
         * setEnabledState.
         */
        private boolean enabled = true;
        /**
         * Only stored and returned here; nothing in this class reads it to change behaviour.
         */
        private boolean selected;

        /**
         * @param itemView Layout of an item.
         */
        ViewHolder(@NonNull ViewGroup itemView, @NonNull HolderCallback clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        @Override
        public boolean isDragEnabled() {
            return enabled;
        }

        @Override
        public void onItemClear() {
            // Runs whatever the enabled state, so a selection made earlier is still cleared after
            // the holder is disabled.
            clickListener.clearSelection();
        }

        @Override
        public void onItemSelected() {
            // A disabled holder never binds itself to the callback, so it cannot become the
            // selected item.
            if (enabled) {
                clickListener.bindHolder(this);
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @NonNull
        public ViewGroup getItemView() {
            // The constructor accepts only a ViewGroup, so this cast always holds.
            return (ViewGroup) itemView;
        }

        void setEnabledState(boolean enabledState) {
            enabled = enabledState;
        }
    }

    /**
     * Style the colors of the card.
     *
     * @param itemView The layout which should be styled.
     */
    protected void styleCard(@NonNull View itemView) {
        Context context = itemView.getContext();
        ImageView image1 = itemView.findViewById(ViewIds.cardIcon);
        TextView value = itemView.findViewById(ViewIds.cardValue);
        TextView title = itemView.findViewById(ViewIds.cardTitle);
        ImageView image2 = itemView.findViewById(ViewIds.cardSecondaryIcon);
        // The style is resolved from the current theme, so the colours follow whichever theme the
        // context carries.
        final int attr = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);

        // A non-positive result is treated as "style not found": the miss is logged and the card
        // keeps its layout colours.
        if (attr <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(attr, StyleableIds.dashboardCard);
        if (typedArray == null) {
            return;
        }

        // All colours are read into ints before recycle, because a recycled TypedArray must not be
        // read again.
        final int image1Color = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.dashboardCardIconColor, -1));
        // Unlike the other entries, the decoration colour is read as a colour value rather than a
        // resource id; its fallback of -1 is opaque white as an ARGB int.
        final int drawableAttr = typedArray.getColor(StyleableIds.dashboardCardDecorationColor, -1);
        final int valueColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.dashboardCardValueColor, -1));
        final int titleColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.dashboardCardTitleColor, -1));
        final int image2Color = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.dashboardCardSecondaryIconColor, -1));

        typedArray.recycle();

        // Each drawable is tinted with its resolved colour before being set, so both icons take
        // the theme's colours.
        image1.setImageDrawable(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(DrawableIds.cardIconDrawable), image1Color));
        value.setTextColor(valueColor);
        title.setTextColor(titleColor);
        image2.setImageDrawable(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(DrawableIds.cardSecondaryIconDrawable), image2Color));
        ((ImageView) itemView.findViewById(ViewIds.cardDecorationIcon)).setImageDrawable(ViewUtils.tintDrawableWithContext(context,
                ContextCompat.getDrawable(context, DrawableIds.cardDecorationDrawable), drawableAttr));
    }

    /**
     * Style the colors of the text.
     *
     * @param textView The textView which should be styled.
     */
    protected void styleText(@NonNull TextView textView) {
        Context context = textView.getContext();
        // Uses the same style lookup and "not found" handling as styleCard, but applies only the
        // text colour.
        final int attr = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);

        if (attr <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(attr, StyleableIds.dashboardCard);
        if (typedArray == null) {
            return;
        }

        final int textColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.dashboardCardTextColor, -1));

        // Recycled right after the single read, before the colour is applied.
        typedArray.recycle();
        textView.setTextColor(textColor);
    }



    /**
     * Move an item from one position to another by swapping it step by step.
     *
     * @param list      List with the item ids which defines the order.
     * @param firstPos  Current position of the item.
     * @param secondPos Target position of the item.
     */
    protected void moveItem(List list, int firstPos, int secondPos) {
        // Moves the item one slot at a time, so every element in between shifts by one. For
        // example, from 1 to 3 on [a,b,c,d], swap(1,2) and then swap(2,3) give [a,c,d,b]. Equal
        // positions perform no swaps, and an index outside the list makes Collections.swap throw.
        if (firstPos < secondPos) {
            for (int j = firstPos; j < secondPos; j++) {
                Collections.swap(list, j, j + 1);
            }
        } else {
            for (int j = firstPos; j > secondPos; j--) {
                Collections.swap(list, j, j - 1);
            }
        }
    }

    /**
     * Subclasses provide the title, refresh, clearing, editing, collapse, detail and visibility
     * behaviour; no method in this class calls these.
     */
    public abstract int getTitleRes();

    public abstract void refresh();

    public abstract void setEditing(boolean editing);

    public abstract void setCollapsed(boolean collapsed);

    public abstract void openDetail();

    public abstract boolean isVisible();

    public abstract void clearData();

    /**
     * @param updateWeightsEvent Triggered event.
     */
    public void onEvent(UpdateWeightsEvent updateWeightsEvent) {
    }

    /**
     * @param updateWorkoutsEvent Triggered event.
     */
    public void onEvent(UpdateWorkoutsEvent updateWorkoutsEvent) {
    }

    /**
     * @param updateSleepEvent Triggered event.
     */
    public void onEvent(UpdateSleepEvent updateSleepEvent) {
    }

    /**
     * @param goalsListUpdatedEvent Triggered event.
     */
    public void onEvent(GoalsListUpdatedEvent goalsListUpdatedEvent) {
    }

    /**
     * @param challengeJoinEvent Triggered event.
     */
    public void onEvent(ChallengeJoinEvent challengeJoinEvent) {
    }

}
