/*
 * Shows the user's total points with colors taken from the theme, a link to the rewards overview
 * screen and a navigation item whose visibility follows the LinkOpener callbacks. The base
 * ActivityViewHolder constructor calls getContainerView and registers onAction and onDismiss
 * before this constructor's body runs. RewardsAdapter calls bindTotal for each PointsSummary and
 * calls unbind when the row is detached.
 */
package com.ralnoto.tracker.legacy.rewards.points;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.rewards.RewardsOverviewActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

import java.text.ParseException;

/**
 * Package-private; RewardsAdapter builds it for view type 105 with its FragmentActivity.
 */
class TotalPointsViewHolder extends ActivityViewHolder {

    private final TextView valueText;
    private final FenveriaTextView labelText;
    private NavigationItem navItem;

    TotalPointsViewHolder(@NonNull View view, @NonNull FragmentActivity activity) {
        super(view, activity);
        valueText = view.findViewById(ViewIds.totalPointsValue);
        View illustration = view.findViewById(ViewIds.totalPointsIllustration);
        // Colored once at construction from getAccentColor; later binds leave it unchanged.
        illustration.setBackgroundColor(getAccentColor());
        // navItem has no field initializer, so the view found during the base constructor is kept,
        // and this line stores the same lookup again.
        navItem = view.findViewById(ViewIds.totalPointsNavigation);
        labelText = view.findViewById(ViewIds.totalPointsLabel);
        view.findViewById(ViewIds.rewardsOverviewLink).setOnClickListener((v) ->
                RewardsOverviewActivity.start(v.getContext()));
        applyThemeColors(view);
    }

    private void applyThemeColors(@NonNull View view) {
        Context context = view.getContext();
        int styleResId = ThemeManager.getAttrResId(context, ResourceIds.totalPointsStyle);
        // A missing style attribute, an id of zero or below, leaves every color as the layout
        // defines it; the failure is only logged.
        if (styleResId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }
        Context themedContext = new ContextWrapper(context);
        @Nullable TypedArray typedArray = themedContext
                .getTheme()
                .obtainStyledAttributes(styleResId,  StyleableIds.totalPointsStyle);
        // When no TypedArray comes back, the method returns before any color is applied.
        if (null == typedArray) {
            return;
        }
        // Each style attribute holds a color resource id, which ContextCompat turns into a color
        // int using the original context.
        int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.totalPointsStyleBackground, -1));
        int textColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.totalPointsStyleText, -1));
        // Recycled right after the two reads; the array must not be used after this line.
        typedArray.recycle();
        // The header gets the background color, while the caption, value and label share the text
        // color.
        view.findViewById(ViewIds.totalPointsHeader).setBackgroundColor(backgroundColor);
        TextView label2Text = view.findViewById(ViewIds.totalPointsCaption);
        label2Text.setTextColor(textColor);
        valueText.setTextColor(textColor);
        labelText.setTextColor(textColor);
    }

    @ColorInt
    private int getAccentColor() {
        // The color resource id is resolved through DisplayHelper from the two theme attributes,
        // with android.R.color.white as the last argument, and is then converted to a color int.
        int colorId = DisplayHelper.resolveAttrResourceId(itemView.getContext(), ResourceIds.totalPointsIllustrationColor, ResourceIds.accentColor, android.R.color.white);
        return ContextCompat.getColor(itemView.getContext(), colorId);
    }

    /**
     * Used to provide the container view that represents the message
     *
     * @return view actions applied on
     */
    @Override
    protected View getContainerView() {
        // This runs from the base constructor before this constructor assigns any field, so
        // navItem is still null on that first call and is looked up from itemView.
        if (null == navItem) {
            navItem = itemView.findViewById(ViewIds.totalPointsNavigation);
        }
        return navItem;
    }

    /**
     * Called when the message is dismissed
     */
    @Override
    protected void onDismiss() {
        // LinkOpener triggers this through the callback registered in the base constructor;
        // onAction below shows the same two views again.
        labelText.setVisibility(View.GONE);
        navItem.setVisibility(View.GONE);
    }

    @Override
    protected void onAction() {
        labelText.setVisibility(View.VISIBLE);
        navItem.setVisibility(View.VISIBLE);
    }

    public void bindTotal(@NonNull PointsSummary pointsSummary) {
        // Formats the same way as DatedAmountViewHolder: 2450.6 is floored and passed on as the
        // string "2450.0".
        String totalPointsString = String.valueOf(Math.floor(pointsSummary.getValue()));
        try {
            String formattedPointsString = UnitConverter.formatNumberWithPattern(totalPointsString, 2, "###,###");
            valueText.setText(formattedPointsString);
        } catch (ParseException exception) {
            ErrorReporter.logException(exception);
            // INVISIBLE keeps the value's layout space when formatting fails; the exception is
            // logged first.
            valueText.setVisibility(View.INVISIBLE);
        }
    }
}
