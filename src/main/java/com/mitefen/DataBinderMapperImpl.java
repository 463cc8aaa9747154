/*
 * Maps Android data-binding ids for this module. Binding variable ids are turned into names
 * through a fixed table. The layout tables hold nothing, so getLayoutId yields 0 and both
 * getDataBinder overloads yield null for every input. collectDependencies lists two other mappers,
 * the base adapters one and the legacy tracker one.
 */
package com.mitefen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds no entries and is never filled, so get returns its default 0 for every layout id and the
   * "view must have a tag" checks below cannot fire.
   */
  private static final SparseIntArray emptySparseArray = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the two mappers added next; each call creates fresh instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralnoto.tracker.legacy.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // A miss returns null, so ids outside 0 to 22 have no name; for example 13 gives
    // "onClickListener".
    return BrIds.brIdMap.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (emptySparseArray.get(layoutId) > 0) {
        if (view.getTag() == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // Unboxes only a found value; layoutIdMap is empty, so every non-null tag also ends with 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Returns null for a null or empty array before views[0] is read, which would otherwise throw.
    if (views == null || views.length == 0) {
        return null;
    }
    if (emptySparseArray.get(layoutId) > 0) {
        if (views[0].getTag() == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  private static class LayoutIds {
    final static HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  private static class BrIds {
    /**
     * Capacity 23 fits ids 0 to 22 filled by the static block, which runs once when BrIds is first
     * used.
     */
    final static SparseArray<String> brIdMap = new SparseArray<String>(23);

    static {
      brIdMap.put(0, "_all");
      brIdMap.put(1, "asleep");
      brIdMap.put(2, "awoken");
      brIdMap.put(3, "bed");
      brIdMap.put(4, "challengesCount");
      brIdMap.put(5, "contentVisibility");
      brIdMap.put(6, "date");
      brIdMap.put(7, "effiency");
      brIdMap.put(8, "friend");
      brIdMap.put(9, "group");
      brIdMap.put(10, "groupName");
      brIdMap.put(11, "hasTeams");
      brIdMap.put(12, "name");
      brIdMap.put(13, "onClickListener");
      brIdMap.put(14, "participants");
      brIdMap.put(15, "sleepEffiency");
      brIdMap.put(16, "source");
      brIdMap.put(17, "timeAsleep");
      brIdMap.put(18, "timeInBed");
      brIdMap.put(19, "timesAwoken");
      brIdMap.put(20, "title");
      brIdMap.put(21, "value");
      brIdMap.put(22, "viewModel");
    }
  }
}
