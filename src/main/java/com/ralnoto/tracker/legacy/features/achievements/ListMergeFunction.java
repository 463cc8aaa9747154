/*
 * Rx mapping step that turns a list of Datum into AchievementItems, appends them to the list given
 * at construction, and returns that same list. Only achievements found in the local catalog by
 * achievement and tier are added. Each one gets progress 0.0, the catalog icon, and the catalog
 * name as its title.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Appends an item for each given achievement that exists in the catalog to the held list.
 */
public final class ListMergeFunction implements Function {
    public final List items;

    public ListMergeFunction(List items) {
        this.items = items;
    }

    @Override
    public final Object apply(Object source) throws Exception {
        List items = this.items;

        // source must be a List of Datum. Any other object fails this cast with
        // ClassCastException.
        for (AchievementsList.Datum userAchievement : (List<AchievementsList.Datum>) source) {
            String icon = userAchievement.getAchievement();
            final CatalogAchievement catalogAchievement = LegacyDbUtils.getAchievement(userAchievement.getAchievement(), userAchievement.getTier());

            if (catalogAchievement != null) {
                String title;
                if (!TextUtils.isEmpty(catalogAchievement.getName())) {
                    title = catalogAchievement.getName();
                } else {
                    // When the catalog name is empty, the title falls back to the achievement key
                    // held in icon.
                    title = icon;
                }

                AchievementItem achievementItem = new AchievementItem(userAchievement, 0.0, catalogAchievement.getIcon(), title);
                items.add(achievementItem);
            }
        }

        return items;
    }
}
