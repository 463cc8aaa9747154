/*
 * Shows a one-field text dialog and reports the entered text. The initial text, input type,
 * optional validator and optional mask come from the arguments: createWithArgs packs them and
 * onCreateDialog reads them back to fill the field. On OK the field must pass the validator. The
 * text then goes to the host activity, when it is a DialogResultListener and the dialog has a tag,
 * and to any target fragment before dismissing. Cancel sends the same two cancel notifications and
 * dismisses.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SsnMaskWatcher;

import java.io.Serializable;

public class TextInputDialog extends DialogFragment {

    /**
     * Travels in the arguments Bundle as a Serializable, so subclasses and everything they hold
     * must be serializable; validate returns true to accept the field.
     */
    public abstract static class InputValidator implements Serializable {

        public abstract boolean validate(EditText input);
    }

    /**
     * The content key must exist, though its value may be null; createWithArgs always writes it.
     */
    private void checkArguments(final Bundle args) {
        if (args == null || !args.containsKey(BUNDLE_KEY_TITLE) || !args.containsKey(BUNDLE_KEY_CONTENT_VIEW_ID) || !args.containsKey(BUNDLE_KEY_CONTENT)) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    /**
     * Returns false and notifies no one when there is no host activity, the host is not a
     * DialogResultListener, or the dialog was shown without a tag. notifyConfirmed follows the
     * same rules.
     */
    private boolean notifyCancelled(@NonNull final Intent result) {
        if (getActivity() == null || !(getActivity() instanceof DialogResultListener)) {
            return false;
        }

        final String tag = getTag();
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        ((DialogResultListener)getActivity()).onDialogCancelled(tag, result.getExtras());

        return true;
    }

    private boolean notifyConfirmed(@NonNull final Intent result) {
        if (getActivity() == null || !(getActivity() instanceof DialogResultListener)) {
            return false;
        }

        final String tag = getTag();
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        ((DialogResultListener)getActivity()).onDialogConfirmed(tag, result.getExtras());

        return true;
    }

    private void onPositiveClick(final DialogInterface dialog, final int which) {
        // With no validator any text is accepted; a failed validation skips the confirm path, so
        // nothing is reported and dismiss is not called here.
        if (validator == null || validator.validate(input)) {
            onConfirmClicked();
        }
    }

    private void onNegativeClick(final DialogInterface dialog, final int which) {
        onCancelClicked();
        dismiss();
    }

    /**
     * Creates tClass reflectively. An IllegalAccessException becomes an Error, while an
     * InstantiationException is logged and null is returned. currentEmail becomes the initial
     * field text, whatever the field is for.
     */
    public static <T extends DialogFragment> T createWithArgs(
        final Class<T> tClass,
        final String title,
        @LayoutRes final int contentViewId,
        final String currentEmail,
        final TextInputDialog.InputValidator validator,
        final int inputType,
        final boolean isInsurance) {
        final Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_CONTENT, currentEmail);
        args.putInt(BUNDLE_KEY_CONTENT_VIEW_ID, contentViewId);
        args.putSerializable(BUNDLE_KEY_VALIDATOR, validator);

        // inputType (текстовое поле)
        args.putInt(BUNDLE_KEY_INPUT_TYPE, inputType);

        args.putBoolean(BUNDLE_KEY_IS_INSURANCE, isInsurance);

        DialogFragment dialog = null;
        try {
            dialog = tClass.newInstance();
        } catch (final IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (final java.lang.InstantiationException e) {
            ErrorReporter.logException(e);
        }

        if (dialog != null) {
            dialog.setArguments(args);
        }

        return (T)dialog;
    }

    // Results
    public static final String RESULT_KEY_CURRENT_EMAIL = "bundle_key_current_email";

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_CONTENT = "bundle_key_content";
    private static final String BUNDLE_KEY_CONTENT_VIEW_ID = "bundle_key_content_view_id";
    private static final String BUNDLE_KEY_INPUT_TYPE = "bundle_key_input_type";


    private static final String BUNDLE_KEY_VALIDATOR = "bundle_key_validator";

    // (Страховка)
    private static final String BUNDLE_KEY_IS_INSURANCE = "bundle_key_is_insurance";

    // inputs
    private EditText input;

    private String initialContent;
    private String enteredText;

    /**
     * enteredText is assigned only in onConfirmClicked, so a cancel reports null under
     * RESULT_KEY_CURRENT_EMAIL. Each call builds a new Intent, so the activity and the target
     * fragment get separate objects.
     */
    protected Intent buildResultIntent() {
        final Intent result = new Intent();
        result.putExtra(RESULT_KEY_CURRENT_EMAIL, enteredText);
        return result;
    }

    private InputValidator validator;

    /**
     * A missing input type reads as 0 and a missing insurance flag as false.
     */
    @NonNull
    @Override
    public ButtonDialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        checkArguments(args);

        final String title = args.getString(BUNDLE_KEY_TITLE);
        initialContent = args.getString(BUNDLE_KEY_CONTENT);
        final int contentViewId = args.getInt(BUNDLE_KEY_CONTENT_VIEW_ID);
        validator = (InputValidator)args.getSerializable(BUNDLE_KEY_VALIDATOR);

        final ButtonDialog alertDialog = new ButtonDialog(getActivity());
        alertDialog.setTitle(title);

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View customContentView = layoutInflater.inflate(contentViewId, null);


        final Integer inputType = args.getInt(BUNDLE_KEY_INPUT_TYPE);

        final Boolean isInsurance = args.getBoolean(BUNDLE_KEY_IS_INSURANCE);

        input =  customContentView.findViewById(ViewIds.textInput);
        // поле ввода страховки
        if (isInsurance) {
            // The watcher is attached before the text is set, and the initial value is masked
            // first, so the field starts in masked form.
            input.addTextChangedListener(new SsnMaskWatcher(input));
            input.setText(SsnMaskWatcher.mask(initialContent));
        } else {
            input.setText(initialContent);
        }

        input.setInputType(inputType);

        alertDialog.setCustomView(customContentView);
        alertDialog.setPositiveButton(StringIds.ok, (dialog, which) -> {
            onPositiveClick(dialog, which);
        });
        alertDialog.setNegativeButton(StringIds.cancel, (dialog, which) -> {
            onNegativeClick(dialog, which);
        });

        return alertDialog;
    }

    /**
     * The two notifications are independent, so either, both or neither recipient may get the
     * result.
     */
    protected void onCancelClicked() {
        // notify host on cancel
        notifyCancelled(buildResultIntent());
        // notify parents on cancel
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, buildResultIntent());
        }
    }

    protected void onConfirmClicked() {
        // Captured before the intents are built, because buildResultIntent reads enteredText.
        enteredText = input.getText().toString();

        notifyConfirmed(buildResultIntent());

        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, buildResultIntent());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Requests the soft keyboard together with the dialog window so the field can be edited at
        // once.
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = getDialog();
        final Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
