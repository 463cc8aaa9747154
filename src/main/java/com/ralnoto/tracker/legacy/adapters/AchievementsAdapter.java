/*
 * Splits a list of achievement records into rows and children. Each achievement's highest earned
 * tier becomes a row handed to the base adapter, and its other earned tiers are kept in
 * earnedByAchievement. On bind, a row is wrapped together with its children and passed to
 * AchievementViewHolder. addAll must run before rows are bound for their children to appear, and
 * clearItems resets both the rows and the map.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsAdapter extends BaseAchievementsAdapter {

    /**
     * Achievement key to its lower earned tiers, sorted highest tier first. Only filled by addAll,
     * emptied by clearItems.
     */
    Map<String, List<AchievementsList.Datum>> earnedByAchievement;

    public AchievementsAdapter(Context context) {
        super(context);
        earnedByAchievement = new HashMap<>();
    }

    /**
     * Keeps one record per achievement key, the one with the highest tier, and skips records with
     * no earned time. Example: A tier 1, A tier 3, B tier 2 gives [A3, B2], because A3 replaces A1
     * and B2 matches nothing. A later A tier 2 matches A3 and is dropped as lower.
     */
    private List<AchievementsList.Datum> latestEarned(Collection<AchievementsList.Datum> achievementsList) {
        List<AchievementsList.Datum> latestEarned = new ArrayList<>();

        Boolean first = true;
        for (AchievementsList.Datum datum : achievementsList) {

            if (datum.getEarnedTime() == null) continue;

            for (AchievementsList.Datum earned : latestEarned) {

                if (datum.getAchievement().equals(earned.getAchievement())) {
                    first = false;

                    if (datum.getTier() > earned.getTier()) {
                        // Removing from the list being iterated is followed at once by break, so
                        // the loop never advances over the changed list.
                        latestEarned.remove(earned);
                        latestEarned.add(datum);
                    }

                    break;
                }

                first = true;

            }

            // first ends true when the scan found no record with the same key; the empty check
            // covers the first earned record, when the scan does not run at all.
            if (latestEarned.isEmpty() || first) {
                latestEarned.add(datum);
            }

        }

        return latestEarned;
    }

    /**
     * Only entries with a non-empty achievement key and earned time are grouped. Lists add to what
     * earlier addAll calls stored until clearItems runs.
     */
    private void groupByAchievement(Collection<AchievementsList.Datum> data) {

        for (AchievementsList.Datum datum : data) {
            String key = datum.getAchievement();
            if (StringUtils.isEmptyText(key)) continue;
            if (StringUtils.isEmptyText(datum.getEarnedTime())) continue;
            if (!earnedByAchievement.containsKey(key)) {
                earnedByAchievement.put(key, new ArrayList<>());
            }

            earnedByAchievement.get(key).add(datum);
        }

        //sort them based on tier, from the highest to the lowest
        for (List<AchievementsList.Datum> value : earnedByAchievement.values()) {
            // Every stored list is re-sorted, including lists filled by earlier calls.
            Collections.sort(value, TIER_ORDER);
        }

    }

    @Override
    public void addAll(Collection<AchievementsList.Datum> achievementsList) {

        List<AchievementsList.Datum> latestEarned = latestEarned(achievementsList);
        // The caller's collection is changed: the row records are removed from it so only lower
        // tiers get grouped. With A1, A3, B2 the rows are A3 and B2, and A maps to [A1].
        achievementsList.removeAll(latestEarned);
        groupByAchievement(achievementsList);

        super.addAll(latestEarned);
    }

    @Override
    public void clearItems() {
        earnedByAchievement.clear();
        super.clearItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AchievementViewHolder) {
            final AchievementsList.Datum item = getItem(position);
            EarnedAchievementsActivity.DatumWrapper wrapper = new EarnedAchievementsActivity.DatumWrapper(item);

            List<AchievementsList.Datum> data = earnedByAchievement.get(item.getAchievement());

            // An achievement with no lower tiers gets an empty list, so bind always receives a
            // non-null child list.
            wrapper.setChildren(data == null ? Collections.emptyList() : data);

            ((AchievementViewHolder) holder).bind(wrapper);
        }

        if (holder instanceof StyledTextHolder) {
            ((StyledTextHolder) holder).setPrefixedText(title);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type -3 gets the styled text row; every other type gets an achievement row.
        if (viewType != -3)
            return new AchievementViewHolder(inflater.inflate(ResourceIds3.achievementItem, parent, false));
        else
            return new StyledTextHolder(inflater.inflate(ResourceIds3.achievementTextItem, parent, false));
    }

    /**
     * Sorts by tier, highest first. Comparing tier 1 with tier 3 gives 3 - 1 = 2, so tier 3 comes
     * first.
     */
    public static final Comparator<AchievementsList.Datum> TIER_ORDER = (o1, o2) -> o2.getTier() - o1.getTier();


}
