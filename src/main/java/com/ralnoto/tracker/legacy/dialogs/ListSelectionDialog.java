/*
 * Lists labelled choices through RadioGroupAdapter and returns the adapter's selected id under
 * SELECTED_ITEM_ID; the labels and their ids travel in the arguments.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.RadioGroupAdapter;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.ArrayList;

public class ListSelectionDialog extends BaseDialogFragment {
  /**
   * Created in bindContent; getSelectedItemId and buildResult throw a NullPointerException if
   * called before it.
   */
  private RadioGroupAdapter adapter;

  /**
   * Labels and ids are stored as separate lists and handed to RadioGroupAdapter;
   * setCancelableOutside(false) is applied to each instance built here.
   */
  public static ListSelectionDialog newInstance(String title, int requestCode, ArrayList<String> items, @NonNull ArrayList<Integer> ids) {
    ListSelectionDialog dialog = newInstance(ListSelectionDialog.class, title, requestCode);
    dialog.getArguments().putStringArrayList("ITEMS", items);
    dialog.getArguments().putIntegerArrayList("ITEMS_IDS", ids);
    dialog.setCancelableOutside(false);
    return dialog;
  }

  @Override
  protected Intent buildResult() {
    Intent result = new Intent();
    // stored as a Serializable Integer
    result.putExtra("SELECTED_ITEM_ID", Integer.valueOf(getSelectedItemId()));
    return result;
  }

  @Override
  protected void bindContent(View view, Bundle bundle) {
    // The adapter is rebuilt from the arguments on each bind, so a recreated dialog gets a fresh
    // adapter.
    adapter = new RadioGroupAdapter(bundle.getStringArrayList("ITEMS"));
    adapter.setIds(bundle.getIntegerArrayList("ITEMS_IDS"));
    final FenveriaRecyclerView recycler = (FenveriaRecyclerView) view.findViewById(ViewIds.itemsList);
    recycler.setAdapter(adapter);
  }

  public int getSelectedItemId() {
    return adapter.getSelectedId();
  }
}
