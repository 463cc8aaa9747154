/*
 * Shows one sleep record in a list row. bind turns the bed, asleep and awake values into duration,
 * count and percent text, then fills the header with the user's name, the avatar and the record's
 * formatted date. The name and avatar URL are read from app settings once, in the constructor, and
 * reused on every bind. setVisible shows or collapses the row's root view.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class StatsViewHolder extends RecyclerView.ViewHolder
{
    private final String titleString;
    private final String iconUrl;
    private View rootView;
    private TextView primaryValue;
    private TextView secondaryValue;
    private TextView totalValue;
    private TextView percentValue;
    private TextView detailText;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView icon;

    public StatsViewHolder(@NonNull View itemView)
    {
        super(itemView);

        // All views are looked up once here. The header views sit inside the headerView container,
        // so that container must exist in the layout.
        rootView = itemView.findViewById(ViewIds.statsRoot);
        primaryValue = (TextView) itemView.findViewById(ViewIds.primaryValue);
        secondaryValue = (TextView) itemView.findViewById(ViewIds.secondaryValue);
        totalValue = (TextView) itemView.findViewById(ViewIds.totalValue);
        percentValue = (TextView) itemView.findViewById(ViewIds.percentValue);
        detailText = (TextView) itemView.findViewById(ViewIds.detailText);

        View baseView = itemView.findViewById(ViewIds.headerView);

        icon = (ImageView) baseView.findViewById(ViewIds.headerIcon);
        titleText = (TextView) baseView.findViewById(ViewIds.headerTitle);
        subtitleText = (TextView) baseView.findViewById(ViewIds.headerSubtitle);

        // Read only at construction, so a settings change reaches rows only when new holders are
        // created.
        titleString = TrackerApplication.getInstance().getSettings().getDisplayName();
        iconUrl = TrackerApplication.getInstance().getSettings().getUserAvatar();
    }

    private void bindSubtitle(@Nullable String dateTime)
    {
        Context context = itemView.getContext();

        String date = "";

        try
        {
            // A null dateTime leaves the subtitle empty. A parse or format failure is logged and
            // also leaves it empty, without failing the bind.
            date = dateTime == null ? date :
                    DateUtil.formatParsed(context.getString(StringIds.dateFormat), dateTime);
        } catch (Exception ex)
        {
            ErrorReporter.logException(ex);
        }

        subtitleText.setText(date);
    }

    private void loadIcon()
    {
        ImageLoader.loadProfileImage(iconUrl, icon);
    }

    private void bindTitle()
    {
        // An empty title leaves the view's current text in place, which may come from an earlier
        // bind of a recycled row.
        if(!TextUtils.isEmpty(titleString))
            titleText.setText(titleString);
    }

    public void bind(@NonNull SleepRecord record)
    {
        Context context = itemView.getContext();
        String na = context.getString(StringIds.notAvailable);

        // -1 is the fallback handed to intOr. Below it is treated as a missing value and shown as
        // the not-available text.
        int bed = StringUtils.intOr(record.getBed(), -1);
        int awoken = StringUtils.intOr(record.getAwoken(), -1);
        int asleep = StringUtils.intOr(record.getAsleep(), -1);
        // The share of time in bed spent asleep. Example: bed 480 and asleep 420 give round(0.875
        // * 100) = 88, shown as "88%". A bed value of 0 or missing gives 0, which shows the
        // not-available text.
        int percent = bed > 0 ? Math.round(asleep * 1.0f / bed * 100.0f) : 0;

        // awoken is shown as a plain number, not formatted as a duration.
        String totalValueText = awoken != -1 ? awoken + "" : na;
        String primaryValueText = bed != -1 ? DateUtil.formatDurationResources(itemView.getResources(), bed) : na;
        String secondaryValueText = asleep != -1 ? DateUtil.formatDurationResources(itemView.getResources(), asleep) : na;
        String percentValueText = percent != 0 ? percent + "%" : na;
        // A record without a source shows a dash rather than the not-available text.
        String detailTextContent = record.getSource() == null ? "-" : record.getSource();

        primaryValue.setText(primaryValueText);
        secondaryValue.setText(secondaryValueText);
        totalValue.setText(totalValueText);
        percentValue.setText(percentValueText);
        detailText.setText(detailTextContent);

        bindTitle();
        loadIcon();
        bindSubtitle(record.getDateKey());
    }

    public void setVisible(boolean isVisible)
    {
        // GONE removes the row from layout, not only from drawing, so it takes up no space.
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
