/*
 * Binds the total header row of the rewards history list and keeps its points figure in step with
 * the adapter's score. The constructor registers the holder as the adapter's score listener, shows
 * the current score when points are enabled, and styles the card from the theme. Afterwards,
 * onValueChanged redraws the points and bindHeader writes the total. The divider serves as the
 * container view, hidden or shown by the dismiss and action hooks.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.rewards.points.ActivityViewHolder;
import com.ralnoto.tracker.legacy.rewards.points.PointsSummary;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.fragments.rewards.DoubleCallback;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class TotalHeaderViewHolder extends ActivityViewHolder implements DoubleCallback {

    private final TextView totalText;
    /**
     * Assigned only when points are enabled, and every call to showPoints is guarded by the same
     * flag.
     */
    private FenveriaTextView pointsText;
    private View divider;

    public TotalHeaderViewHolder(RewardsHistoryAdapter adapter, @NonNull View itemView, @NonNull FragmentActivity activity) {
        super(itemView, activity);
        final View pointsView;
        // Registered first, so later score changes reach onValueChanged on this holder.
        adapter.setScoreListener(this);
        pointsView = itemView.findViewById(ViewIds.pointsContainer);
        if (AppConfig.isPointsEnabled()) {
            pointsText = itemView.findViewById(ViewIds.pointsValue);
            pointsView.setVisibility(View.VISIBLE);
            // A score that is not yet known shows as 0.
            showPoints(adapter.getScore() != null ? adapter.getScore().intValue() : 0);
        } else {
            pointsView.setVisibility(View.GONE);
        }
        totalText = itemView.findViewById(ViewIds.totalValue);
        divider = itemView.findViewById(ViewIds.totalDivider);
        final View infoView = itemView.findViewById(ViewIds.totalInfo);
        infoView.setVisibility(View.GONE);
        final ImageView spareIcon = itemView.findViewById(ViewIds.totalIcon);
        ViewUtils.tintImageView(spareIcon, ThemeManager.getSecondaryColor(itemView.getContext()));
        applyTheme(itemView);
    }

    private void applyTheme(@NonNull View view) {
        Context context = view.getContext();
        final int id = ThemeManager.getAttrResId(context, ResourceIds.rewardsTotalStyle);
        // A missing style attribute leaves the layout's default colours and background.
        if (id <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }

        final ContextWrapper contextWrapper = new ContextWrapper(context);
        final Resources.Theme theme = contextWrapper.getTheme();
        final TypedArray arr = theme.obtainStyledAttributes(id, StyleableIds.RewardsTotal);
        if (arr == null) {
            return;
        }

        final int titleTextColorId = arr.getResourceId(StyleableIds.RewardsTotal_titleTextColor, -1);
        final int titleTextColor = ContextCompat.getColor(context, titleTextColorId);

        final Drawable cardBackground = arr.getDrawable(StyleableIds.RewardsTotal_cardBackground);

        final int valueTextColorId = arr.getResourceId(StyleableIds.RewardsTotal_valueTextColor, -1);
        final int valueTextColor = ContextCompat.getColor(context, valueTextColorId);

        // All values are read before recycle, since the TypedArray must not be used afterwards.
        arr.recycle();

        View estimate = view.findViewById(ViewIds.totalCard);
        TextView value = view.findViewById(ViewIds.totalValue);

        // Without a card drawable, the title text colour fills the card background.
        if (cardBackground != null) {
            ViewCompat.setBackground(estimate, cardBackground);
        } else {
            estimate.setBackgroundColor(titleTextColor);
        }
        value.setTextColor(valueTextColor);
    }

    private void showPoints(int points) {
        try {
            pointsText.setText(StringUtils.getFormattedString(itemView.getContext(), StringIds.pointsFormat, UnitConverter.formatIntGrouped(points)));
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    @Override
    public void onValueChanged(Double value) {
        if (AppConfig.isPointsEnabled()) {
            // null shows as 0, and intValue truncates any fraction, so 12.9 shows as 12.
            showPoints(value == null ? 0 : value.intValue());
        }
    }

    @NonNull
    @Override
    protected View getContainerView() {
        // Looked up on demand while still null, for example when called before the constructor
        // assigns it.
        if (divider == null) {
            divider = itemView.findViewById(ViewIds.totalDivider);
        }
        return divider;
    }

    @Override
    protected void onDismiss() {
        divider.setVisibility(View.GONE);
    }

    @Override
    protected void onAction() {
        // After an action, the divider shows only when rewards actions are enabled.
        divider.setVisibility(AppConfig.isRewardsActionEnabled() ? View.VISIBLE : View.GONE);
    }

    public void bindHeader(@NonNull PointsSummary header) {
        try {
            // The total is cast to int, which drops any fraction: 1234.8 is formatted as 1234;
            // formatting errors are only logged.
            totalText.setText(UnitConverter.formatIntGrouped((int) header.getValue()));
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }
}
