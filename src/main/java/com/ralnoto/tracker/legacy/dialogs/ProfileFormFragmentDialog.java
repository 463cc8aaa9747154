/*
 * Profile edit dialog that builds a ButtonDialog around a layout chosen by the caller. It fills
 * the name, nickname, about and social-link fields from the arguments and shows or hides them
 * according to Settings2 flags. The static newInstance helpers store the title and layout id in
 * the caller's Bundle and create the fragment by reflection. Save runs validateAndSave, which
 * stops at the first invalid field and otherwise sends RESULT_OK with every field's text to the
 * target fragment. Cancel sends RESULT_CANCELED with the same intent. The annotated views are
 * bound inside onCreateDialog, so the result methods depend on that having run.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.social.SocialHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.Arrays;

public class ProfileFormFragmentDialog extends DialogFragment {


    /**
     * These keys are used both for the argument Bundle and for the result Intent, so a caller
     * reads results with the same constants it used to fill the form.
     */
    protected static final String ABOUT_TEXT = "ABOUT_ME_TEXT";
    protected static final String FACEBOOK_TEXT = "FACEBOOK_TEXT";
    protected static final String TWITTER_TEXT = "TWITTER_TEXT";
    protected static final String BLOG_TEXT = "BLOG_TEXT";
    protected static final String FIRST_NAME_TEXT = "FIRST_NAME_TEXT";
    protected static final String LAST_NAME_TEXT = "LAST_NAME_TEXT";
    protected static final String NICKNAME_TEXT = "NICKNAME_TEXT";


    /**
     * Internal argument keys that newInstance writes and checkArguments requires.
     */
    private final static String BUNDLE_KEY_TITLE = "bundle_key_title";
    private final static String BUNDLE_KEY_CONTENT_VIEW_ID = "bundle_key_content_view_id";

    @BindView(ViewIds.firstNameTv)
    FenveriaTextView firstNameTv;
    @BindView(ViewIds.firstNameEt)
    FenveriaEditText firstNameEt;
    @BindView(ViewIds.lastNameTv)
    FenveriaTextView lastNameTv;
    @BindView(ViewIds.lastNameEt)
    FenveriaEditText lastNameEt;
    @BindView(ViewIds.nicknameTv)
    FenveriaTextView nicknameTv;
    @BindView(ViewIds.nicknameEt)
    FenveriaEditText nicknameEt;
    @BindView(ViewIds.aboutEt)
    FenveriaEditText aboutEt;
    @BindView(ViewIds.aboutTv)
    FenveriaTextView aboutTv;
    @BindView(ViewIds.facebookEt)
    FenveriaEditText facebookEt;
    @BindView(ViewIds.twitterTv)
    FenveriaTextView twitterTv;
    @BindView(ViewIds.twitterEt)
    FenveriaEditText twitterEt;
    @BindView(ViewIds.blogEt)
    FenveriaEditText blogEt;

    /**
     * Adds a LengthFilter after the field's existing filters instead of replacing them. For
     * example, a field with two filters ends up with three, and the new one is last.
     */
    private void addMaxLengthFilter(EditText editText, int maxLength) {
        InputFilter[] currentFilters = editText.getFilters();
        InputFilter[] newFilters;
        InputFilter maxLengthFilter = new InputFilter.LengthFilter(maxLength);
        if (currentFilters != null) {
            newFilters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
            newFilters[newFilters.length - 1] = maxLengthFilter;
        } else {
            newFilters = new InputFilter[]{maxLengthFilter};
        }
        editText.setFilters(newFilters);
    }

    /**
     * Throws an Error when the arguments are missing or lack either key, so the dialog cannot be
     * built without a title and a layout id.
     */
    private void checkArguments(Bundle arguments) {
        if (arguments == null)
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        if (!arguments.containsKey(BUNDLE_KEY_TITLE))
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        if (!arguments.containsKey(BUNDLE_KEY_CONTENT_VIEW_ID))
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
    }

    private void onSaveClick(DialogInterface dialog, int i) {
        // dismiss is called only when validateAndSave returns true; otherwise the field error it
        // set stays in view.
        if (validateAndSave()) dismiss();
    }

    private void onCancelClick(DialogInterface dialog, int i) {
        deliverCancelResult();
        dismiss();
    }

    /**
     * Resolves the title from a string resource through the application instance, then hands off
     * to newInstance.
     */
    public static <T extends DialogFragment> T newInstanceWithTitleId(Class<T> clazz, int titleRes, int layoutId, Bundle arguments) {
        T fragmentDialog;
        String title = TrackerApplication.getInstance().getString(titleRes);
        fragmentDialog = newInstance(clazz, title, layoutId, arguments);
        return fragmentDialog;

    }

    /**
     * Writes the title and layout id into the caller's own Bundle, then creates the class through
     * its no-argument constructor. An IllegalAccessException becomes an Error. An
     * InstantiationException is only logged and leaves the result null, so a caller can get null
     * back.
     */
    public static <T extends DialogFragment> T newInstance(Class<T> clazz, String title, int layoutId, Bundle arguments) {
        DialogFragment fragmentDialog = null;
        arguments.putString(BUNDLE_KEY_TITLE, title);
        arguments.putInt(BUNDLE_KEY_CONTENT_VIEW_ID, layoutId);
        try {
            fragmentDialog = clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (java.lang.InstantiationException e) {
            ErrorReporter.logException(e);
        }
        if (fragmentDialog != null) fragmentDialog.setArguments(arguments);
        return (T) fragmentDialog;
    }

    /**
     * Reads all seven fields, hidden ones included, so a hidden field still reports whatever text
     * it holds.
     */
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra(ABOUT_TEXT, aboutEt.getText().toString());
        intent.putExtra(FACEBOOK_TEXT, facebookEt.getText().toString());
        intent.putExtra(TWITTER_TEXT, twitterEt.getText().toString());
        intent.putExtra(BLOG_TEXT, blogEt.getText().toString());
        intent.putExtra(FIRST_NAME_TEXT, firstNameEt.getText().toString());
        intent.putExtra(LAST_NAME_TEXT, lastNameEt.getText().toString());
        intent.putExtra(NICKNAME_TEXT, nicknameEt.getText().toString());
        return intent;
    }

    /**
     * No-argument constructor needed by the reflective creation in newInstance and by the
     * framework when it recreates the fragment.
     */
    public ProfileFormFragmentDialog() {
    }

    @NonNull
    @Override
    public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        checkArguments(arguments);
        String title = arguments.getString(BUNDLE_KEY_TITLE);

        String aboutText = arguments.getString(ABOUT_TEXT);
        String facebookText = arguments.getString(FACEBOOK_TEXT);
        String twitterText = arguments.getString(TWITTER_TEXT);

        String blogText = arguments.getString(BLOG_TEXT);
        String nameText = arguments.getString(FIRST_NAME_TEXT);
        String lastName = arguments.getString(LAST_NAME_TEXT);
        String nicknameText = arguments.getString(NICKNAME_TEXT);

        int layoutIdRes = arguments.getInt(BUNDLE_KEY_CONTENT_VIEW_ID);
        ButtonDialog dialog = new ButtonDialog(getActivity());
        dialog.setTitle(title);

        // Inflated with no parent because the view is handed to the dialog later through
        // setCustomView.
        View dialogCustomView = LayoutInflater.from(getActivity()).inflate(layoutIdRes, null);
        // This fills every annotated field; all later uses of those fields depend on this call.
        ButterKnife.bind(this, dialogCustomView);

        if (Settings2.isAboutMeEnabled()) {
            aboutEt.setText(aboutText);
        } else {
            ViewUtils.setVisibilityAll(View.GONE, aboutEt, aboutTv);
        }

        // Twitter visibility follows its own flag, but the social-links branch below still hides
        // it when links are disabled.
        ViewUtils.setVisibilityAll(Settings2.isTwitterHidden() ? View.GONE : View.VISIBLE, twitterTv, twitterEt);
        if (Settings2.isSocialLinksEnabled()) {
            facebookEt.setText(facebookText);
            twitterEt.setText(twitterText);
            blogEt.setText(blogText);
        } else {
            // The Facebook and blog labels are not bound fields, so they are looked up in the
            // inflated view here.
            ViewUtils.setVisibilityAll(View.GONE, facebookEt, twitterEt, blogEt
                    , dialogCustomView.findViewById(ViewIds.facebookTv)
                    , dialogCustomView.findViewById(ViewIds.twitterTv)
                    , dialogCustomView.findViewById(ViewIds.blogTv));
        }

        // Either first and last name or a nickname is shown
        ViewUtils.setVisibilityAll(!Settings2.isNicknameMode() ? View.VISIBLE : View.GONE, firstNameTv, firstNameEt, lastNameTv, lastNameEt);
        ViewUtils.setVisibilityAll(Settings2.isNicknameMode() ? View.VISIBLE : View.GONE, nicknameTv, nicknameEt);

        // The name fields are filled even in nickname mode, where they are hidden, so their text
        // still reaches the result intent.
        if (!TextUtils.isEmpty(nameText)) {
            firstNameEt.setText(nameText);
        }

        if (!TextUtils.isEmpty(lastName)) {
            lastNameEt.setText(lastName);
        }

        if (Settings2.isNicknameMode()) {
            if (!TextUtils.isEmpty(nicknameText)) nicknameEt.setText(nicknameText);
        }

        // Both name fields get the same maximum length, which is the value returned by
        // VendorSingleton.getInstance().getReminderMinutes().
        if (!Settings2.isNameLengthLimitDisabled()) {
            addMaxLengthFilter(firstNameEt, VendorSingleton.getInstance().getReminderMinutes());
            addMaxLengthFilter(lastNameEt, VendorSingleton.getInstance().getReminderMinutes());
        }

        dialog.setCustomView(dialogCustomView);

        // Save and cancel both go through the private handlers, which decide whether the fragment
        // dismisses itself.
        dialog.setPositiveButton(StringIds.saveButton, (di, which) -> onSaveClick(di, which));
        dialog.setNegativeButton(StringIds.cancelButton, (di, which) -> onCancelClick(di, which));
        return dialog;
    }

    /**
     * A result is only sent when a target fragment is set. The intent still carries the current
     * field texts even though the result code is a cancel.
     */
    protected void deliverCancelResult() {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, buildResultIntent());
    }

    /**
     * Checks run in a fixed order and only the first failure gets an error: Facebook URL, Twitter
     * URL when Twitter is shown, last name and then first name outside nickname mode, and nickname
     * in nickname mode. For example, an invalid Facebook URL together with an empty last name
     * shows only the Facebook error.
     */
    protected boolean validateAndSave() {
        if (!SocialHelper.isValidFacebookUrl(facebookEt.getText().toString())) {
            facebookEt.setError(getString(StringIds.invalidFacebookUrl));
        } else if (!Settings2.isTwitterHidden() && !SocialHelper.isValidTwitterUrl(twitterEt.getText().toString())) {
            twitterEt.setError(getString(StringIds.invalidTwitterUrl));
        } else if (!Settings2.isNicknameMode() && TextUtils.isEmpty(lastNameEt.getText())) {
            lastNameEt.setError(getString(StringIds.lastNameRequired));
        } else if (!Settings2.isNicknameMode() && TextUtils.isEmpty(firstNameEt.getText())) {
            firstNameEt.setError(getString(StringIds.firstNameRequired));
        } else if (Settings2.isNicknameMode() && TextUtils.isEmpty(nicknameEt.getText())) {
            nicknameEt.setError(getString(StringIds.nicknameRequired));
        } else {
            // The result goes straight to the target fragment's onActivityResult with the target
            // request code; true is returned even when there is no target.
            if (getTargetFragment() != null)
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, buildResultIntent());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Asks for the soft keyboard to be shown when the dialog window appears.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Applied on every start: the window fills the width, wraps its content height and
            // gets the fullscreen flag.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
