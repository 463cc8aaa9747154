/*
 * RecyclerView adapter that lists the tutorials enabled in Settings2, one checkbox per row. The
 * constructor builds the list once from the five TutorialPrefs keys in a fixed order, skipping
 * keys Settings2 reports as disabled, and each row starts checked according to the stored shown
 * flag. Binding a row ties its checkbox to its TutorialItem, so getItems returns the user's
 * current choices for the dialog to save.
 */
package com.ralnoto.tracker.legacy.tutorial;

import static com.ralnoto.tracker.legacy.tutorial.TutorialPrefs.COACH;
import static com.ralnoto.tracker.legacy.tutorial.TutorialPrefs.ME;
import static com.ralnoto.tracker.legacy.tutorial.TutorialPrefs.POINTS;
import static com.ralnoto.tracker.legacy.tutorial.TutorialPrefs.SOCIAL;
import static com.ralnoto.tracker.legacy.tutorial.TutorialPrefs.TRACK;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.view.FenveriaCheckBox;

import java.util.ArrayList;
import java.util.List;

public class TutorialListAdapter extends RecyclerView.Adapter<TutorialListAdapter.ItemHolder> {
    /**
     * Built once in the constructor; getItems returns this same list, so changes made through the
     * rows are visible to the caller.
     */
    private List<TutorialItem> items;

    public TutorialListAdapter() {
        this.items = buildItems();
    }

    @NonNull
    private List<TutorialItem> buildItems() {
        List<TutorialItem> result = new ArrayList<>();

        // These checks fix the row order as ME, COACH, TRACK, SOCIAL, POINTS. ME always starts
        // unchecked, because TutorialPrefs.isShown returns false for that key.
        if (isPending(ME)) {
            result.add(new TutorialItem(ME, TrackerApplication.getInstance().getString(StringIds.tutorialMe), TutorialPrefs.isShown(ME)));
        }

        if (isPending(COACH)) {
            result.add(new TutorialItem(COACH, TrackerApplication.getInstance().getString(StringIds.tutorialCoach), TutorialPrefs.isShown(COACH)));
        }

        if (isPending(TRACK)) {
            result.add(new TutorialItem(TRACK, TrackerApplication.getInstance().getString(StringIds.tutorialTrack), TutorialPrefs.isShown(TRACK)));
        }

        if (isPending(SOCIAL)) {
            result.add(new TutorialItem(SOCIAL, TrackerApplication.getInstance().getString(StringIds.tutorialSocial), TutorialPrefs.isShown(SOCIAL)));
        }

        if (isPending(POINTS)) {
            result.add(new TutorialItem(POINTS, TrackerApplication.getInstance().getString(StringIds.tutorialPoints), TutorialPrefs.isShown(POINTS)));
        }

        return result;
    }

    /**
     * A key counts as pending only when Settings2 enables it; disabled keys get no row and are
     * never written by the dialog.
     */
    private boolean isPending(@NonNull String key) {
        return Settings2.isTutorialKeyEnabled(key);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    List<TutorialItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        // position indexes straight into items and is valid from 0 to getItemCount() - 1.
        TutorialItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    @NonNull
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(ResourceIds3.tutorialListItem, parent, false);

        return new ItemHolder(view);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(@NonNull View itemView) { super(itemView); }

        public void bind(@NonNull final TutorialItem item) {
            // Holders are recycled, so each bind looks up the checkbox again and resets its text,
            // state and listener for the new item.
            CheckBox cbTutorialLabel = (FenveriaCheckBox) itemView.findViewById(ViewIds.tutorialCheckBox);
            cbTutorialLabel.setText(item.getTitle());
            // The old listener is removed first; otherwise setChecked would fire it and write this
            // row's state into the previously bound item.
            cbTutorialLabel.setOnCheckedChangeListener(null);
            cbTutorialLabel.setChecked(item.getChecked());
            // Toggling writes straight into the item; nothing is saved until the dialog is
            // confirmed.
            cbTutorialLabel.setOnCheckedChangeListener((button, checked) -> item.setChecked(checked));
        }
    }
}
