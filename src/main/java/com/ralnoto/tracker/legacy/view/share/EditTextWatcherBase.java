package com.ralnoto.tracker.legacy.view.share;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher bound to one EditText, so one watcher class can serve several fields and tell them
 * apart by getEditText(). Subclasses implement afterTextChanged.
 */
public abstract class EditTextWatcherBase implements TextWatcher {
    private final EditText editText;

    public EditTextWatcherBase(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
