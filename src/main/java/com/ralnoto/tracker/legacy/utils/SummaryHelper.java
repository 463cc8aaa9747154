/*
 * Holds two helpers for summary data: one formats a string list for display, and the other stores
 * summary items as DBMovements rows in the local database. saveSummaries wraps all saves in one
 * ActiveAndroid transaction and then notifies observers of the DBMovements content URI.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.db.DBMovements;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SummaryHelper {

  public static String joinOrDash(@Nullable List<String> list) {
    if (StringUtils.isNullOrEmpty(list)) {
      return "-";
    }

    StringBuilder strb = new StringBuilder();
    for (String s : list) {
      if (strb.length() > 0) {
        strb.append(", ");
      }
      strb.append(s);
    }

    // Empty strings add no text and no separator, so [""] yields "-" and ["", "a"] yields "a".
    return strb.length() == 0 ? "-" : strb.toString();
  }

  public static void saveSummaries(Collection<SummariesResult.SummaryItem> items) {
    Iterator<SummariesResult.SummaryItem> iterator = items.iterator();
    ActiveAndroid.beginTransaction();
    try {
      while (iterator.hasNext()) {
        SummariesResult.SummaryItem summaryItem = iterator.next();
        DBMovements toSave = new DBMovements.DatumBuilder()
                .date(summaryItem.getDate())
                .distance(summaryItem.getDistance())
                .energy(summaryItem.getEnergy())
                .normenergy(summaryItem.getNormenergy())
                .elevation(summaryItem.getAscent())
                .duration(summaryItem.getDuration())
                .build();
        toSave.save();
      }
      ActiveAndroid.setTransactionSuccessful();
    } finally {
      // If a save throws, the transaction ends without being marked successful, so it is rolled
      // back; the change notification is sent in either case.
      ActiveAndroid.endTransaction();
      Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(DBMovements.class, null), null);
    }
  }

}
