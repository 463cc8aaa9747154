/*
 * Returns query results a page at a time. Each page fetches one row more than the page size, and
 * that extra row, dropped before returning, marks whether another page remains.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;

import com.activeandroid.query.From;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

import java.util.Iterator;
import java.util.List;

public class BatchIterator<T extends BaseFenveriaModel> implements Iterator {
  private boolean hasMore;
  private int pageSize = 3000;
  private From query;
  
  public BatchIterator(@NonNull From query) {
    this.query = query;
    // hasNext starts true only if the query returns at least one row, so an empty result never
    // needs a call to next.
    hasMore = query.executeSingle() != null;
  }
  
  @Override
  @NonNull
  public List<T> next() {
    hasMore = false;
    List<T> page = StringUtils.nonNullList(query.limit(pageSize + 1).execute());
    if (page.size() == pageSize + 1) {
      hasMore = true;
      page.remove(page.size() - 1); // remove the peeked item
    }
    return page;
  }
  
  @Override
  public boolean hasNext() {
    return hasMore;
  }
}
