package com.ralnoto.tracker.legacy.rewards.points;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.List;

/**
 *Points holder, managing the UI for {@link PointsHolder}
 */
public abstract class ExpandablePointsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Base row for a PointsHolder. The expanded state lives on the model, not the view, so it
     * survives recycling and is read again on every bind.
     */
    private Context context;
    private TextView subtitleView;
    private UiIconView expandView;
    private UiIconView iconView;
    private TextView titleView;
    private TextView pointsView;
    protected View rootView;


    /**
     * Constructor
     *
     * @param itemView row view
     */
    public ExpandablePointsViewHolder(Context context, View itemView) {
        super(itemView);
        rootView = itemView;
        // This is the context passed by the caller, not the item view's own; strings are resolved
        // through it.
        this.context = context;
        titleView = itemView.findViewById(ViewIds.pointsTitle);
        subtitleView = itemView.findViewById(ViewIds.pointsSubtitle);
        iconView = itemView.findViewById(ViewIds.pointsIcon);
        expandView = itemView.findViewById(ViewIds.pointsExpand);
        pointsView = itemView.findViewById(ViewIds.pointsValue);
    }

    /**
     * Handles clicking on a row
     *
     * @param holder row model
     * @param view   row view
     */
    private void onRowClick(PointsHolder holder, List<CatalogAssetDatum> coachArticles, View view) {
        // The model is toggled first, because the label and the hook below both read the new
        // state.
        holder.revertExpanded();
        updateExpandLabel(holder);
        if (holder.isExpanded()) {
            onExpanded(holder, coachArticles);
        } else {
            onCollapsed(holder, coachArticles);
        }
    }

    /**
     * Called when the expanded state of a holder is toggled to expanded
     *
     * @param holder row model
     */
    protected void onExpanded(PointsHolder holder, @Nullable List<CatalogAssetDatum> coachArticles) {
    }

    /**
     * Called when the expanded state of a holder is toggled to collapsed
     */
    protected void onCollapsed(PointsHolder holder, @Nullable List<CatalogAssetDatum> coachArticles) {
    }

    private void updateExpandLabel(PointsHolder holder) {
        // The collapse icon shows while expanded and the expand icon otherwise.
        expandView.setText(holder.isExpanded() ? context.getString(StringIds.iconCollapse) : context.getString(StringIds.iconExpand));

    }

    /**
     * Returns the context in use
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the TextView that displays the subtitle of the row
     *
     * @return text view
     */
    public TextView getSubtitleView() {
        return subtitleView;
    }

    /**
     * Returns the view that tells the user if is expanded or not
     *
     * @return Image icon view
     */
    public UiIconView getExpandView() {
        return expandView;
    }

    /**
     * Returns the icon of the expandable row
     *
     * @return image icon view
     */
    public UiIconView getIconView() {
        return iconView;
    }

    /**
     * Returns the title view
     *
     * @return text view
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Returns the points view
     *
     * @return text view
     */
    public TextView getPointsView() {
        return pointsView;
    }

    /**
     * Binds UI with values
     *
     * @param item          item to bind
     * @param coachArticles coach articles
     */
    public void bind(PointsHolder item, @Nullable List<CatalogAssetDatum> coachArticles) {
        // Expand label
        updateExpandLabel(item);

        if (item.hasPoint()) {
            // 0 is the fallback value. "%1$.0f" rounds to a whole number without grouping, so
            // 1234.6 shows as "1235".
            double points = StringUtils.doubleOr(item.getPoint().getEarned(), 0);
            getPointsView().setText(String.format("%1$.0f", points));
        }

        // handle row click
        rootView.setOnClickListener(v -> {
            // The listener is replaced on each bind so a recycled row toggles the item it
            // currently shows.
            onRowClick(item, coachArticles, v);
        });
    }
}
