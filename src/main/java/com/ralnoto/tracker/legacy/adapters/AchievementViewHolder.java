/*
 * Fills one earned-achievement row. The header views show the catalog entry for the wrapped
 * datum's achievement and tier, and the container field from ActivityItemHolder gets one inflated
 * child row per lower earned tier the wrapper holds. The constructor looks up the subviews once.
 * bind can then run again each time the row is recycled, and it rebuilds the child rows from
 * scratch each time. Only a DatumWrapper carries children, so any other datum leaves the row as it
 * was.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.Collections;
import java.util.List;

public class AchievementViewHolder extends ActivityItemHolder {

    private TextView achievementTitleView;
    private TextView dateView;
    private FenveriaTextView descriptionView;
    private ActivityTypeIconView achievementIconView;
    private View itemView;


    public AchievementViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        itemView.setTag(false);

        achievementTitleView = (TextView) itemView.findViewById(ViewIds.achievementTitle);
        dateView = (TextView) itemView.findViewById(ViewIds.achievementDate);
        descriptionView = (FenveriaTextView) itemView.findViewById(ViewIds.achievementDescription);
        achievementIconView = (ActivityTypeIconView) itemView.findViewById(ViewIds.achievementIcon);

    }

    /**
     * A datum that is not a wrapper skips everything below, so the views keep whatever an earlier
     * bind set. The header views are updated only when the catalog has an entry for this
     * achievement and tier.
     */
    public void bind(AchievementsList.Datum activity) {
        EarnedAchievementsActivity.DatumWrapper wrapper = activity instanceof EarnedAchievementsActivity.DatumWrapper ? (EarnedAchievementsActivity.DatumWrapper) activity : null;

        if (wrapper != null) {

            CatalogAchievement achievementCurrent = LegacyDbUtils.getAchievement(activity.getAchievement(), activity.getTier());
            List<CatalogAchievement> achievementsBefore = LegacyDbUtils.getAchievementsBelowTier(activity.getAchievement(), activity.getTier());

            if (achievementCurrent != null) {
                achievementIconView.setIconCode(achievementCurrent.getIcon());
                descriptionView.setTextWithMarkDown(StringUtils.nullToEmpty(achievementCurrent.getDescription()));
                achievementTitleView.setText(StringUtils.nullToEmpty(achievementCurrent.getName()));
                // A missing earned time is passed to the parser as an empty string rather than
                // null.
                dateView.setText(DateUtil.formatDayMonthYear(DateUtil.parseDateOnly(
                        StringUtils.nullToEmpty(activity.getEarnedTime()))));
            }

            if (achievementsBefore != null) {
                // Clearing first stops child rows from an earlier binding of this recycled holder
                // from piling up.
                container.removeAllViews();

                // Each child is shown with the catalog entry for its own tier; a child whose
                // tier has no catalog entry is skipped.
                Collections.reverse(achievementsBefore);
                int i = 0;
                // Children are shown in the order the wrapper holds them; AchievementsAdapter
                // passes them highest tier first.
                for (AchievementsList.Datum child : wrapper.getChildren()) {

                    CatalogAchievement achievementChild = LegacyDbUtils.getAchievement(child.getAchievement(), child.getTier());
                    if (achievementChild == null) {
                        continue;
                    }


                    //inflate layout
                    View childView = LayoutInflater.from(itemView.getContext()).inflate(ResourceIds3.achievementChildItem, container, false);

                    TextView childTitle = (TextView) childView.findViewById(ViewIds.childAchievementTitle);
                    childTitle.setText(StringUtils.nullToEmpty(achievementChild.getName()));

                    FenveriaTextView childDescription = (FenveriaTextView) childView.findViewById(ViewIds.childAchievementDescription);
                    childDescription.setTextWithMarkDown(StringUtils.nullToEmpty(achievementChild.getDescription()));

                    TextView childDate = (TextView) childView.findViewById(ViewIds.childAchievementDate);
                    // Each child's date comes from its own earned time, not the parent's.
                    childDate.setText(DateUtil.formatDayMonthYear(DateUtil.parseDateOnly(
                            StringUtils.nullToEmpty(child.getEarnedTime()))));

                    // The child view was inflated with container only for its layout parameters,
                    // so it is attached here, after its fields are set.
                    container.addView(childView);
                    i++;
                }
            }

        }
    }

}
