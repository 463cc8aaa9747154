/*
 * A single-choice list on RecyclerView. Each row is a radio button showing one label, and only the
 * row at selectedPosition is checked. The optional ids and subtitles lists run parallel to labels
 * and are read at the selected index. Tapping a row calls setSelectedPosition, which notifies the
 * listener and rebinds the old and new rows so the check moves.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;

import java.util.List;

public class RadioGroupAdapter extends RecyclerView.Adapter<RadioGroupAdapter.RadioViewHolder> {
    @NonNull
    private List<String> labels;
    @Nullable
    private List<Integer> ids;
    @Nullable
    private List<String> subtitles;
    /**
     * Defaults to 0, so the first row is checked before any selection is made.
     */
    private int selectedPosition;

    @Nullable
    private OnSelectionChangedListener selectionListener;

    public void setIds(@Nullable List<Integer> ids) {
        this.ids = ids;
    }

    public int getSelectedId() {
        // ids must be at least as long as labels for every position to resolve; -1 is returned
        // when no ids were set.
        return ids != null ? ids.get(selectedPosition) : -1;
    }

    public String getSelectedLabel() {
        return labels.get(selectedPosition);
    }

    @NonNull
    public String getSelectedSubtitle() {
        // Subtitles are not shown in the rows; they are only returned here, and the result is
        // empty when none were set.
        return subtitles != null ? subtitles.get(selectedPosition) : "";
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSubtitles(@Nullable List<String> subtitles) {
        this.subtitles = subtitles;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedPosition);
    }

    public RadioGroupAdapter(@NonNull List<String> labels) {
        this.labels = labels;
    }

    public void setSelectionListener(@Nullable OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        int previous = this.selectedPosition;
        // Choosing the current position again does nothing: the listener is not called and no row
        // is rebound.
        if (previous != selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedPosition);
            }
            // Rebinding both rows unchecks the old one and checks the new one. For example, going
            // from 0 to 2 reports position 0 and then position 2.
            notifyItemChanged(previous);
            notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(ResourceIds3.radioItem, parent, false);
        // Each inflated row gets a freshly generated view id, so no two rows share the same id.
        itemView.setId(View.generateViewId());
        return new RadioViewHolder(itemView);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {

        RadioViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void onItemClicked(int position, View v) {
            setSelectedPosition(position);
        }

        public void bind(int position) {
            try {
                String itemText = labels.get(position);
                // The inflated root itself must be a FenveriaRadioButton. A failed cast, like any
                // other exception here, is only logged.
                FenveriaRadioButton button = (FenveriaRadioButton) itemView;
                button.setText(itemText);
                button.setChecked(position == selectedPosition);
                // The click lambda captures the position given to this bind, and that value is
                // used when the row is tapped.
                button.setOnClickListener(v -> onItemClicked(position, v));
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }
}
