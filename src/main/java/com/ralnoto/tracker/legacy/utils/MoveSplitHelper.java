/*
 * Turns the split data of a recorded move into display rows and reads per-activity split lengths
 * from the local catalog. buildSplits picks the split set that matches the user's unit setting and
 * builds one Split per timed interval through buildSplit, which uses formatSplitLabel for the time
 * text. getCatalogSplitMiles maps each catalog activity key to a split length in the preferred
 * unit. Both catch any exception, log it and return whatever has been collected so far.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.MoveSplit;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoveSplitHelper {

  public static double unitScale = 1;

  @NonNull public static String formatSplitLabel(Context context, long splitValueMs, BigDecimal splitDistance, String splitUnit) {

    String durationValue = DateUtil.formatDurationShort(splitValueMs);

    // Any unit other than "kilometer", including null, gets the mile strings.
    int distanceLabel = "kilometer".equals(splitUnit)? StringIds.split_distance_km: StringIds.split_distance_mile;

    int unitLabel = "kilometer".equals(splitUnit)? StringIds.split_single_km : StringIds.split_single_mile;

    // BigDecimal.equals also compares scale, so only a distance of exactly 1 with scale 0 gets the
    // single-unit label; 1.0 or 2 use the distance label with the number filled in.
    String durationDistance = durationValue + " " + (!splitDistance.equals(BigDecimal.ONE)? StringUtils.getFormattedString(context, distanceLabel, splitDistance) : StringUtils.getFormattedString(context, unitLabel));

    return durationDistance;
  }

  // Create and populates Split object with the data
  @NonNull private static Split buildSplit(@NonNull Context context, MoveSplit moveSplit, int iteration, long splitValueMs, @Nullable Double splitLatitude, @Nullable Double splitLongitude) {

    // Set general split values
    BigDecimal distance = new BigDecimal(moveSplit.getValue());
    String length = formatSplitLabel(context, splitValueMs, distance, moveSplit.getUnit());
    boolean isKilometer = "kilometer".equals(moveSplit.getUnit());
    // Distance is turned into metres (1609.34 per mile) and divided by the duration in
    // milliseconds; a 1 km split of 300000 ms gives 1000 / 300000 ≈ 0.0033.
    double splitValueInSec = distance.doubleValue() * (isKilometer? 1000 : 1609.34) / splitValueMs;
    String distanceDuration = UnitFormatter.formatSpeed(UnitConverter.msToKmh(splitValueInSec));

    Split.Builder builder = new Split.Builder()
            .index(iteration)
            .time(length)
            .speed(distanceDuration);
    // Coordinates are set only when both are present.
    if (splitLatitude != null && splitLongitude != null) {
      builder.lat(splitLatitude).lng(splitLongitude);
    }

    return builder.build();
  }

  // If activity is loaded with splits data - prepares and returns prepared list of split objects to be displayed by adapter
  @NonNull
  public static List<Split> buildSplits(@NonNull Context context, @NonNull UserMove userMove) {

    List<Split> splitsListData = new ArrayList<Split>();

    try {
      List<MoveSplit> splits = userMove.getSplits();

      if (StringUtils.isNullOrEmpty(splits)) {
        return splitsListData;
      }

      boolean isImperialUnitsSystem = TrackerApplication.getInstance().getSettings().isImperialUnits();
      // Only the first split set whose unit matches the setting is used; if none matches, nothing
      // is built and a debug line is logged.
      MoveSplit moveSplit = CollectionUtils.findFirst(splits, splitItem -> (isImperialUnitsSystem ? "mile" : "kilometer").equals(splitItem.getUnit()));

      if (moveSplit != null) {
        List<MoveSplit.SplitInterval> intervals = moveSplit.getIntervals();

        if (intervals != null) {

          // The index grows only for intervals that have a duration, so durations of 300000, null
          // and 310000 give indices 1 and 2 with no gap.
          int iteration = 1;
          for (MoveSplit.SplitInterval splitsInterval : intervals) {

            Long splitValueMs = splitsInterval.getDuration();
            if (splitValueMs != null)
              splitsListData.add(buildSplit(context, moveSplit, iteration++, splitValueMs, splitsInterval.getLat(), splitsInterval.getLng()));
          }
        }
      }
      else {
        ErrorReporter.logDebug("SplitsV4: Split for " + (isImperialUnitsSystem? "imperial" : "metric") +" unit system is not found");
      }
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }

    return splitsListData;
  }

  @NonNull
  public static HashMap<String, Double> getCatalogSplitMiles() {
    HashMap<String, Double> catalogSplitsMap = new HashMap<>();
    try {
      boolean isImperialUnitsSystem = TrackerApplication.getInstance().getSettings().isImperialUnits();
      List<CatalogActivity> catalogActivities = new Select()
              .from(CatalogActivity.class)
              .execute();
      if(catalogActivities != null){
        for (CatalogActivity catalogActivity : catalogActivities){
          Double split = isImperialUnitsSystem? 
            catalogActivity.getSplitMiles(): catalogActivity.getSplitMeters();

          // When the preferred value is missing, the other one is converted: metric with only a
          // miles value of 1 gives 1 / 0.621371 ≈ 1.609, and imperial with only a meters value of
          // 1 gives 0.621371.
          if (split == null) {
            if (catalogActivity.getSplitMiles() != null) {
              split = catalogActivity.getSplitMiles() / 0.621371;               
            } 
            else if (catalogActivity.getSplitMeters() != null) {
              split = catalogActivity.getSplitMeters() * 0.621371;
            }
          }

          // Activities without a key or without any split value are skipped, and a later duplicate
          // key overwrites an earlier one.
          if (split != null && catalogActivity.getKey() != null)
            catalogSplitsMap.put(catalogActivity.getKey(), split);
        }
      }
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }
    return catalogSplitsMap;
  }
}
