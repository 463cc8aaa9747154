/*
 * Edits or adds one text entry in a caller's list and reports an accepted value to an
 * EntryCallback. It rejects empty input and text equal to any existing entry. The positive button
 * and the keyboard's Done action both run submit, which dismisses only on success; the negative
 * button takes the base path and dismisses. Mode, list and position survive recreation through
 * onSaveInstanceState, but the callback does not, so after recreation a valid submit only
 * dismisses.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TextEntryDialog extends BaseDialogFragment {

    /**
     * The title depends on the mode. The list, mode, position and callback are kept in fields,
     * not in the arguments bundle; all but the callback are also saved with the instance state.
     */
    public static BaseDialogFragment create(Context context, List<String> items, EntryMode mode, int position, EntryCallback callback) {
        String defaultTitle = context.getString(StringIds.addEntryTitle);
        // Any mode other than EDIT gets the add title.
        String title = mode.equals(EntryMode.EDIT) ? context.getString(StringIds.editEntryTitle) : defaultTitle;
        TextEntryDialog dialog = newInstance(TextEntryDialog.class, title, ResourceIds3.textEntryDialog);
        dialog.configure(items, mode, position, callback);
        // Stops the base class from dismissing on a positive click, so submit alone decides when
        // the dialog closes.
        dialog.setDismissOnAction(false);
        return dialog;
    }

    private void configure(List<String> items, EntryMode mode, int position, EntryCallback callback) {
        this.mode = mode;
        this.items = items;
        this.position = position;
        this.callback = callback;
    }

    private EntryMode mode;
    private AppCompatEditText editText;
    private List<String> items;
    private int position;
    private EntryCallback callback;

    private static final String STATE_MODE = "text_entry_mode";
    private static final String STATE_ITEMS = "text_entry_items";
    private static final String STATE_POSITION = "text_entry_position";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_MODE, mode);
        // Saved as an ArrayList copy, which a Bundle can hold whatever List type the caller
        // passed.
        outState.putStringArrayList(STATE_ITEMS, items == null ? null : new ArrayList<>(items));
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    protected Intent buildResult() {
        return new Intent();
    }

    @NonNull
    @Override
    public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
        // A null mode means the framework rebuilt the fragment, so the fields are restored before
        // super calls bindContent, which reads them.
        if (mode == null && savedInstanceState != null) {
            mode = (EntryMode) savedInstanceState.getSerializable(STATE_MODE);
            items = savedInstanceState.getStringArrayList(STATE_ITEMS);
            position = savedInstanceState.getInt(STATE_POSITION);
        }
        // super runs bindContent, which sets editText, so focusing has to come after it.
        final ButtonDialog dialog = super.onCreateDialog(savedInstanceState);
        ViewUtils.focusDialogInput(dialog, editText);
        return dialog;
    }

    @Override
    protected void bindContent(View view, Bundle arguments) {
        editText = view.findViewById(ViewIds.entryInput);

        // mode must be non-null here, and in EDIT mode position must be a valid index into items.
        switch (mode) {
            case EDIT:
                // Prefills the text being edited; submitting it unchanged matches its own entry in
                // validate and is refused as a duplicate.
                editText.setText(items.get(position));
                break;
            default:
                break;
        }

        editText.setOnEditorActionListener((view1, actionId, event) -> TextEntryDialog.this.onEditorAction(view1, actionId, event));
        // Set on every bind, so a rebuilt fragment still routes the positive button to submit
        // rather than to deliverResult.
        setPositiveListener((di, which) -> onPositiveClick(di, which));
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action submits; for any other action this returns false and the editor
        // handles it.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            handled = true;
        }
        return handled;
    }

    private void onPositiveClick(DialogInterface dialog, int id) {
       submit();
    }

    private boolean validate() {
        boolean validated = true;

        // Empty input is refused with a toast before any duplicate check.
        if (TextUtils.isEmpty(editText.getText())) {
            validated = false;
            Toast.makeText(getContext(), StringIds.emptyEntryMessage, Toast.LENGTH_SHORT).show();
        } else {
            // The comparison is exact and case-sensitive, with no trimming, so "Milk " and "Milk"
            // count as different entries.
            for (String item : items) {
                if (editText.getText().toString().equals(item)) {
                    validated = false;
                    Toast.makeText(getContext(), StringIds.duplicateEntryMessage, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        return validated;
    }

    private void submit() {
        if (validate()) {
            if (callback != null) {
                // With no callback, as after recreation, valid text is not passed anywhere and the
                // dialog just closes.
                callback.onEntrySubmitted(mode, position, editText.getText().toString());
            }
            dismiss();
        }
    }

    public interface EntryCallback {
        /**
         * position is the index passed to create; in ADD mode it is whatever value the caller
         * passed.
         */
        void onEntrySubmitted(EntryMode mode, int position, String text);
    }

    public enum EntryMode {
        EDIT,
        ADD
    }
}
