/*
 * Shows each MissingFieldItem as a label over an edit field and passes typed text back through the
 * item's text listener. The activity hands over its list with setItems, which keeps that reference
 * rather than a copy, and calls refreshItem after changing an item so its row rebinds. Each view
 * holder owns one text watcher that it detaches while bind fills the field, so filling a recycled
 * row is not taken for user input.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.Layouts;
import com.mitefen.R;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class MissingUserDataAdapter extends RecyclerView.Adapter<MissingUserDataAdapter.MissingUserDataViewHolder> {

    /**
     * Replaced by setItems; until then the list is empty and nothing is shown.
     */
    private List<MissingFieldItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MissingUserDataViewHolder holder, int position) {
        MissingFieldItem item = items.get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public MissingUserDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(parent.getContext());
        var view = inflater.inflate(Layouts.itemMissingUserData, parent, false);
        return new MissingUserDataViewHolder(view);
    }

    void setItems(@NonNull List<MissingFieldItem> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    void refreshItem(MissingFieldItem itemToRefresh) {
        // Finds the row by indexOf, so the item must be one of the objects in the current list.
        notifyItemChanged(items.indexOf(itemToRefresh));
    }

    class MissingUserDataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.missingUserLabelTv) FenveriaTextView missingUserLabelTv;
        @BindView(R.id.missingUserInputEt) FenveriaEditText missingUserInputEt;

        /**
         * Created once per holder so that bind can remove exactly this instance before calling
         * setText.
         */
        private final SimpleTextWatcher textWatcher;

        MissingUserDataViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            textWatcher = createTextWatcher();
        }

        @NonNull private SimpleTextWatcher createTextWatcher() {
            return new SimpleTextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    // The position is read at edit time, so the watcher follows whichever item the
                    // holder currently shows; rows without a text listener ignore edits.
                    var item = items.get(getAdapterPosition());
                    var callback = item.getTextListener();
                    if (callback != null) {
                        var value = s.toString().trim();
                        // Writing the trimmed value back to the item lets a later rebind, for
                        // example after scrolling, restore what was typed.
                        item.setValue(value);
                        try {
                            callback.accept(value);
                        } catch (Exception e) {
                            // Exceptions from the callback are logged, so the edit still goes
                            // through.
                            ErrorReporter.logException(e);
                        }
                    }
                }
            };
        }

        void bind(@NonNull MissingFieldItem item) {
            missingUserLabelTv.setText(item.getLabel());
            missingUserInputEt.setHint(item.getHint());
            // Detached around setText so that filling the field does not call the listener with
            // stale text; it is reattached after the click listener is set.
            missingUserInputEt.removeTextChangedListener(textWatcher);
            missingUserInputEt.setText(item.getValue());
            missingUserInputEt.setOnClickListener(item.getClickListener());
            missingUserInputEt.addTextChangedListener(textWatcher);

            // Length limit for first and last name.
            if (item.getType() == MissingFieldType.FIRST_NAME || item.getType() == MissingFieldType.LAST_NAME) {
                int maxLength = AppConfig.useAlternateNameMaxLength() ? VendorSingleton.getInstance().getMaxRouteLength() : VendorSingleton.getInstance().getReminderMinutes();
                missingUserInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            } else {
                // Clears any length filter left over from a name row this holder showed before.
                missingUserInputEt.setFilters(new InputFilter[0]);
            }

            // Typed input capitalizes words; items that open a picker on click take no typed input.
            int inputType = item.getClickListener() == null ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS : InputType.TYPE_NULL;
            missingUserInputEt.setInputType(inputType);

            // Gaining focus triggers the click listener.
            missingUserInputEt.setOnFocusChangeListener(this::onFocusChanged);
        }

        /**
         * For rows without a click listener, callOnClick does nothing, so typed fields simply keep
         * focus.
         */
        private void onFocusChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                missingUserInputEt.callOnClick();
            }
        }
    }
}
