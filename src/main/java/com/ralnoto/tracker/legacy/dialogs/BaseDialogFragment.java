/*
 * Base for the app's modal dialogs: the factory methods pack a title, a content layout id and
 * button label ids into the arguments bundle, and onCreateDialog reads them back, builds a
 * ButtonDialog, inflates the layout and hands it to the subclass's bindContent. A button click
 * goes to an optional listener stored on the fragment. When no listener is set, the subclass's
 * buildResult Intent is sent to the target fragment or to an activity that implements
 * ActivityResultListener. Neutral and negative clicks always dismiss; positive clicks dismiss only
 * when dismissOnAction is true. Listeners and both flags live in plain fields, not in the
 * arguments, so they must be set on the instance before it is shown.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.callbacks.ActivityResultListener;

abstract public class BaseDialogFragment extends DialogFragment {

    /**
     * Optional per-button overrides; when one is null, the matching click falls back to
     * deliverResult. These are fields, not arguments, so a fragment rebuilt by the framework
     * starts with all three null.
     */
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener positiveListener;

    /**
     * Read only by onPositiveClick; the neutral and negative buttons dismiss regardless.
     */
    private boolean dismissOnAction = true;
    /**
     * Read once in onCreateDialog, so changing it after the dialog has been built has no effect.
     */
    private boolean cancelableOutside = true;

    @NonNull
    @Override
    public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Throws an Error before any lookup when the bundle or either required key is missing.
        validateArguments(arguments);

        final String title = arguments.getString("bundle_key_title");
        final int contentViewId = arguments.getInt("bundle_key_content_view_id");

        ButtonDialog dialog = new ButtonDialog(getActivity());
        dialog.setTitle(title);
        // Inflated with no parent, so the root has no layout params and ButtonDialog gives it
        // MATCH_PARENT by WRAP_CONTENT. bindContent runs before setCustomView so the subclass
        // fills its views first.
        View dialogRoot = LayoutInflater.from(getActivity()).inflate(contentViewId,  null);
        bindContent(dialogRoot, arguments);
        dialog.setCustomView(dialogRoot);

        // getInt returns 0 for a label key the factory left out, and ButtonDialog hides any button
        // whose label is 0.
        int neutralTitle = arguments.getInt("bundle_key_title_neutral");
        int negativeTitle = arguments.getInt("bundle_key_title_negative");
        int positiveTitle = arguments.getInt("bundle_key_title_positive");

        // The lambdas ignore ButtonDialog's slot index; each click is routed by the setter that
        // registered it.
        dialog.setNeutralButton(neutralTitle, (di, which) -> onNeutralClick(di, which));
        dialog.setNegativeButton(negativeTitle, (di, which) -> onNegativeClick(di, which));
        dialog.setPositiveButton(positiveTitle, (di, which) -> onPositiveClick(di, which));

        dialog.setCanceledOnTouchOutside(cancelableOutside);

        return dialog;
    }

    private void validateArguments(Bundle arguments) {
        if (arguments == null
                || !arguments.containsKey("bundle_key_title")
                || !arguments.containsKey("bundle_key_content_view_id")
        ) {
            Error error = new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
            throw error;
        }
    }

    /**
     * Neutral and negative clicks notify first and then dismiss unconditionally, unlike the
     * positive path.
     */
    private void onNeutralClick(DialogInterface dialog, int which) {
        notifyNeutral();
        dismiss();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        notifyNegative();
        dismiss();
    }


    /**
     * Called from onCreateDialog with the inflated layout root and the full arguments bundle.
     * Subclasses set up views and any selection state that buildResult will read later.
     */
    abstract protected void bindContent(View view, Bundle dialogArguments);

    /**
     * Builds the Intent sent on a click that has no listener; a subclass may return null, as
     * ShareDialog does.
     */
    abstract protected Intent buildResult();

    /**
     * Request code used only when the result goes to an ActivityResultListener activity; a target
     * fragment gets getTargetRequestCode() instead.
     */
    protected int resultRequestCode() {
        return 0;
    }

    /**
     * The same code is passed as the listener's which and as the result code: 0 for neutral, 1 for
     * negative, DialogInterface.BUTTON_POSITIVE for positive.
     */
    protected void notifyNeutral() {
        if (neutralListener != null) {
            neutralListener.onClick(getDialog(), 0);
        } else {
            deliverResult(getTargetRequestCode(), 0, buildResult());
        }
    }

    protected void notifyNegative() {
        if (negativeListener != null) {
            negativeListener.onClick(getDialog(), 1);
        } else {
            deliverResult(getTargetRequestCode(), 1, buildResult());
        }
    }

    protected void notifyPositive() {
        if (positiveListener != null) {
            positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else {
            deliverResult(getTargetRequestCode(), DialogInterface.BUTTON_POSITIVE, buildResult());
        }
    }

    /**
     * A title resource id of 0 yields an empty title, which ButtonDialog hides. The string is
     * resolved through the application instance, so this works before the fragment is attached.
     */
    public static <T extends BaseDialogFragment> T newInstanceFromRes(Class<T> clazz, @StringRes int title, @LayoutRes int layoutResId) {
        String titleStr = title != 0 ? TrackerApplication.getInstance().getString(title) : "";
        return newInstance(clazz, titleStr, layoutResId);
    }

    public static <T extends BaseDialogFragment> T newInstance(Class<T> clazz, String title,  @LayoutRes int layoutResId) {

        // Uses the default positive and negative labels and no neutral button.
        return newInstanceWithButtons(clazz, title, StringIds.defaultPositiveLabel, StringIds.defaultNegativeLabel, 0, layoutResId);
    }

    public static <T extends BaseDialogFragment> T newInstanceWithButtons(Class<T> clazz, String title, @StringRes int positive, @StringRes int negative, @StringRes int neutral, @LayoutRes int layoutResId) {
        Bundle arguments = new Bundle();
        arguments.putString("bundle_key_title", title);
        // Zero labels are left out of the bundle, so onCreateDialog reads 0 and that button stays
        // hidden.
        if (positive != 0) {
            arguments.putInt("bundle_key_title_positive", positive);
        }
        if (negative != 0) {
            arguments.putInt("bundle_key_title_negative", negative);
        }
        if (neutral != 0) {
            arguments.putInt("bundle_key_title_neutral", neutral);
        }

        arguments.putInt("bundle_key_content_view_id", layoutResId);

        BaseDialogFragment fragment = null;
        try {
            // Reflection needs an accessible no-argument constructor; failures are rethrown as an
            // unchecked Error carrying the original message.
            fragment = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            Error error = new Error(e.getMessage());
            throw error;
        } catch (IllegalAccessException e){
            Error error = new Error(e.getMessage());
            throw error;
        }
        fragment.setArguments(arguments);
        return (T) fragment;
    }

    /**
     * The target fragment takes priority and gets the target request code; otherwise an
     * ActivityResultListener activity gets resultRequestCode(). With neither, no result is
     * delivered.
     */
    private void deliverResult(int requestCode, int resultCode, Intent data) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(requestCode, resultCode, buildResult());
        } else if (getActivity() instanceof ActivityResultListener) {
            ((ActivityResultListener) getActivity()).onActivityResult(resultRequestCode(), resultCode, data);
        }
    }

    /**
     * These setters return this so they can be chained after a factory call; setCancelableOutside
     * returns void instead.
     */
    public BaseDialogFragment setDismissOnAction(boolean dismissOnAction) {
        this.dismissOnAction = dismissOnAction;
        return this;
    }

    public BaseDialogFragment setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BaseDialogFragment setNeutralListener(DialogInterface.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public BaseDialogFragment setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    public BaseDialogFragment setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    /**
     * commitAllowingStateLoss lets this run after the host has saved its state without throwing,
     * but the added dialog can then be lost when that state is restored.
     */
    public void showDialog(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Dismisses only when dismissOnAction is true, so a subclass can keep the dialog open, for
     * example while input fails validation.
     */
    private void onPositiveClick(DialogInterface dialog, int id) {
        notifyPositive();
        if (dismissOnAction) {
            dismiss();
        }
    }


}
