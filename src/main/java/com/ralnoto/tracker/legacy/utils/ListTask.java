/*
 * Wraps a list of synced models as a Callable whose call saves them through
 * LegacyDbUtils.saveSyncedModels and returns the same list.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.db.SyncedModel;

import java.util.List;
import java.util.concurrent.Callable;

public final class ListTask<T extends SyncedModel> implements Callable<List<T>> {

  public final List<T> items;

  public ListTask(List<T> items) {
    this.items = items;
  }

  @Override
  public final List<T> call() throws Exception {
    List<T> items = this.items;
    LegacyDbUtils.saveSyncedModels(items);
    return items;
  }
}
