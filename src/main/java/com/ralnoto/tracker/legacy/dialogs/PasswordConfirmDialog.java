/*
 * Asks for the account password and confirms it by requesting a password token for the current
 * user's email. onCreateDialog builds the dialog from the title and layout in the arguments and
 * creates the CompositeDisposable. Confirm with non-empty text runs submitPassword, which fetches
 * the current user and then requests the token with the captured password. That work runs off the
 * main thread, and the answer is handled on it. A token notifies the host's ConfirmListener and
 * dismisses, while an error marks the input. Cancel notifies the listener, and onDestroyView
 * clears pending requests.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class PasswordConfirmDialog extends DialogFragment {

    private EditText passwordInput;
    private String submittedPassword;
    /**
     * Latest request chain; it is also added to disposables, which is what gets cleared.
     */
    private Disposable subscription;

    /**
     * Both keys are always written by createWithTitle; a dialog made another way without them
     * fails here with an Error.
     */
    private void checkArguments(final Bundle args) {
        if (args == null || !args.containsKey(BUNDLE_KEY_TITLE) || !args.containsKey(BUNDLE_KEY_CONTENT_VIEW_ID)) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    /**
     * Uses the password read when the button is pressed, not when the profile response arrives.
     */
    private Observable<TokenResult> requestToken(final UserProfileResult userProfileResult) throws Exception {
        // The declared Exception fits RxJava's flatMap function, which may throw checked
        // exceptions; a throw here reaches onError like a failed request.
        return TrackerApplication.getInstance().getNetworkService().getPasswordToken(
            userProfileResult.getEmail(),
            submittedPassword
        );
    }

    /**
     * Resolves the title through the application and delegates to createWithTitle.
     */
    public static <T extends DialogFragment> T createWithTitleId(final Class<T> tClass, final int titleId, @LayoutRes final int contentViewId) {
        final String title = TrackerApplication.getInstance().getString(titleId);
        return createWithTitle(tClass, title, contentViewId);
    }

    /**
     * Here an InstantiationException is only logged and null is returned, so callers must handle a
     * null dialog; an IllegalAccessException still becomes an Error.
     */
    public static <T extends DialogFragment> T createWithTitle(final Class<T> tClass, final String title, @LayoutRes final int contentViewId) {
        final Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putInt(BUNDLE_KEY_CONTENT_VIEW_ID, contentViewId);

        DialogFragment instance = null;
        try {
            instance = tClass.newInstance();
        } catch (final IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (final java.lang.InstantiationException e) {
            ErrorReporter.logException(e);
        }

        if (instance != null) {
            instance.setArguments(args);
        }

        return (T)instance;
    }

    /**
     * Each call creates a fresh CompositeDisposable, and submitPassword adds to it, so the dialog
     * must be built first. Touches outside do not cancel, which leaves the two buttons as the way
     * out.
     */
    @NonNull
    @Override
    public ButtonDialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        checkArguments(args);

        disposables = new CompositeDisposable();

        final String title = args.getString(BUNDLE_KEY_TITLE);
        final int contentViewId = args.getInt(BUNDLE_KEY_CONTENT_VIEW_ID);

        final ButtonDialog alertDialog = new ButtonDialog(getActivity());
        alertDialog.setTitle(title);

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View customContentView = layoutInflater.inflate(contentViewId, null);
        passwordInput = customContentView.findViewById(ViewIds.textInput);
        ViewHelper.prepareViews(passwordInput);
        alertDialog.setCustomView(customContentView);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Empty input is ignored, so no request starts without a password.
                if (!StringUtils.isEmptyText(passwordInput.getText())) {
                    submitPassword();
                }
            }
        });
        alertDialog.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // When an error is shown, dismissal waits 200 ms; the error is cleared and the
                // listener told at once either way.
                if (passwordInput.getError() != null) {
                    passwordInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 200);
                } else {
                    dismissAllowingStateLoss();
                }
                passwordInput.setError(null);
                if (listener != null) {
                    listener.onCancel();
                }
            }

            private void dismissDialog() {
                dismissAllowingStateLoss();
            }
        });

        return alertDialog;
    }

    /**
     * The user lookup and token call run on ApiManager's scheduler, and results are observed on
     * the main thread, so the view and listener calls below happen on the UI thread. Each press
     * starts a new chain that stays in disposables until cleared.
     */
    protected void submitPassword() {
        submittedPassword = passwordInput.getText().toString();
        subscription = ApiService.getInstance()
            .fetchCurrentUser()
            .flatMap(
                result -> requestToken(result)
            )
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new DisposableObserver<TokenResult>() {
                    @Override
                    public void onNext(final TokenResult result) {
                        // A null token leaves the dialog open and notifies no one.
                        if (result != null) {
                            if (listener != null) {
                                listener.onConfirmed();
                            }
                            dismissAllowingStateLoss();
                        }
                    }


                    @Override
                    public void onError(final Throwable e) {
                        // A failure of either call lands here and puts the password error text on
                        // the input, leaving the dialog open for another try.
                        ErrorReporter.logException(e);
                        passwordInput.setError(getString(StringIds.passwordError));
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                }
            );
        disposables.add(subscription);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the soft keyboard together with the dialog window so typing can begin at once.
        final Dialog dialog = getDialog();
        StringUtils.tryAccept(
            dialog.getWindow(),
            window -> window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        );
    }

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_CONTENT_VIEW_ID = "bundle_key_content_view_id";

    /**
     * Created in onCreateDialog and cleared in onDestroyView; clearing disposes a request still in
     * flight, so its callbacks no longer touch the view.
     */
    private CompositeDisposable disposables;

    /**
     * onCancel follows the Cancel button; onConfirmed follows a non-null token.
     */
    public interface ConfirmListener {
        void onCancel();

        void onConfirmed();
    }

    /**
     * Set only when the attaching context implements ConfirmListener and reset on detach; every
     * call site checks it for null.
     */
    @Nullable
    private ConfirmListener listener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof ConfirmListener) {
            listener = (ConfirmListener)context;
        }
    }

    @Override
    public void onDestroyView() {
        // Null when the view is destroyed before onCreateDialog ran.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
