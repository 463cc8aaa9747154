/*
 * Runs one registration step that collects three text fields and an optional newsletter switch,
 * then hands the checked values to the host. Text watchers copy each field's text into name, email
 * and emailConfirm and call refreshNextButton. That method enables the next button only when all
 * three values are non-empty, and it tells the ValidityListener whenever that state flips. Tapping
 * next runs the format and match checks. A failed check shows an error text and an error layer on
 * the field's background, and focusing or typing in the field hides them again. Values that pass
 * go to the RegistrationListener that onAttach took from the host context, followed by
 * showNextStep.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;

public class AccountFieldsFragment extends Fragment
{
    /**
     * Latest raw text of each field, written on every keystroke by the text watchers; each stays
     * null until its field first changes.
     */
    private String name;
    private String email;
    private String emailConfirm;

    private FenveriaEditText nameField;
    private FenveriaEditText emailField;
    private FenveriaEditText emailConfirmField;

    private TextView nameErrorView;
    private TextView emailErrorView;
    private TextView emailConfirmErrorView;

    private RegistrationListener callback;
    private View nextButton;
    /**
     * Written only by the switch listener, which is registered only when the newsletter is
     * enabled, so it stays false otherwise; acceptConsent forwards it.
     */
    private boolean newsletterChecked;
    private ValidityListener validityListener;
    private NavigationListener nextListener;
    /**
     * Completeness last reported to validityListener; it starts false, so the first notification
     * comes only when the form first becomes complete.
     */
    private boolean lastValid;
    private ScrollView scrollView;

    /**
     * Attached to the next button only while the form is complete. The non-short-circuit & makes
     * all three checks run, so every failing field shows its error at once; with && an invalid
     * name would hide any email errors.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(final View view)
        {
            if ((validateName()) & validateEmails() & acceptConsent())
            {
                callback.showNextStep();
            }
        }
    };

    /**
     * Fails when name is empty or fails InputValidators.isValidEmail, and then paints the name
     * error. On success it passes the trimmed name to callback.setPassword; the check itself runs
     * on the untrimmed text.
     */
    private boolean validateName()
    {
        if (StringUtils.isEmptyText(name) || !InputValidators.isValidEmail(name))
        {
            Resources resources = getContext().getResources();
            String nameError = resources.getString(StringIds.nameErrorMessage);
            // The cast requires the field background to be a LayerDrawable that holds the
            // ViewIds.errorLayer layer; any other drawable throws ClassCastException.
            LayerDrawable layDrawable = (LayerDrawable) nameField.getBackground();
            RegistrationValidator.showTextAndLayer(nameErrorView, nameError, layDrawable, ViewIds.errorLayer);

            return false;
        }

        callback.setPassword(name.trim());

        return true;
    }

    /**
     * Always returns true, so the switch never blocks the step; it only forwards the current
     * switch state.
     */
    private boolean acceptConsent()
    {
        callback.setPrivacyAccepted(newsletterChecked);

        return true;
    }

    private boolean validateEmails()
    {
        if (StringUtils.isEmptyText(email) || !InputValidators.isValidPassword(email))
        {
            Resources resources = getContext().getResources();
            String emailError = resources.getString(StringIds.emailErrorMessage);
            LayerDrawable layDrawable = (LayerDrawable) emailField.getBackground();
            RegistrationValidator.showTextAndLayer(emailErrorView, emailError, layDrawable, ViewIds.errorLayer);

            return false;
        }

        if (!email.equals(emailConfirm))
        {
            Resources resources = getContext().getResources();
            String confirmEmailError = resources.getString(StringIds.emailConfirmErrorMessage);
            LayerDrawable layDrawable = (LayerDrawable) emailConfirmField.getBackground();
            RegistrationValidator.showTextAndLayer(emailConfirmErrorView, confirmEmailError,
                layDrawable, ViewIds.errorLayer);

            return false;
        }

        // Reached only after both checks pass, so setGender always receives a value equal to the
        // confirmation text.
        callback.setGender(email);

        return true;
    }

    public static Fragment newInstance()
    {
        return new AccountFieldsFragment();
    }

    /**
     * Signature matches CompoundButton.OnCheckedChangeListener so the lambda in onViewCreated can
     * forward to it.
     */
    private void setNewsletterChecked(final CompoundButton buttonView, final boolean isChecked)
    {
        this.newsletterChecked = isChecked;
        refreshNextButton();
    }

    /**
     * Clears the name error only on gaining focus; losing focus leaves any error in place.
     */
    private void onNameFocusChanged(final View view, final boolean hasFocus)
    {
        if (hasFocus)
        {
            LayerDrawable layDrawable = (LayerDrawable) nameField.getBackground();
            RegistrationValidator.hideTextAndLayer(nameErrorView, layDrawable, ViewIds.errorLayer);
        }
    }

    /**
     * Clears both email errors, because validateEmails may have marked either field.
     */
    private void onEmailFocusChanged(final View view, final boolean hasFocus)
    {
        if (hasFocus)
        {
            LayerDrawable emailBackground = (LayerDrawable) emailField.getBackground();
            RegistrationValidator.hideTextAndLayer(emailErrorView, emailBackground, ViewIds.errorLayer);

            LayerDrawable emailConfirmBackground = (LayerDrawable) emailConfirmField.getBackground();
            RegistrationValidator.hideTextAndLayer(emailConfirmErrorView, emailConfirmBackground, ViewIds.errorLayer);
        }
    }

    /**
     * Also scrolls the ScrollView to its bottom when the confirm field gains focus, then clears
     * both email errors as onEmailFocusChanged does.
     */
    private void onEmailConfirmFocusChanged(final View view, final boolean hasFocus)
    {
        if (hasFocus)
        {
            scrollView.fullScroll(View.FOCUS_DOWN);

            LayerDrawable emailBackground = (LayerDrawable) emailField.getBackground();
            RegistrationValidator.hideTextAndLayer(emailErrorView, emailBackground, ViewIds.errorLayer);

            LayerDrawable emailConfirmBackground = (LayerDrawable) emailConfirmField.getBackground();
            RegistrationValidator.hideTextAndLayer(emailConfirmErrorView, emailConfirmBackground, ViewIds.errorLayer);
        }
    }

    /**
     * Each of the three interfaces is checked on its own, so a host that implements only some of
     * them leaves the other fields null. refreshNextButton does nothing while validityListener is
     * null.
     */
    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        if (context instanceof RegistrationListener)
        {
            setCallback((RegistrationListener) context);
        }
        if (context instanceof NavigationListener)
        {
            setNextListener((NavigationListener) context);
        }
        if (context instanceof ValidityListener)
        {
            setValidityListener((ValidityListener) context);
        }
    }

    private void setCallback(final RegistrationListener callback)
    {
        this.callback = callback;
    }

    private void setValidityListener(final ValidityListener validityListener)
    {
        this.validityListener = validityListener;
    }

    private void setNextListener(final NavigationListener nextListener)
    {
        this.nextListener = nextListener;
    }

    @Nullable
    @Override
    public View onCreateView(
        final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState
    )
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceIds3.accountFieldsLayout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.scrollView = view.findViewById(ViewIds.accountScrollView);
        this.nextButton = view.findViewById(ViewIds.nextButton);

        // 1. Obtain references to the interactive elements
        this.nameField = view.findViewById(ViewIds.nameField);
        this.emailField = view.findViewById(ViewIds.emailField);
        this.emailConfirmField = view.findViewById(ViewIds.emailConfirmField);

        // 2. Prepare the email and email confirm fields together
        ViewHelper.prepareViews(emailField, emailConfirmField);

        // 3. Obtain references to the inline error text views
        this.nameErrorView = view.findViewById(ViewIds.nameError);
        this.emailErrorView = view.findViewById(ViewIds.emailError);
        this.emailConfirmErrorView = view.findViewById(ViewIds.emailConfirmError);

        // 4. Clear the error state of the field backgrounds

        // Newsletter switch
        final FenveriaSwitch newsletterView = view.findViewById(ViewIds.newsletterSwitch);

        // Name background
        LayerDrawable layDrawable = (LayerDrawable) nameField.getBackground();
        // Every error state is cleared when the view is created, so a recreated view never starts
        // with a leftover error layer.
        RegistrationValidator.hideTextAndLayer(nameErrorView, layDrawable, ViewIds.errorLayer);

        // Email background
        layDrawable = (LayerDrawable) emailField.getBackground();
        RegistrationValidator.hideTextAndLayer(emailErrorView, layDrawable, ViewIds.errorLayer);

        // Email confirm background
        layDrawable = (LayerDrawable) emailConfirmField.getBackground();
        RegistrationValidator.hideTextAndLayer(emailConfirmErrorView, layDrawable, ViewIds.errorLayer);

        // Runs before any watcher is attached. On a new fragment all three values are null, so the
        // button starts disabled, and because lastValid is also false no validity notification is
        // sent.
        refreshNextButton();

        // 5. Setup newsletter view
        if (Settings2.isNewsletterEnabled())
        {
            // When the newsletter is disabled, the whole container is hidden and newsletterChecked
            // keeps its false default.
            newsletterView.setOnCheckedChangeListener((buttonView, isChecked) ->
                setNewsletterChecked(buttonView, isChecked));
        } else
        {
            view.findViewById(ViewIds.newsletterContainer).setVisibility(View.GONE);
        }

        // 6. Setup listeners for the fields
        this.nameField.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(
                final CharSequence s, final int start, final int count,
                final int after
            )
            {
            }

            public void onTextChanged(
                final CharSequence s, final int start, final int before,
                final int count
            )
            {
                // The value is stored before refreshNextButton so that isComplete sees the new
                // text.
                AccountFieldsFragment.this.name = s.toString();
                refreshNextButton();
            }

            public void afterTextChanged(final Editable s)
            {
            }
        });

        this.nameField.setOnFocusChangeListener(
            (view1, hasFocus) -> onNameFocusChanged(view1, hasFocus));

        this.emailField.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(
                final CharSequence s, final int start, final int count,
                final int after
            )
            {
            }

            public void onTextChanged(
                final CharSequence s, final int start, final int before,
                final int count
            )
            {
                AccountFieldsFragment.this.email = s.toString();
                refreshNextButton();
            }

            public void afterTextChanged(final Editable s)
            {
            }
        });

        this.emailField.setOnFocusChangeListener(
            (view1, hasFocus) -> onEmailFocusChanged(view1, hasFocus));

        this.emailConfirmField.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(
                final CharSequence s, final int start, final int count,
                final int after
            )
            {
            }

            public void onTextChanged(
                final CharSequence s, final int start, final int before,
                final int count
            )
            {
                // Unlike the name and email watchers, typing in the confirm field clears both
                // email errors at once, not just on focus.
                LayerDrawable emailBackground = (LayerDrawable) emailField.getBackground();
                RegistrationValidator.hideTextAndLayer(emailErrorView, emailBackground, ViewIds.errorLayer);

                LayerDrawable emailConfirmBackground = (LayerDrawable) emailConfirmField.getBackground();
                RegistrationValidator.hideTextAndLayer(emailConfirmErrorView, emailConfirmBackground, ViewIds.errorLayer);

                AccountFieldsFragment.this.emailConfirm = s.toString();
                refreshNextButton();
            }

            public void afterTextChanged(final Editable s)
            {
            }
        });

        this.emailConfirmField.setOnFocusChangeListener((view1, hasFocus) ->
            onEmailConfirmFocusChanged(view1, hasFocus));
    }

    /**
     * Sends a screen event each time the page becomes visible, using the same label as both root
     * name and title. It then reports completeness on every call, visible or not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            String screenLabel = TrackerApplication.getInstance().getString(StringIds.accountFieldsScreenTitle);
            TrackingState state = TrackingState.ofRootActivityNameAndTitle(screenLabel, screenLabel);
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, state);
        }

        if (validityListener != null)
        {
            // This report skips the lastValid comparison and does not update lastValid.
            validityListener.onValidityChanged(getTag(), isComplete());
        }
    }

    /**
     * Checks only that the values are non-empty; the format and match rules run only when next is
     * clicked.
     */
    protected boolean isComplete()
    {
        return !StringUtils.isEmptyText(name) && !StringUtils.isEmptyText(email) &&
            !StringUtils.isEmptyText(emailConfirm);
    }

    /**
     * Does nothing until the view exists and a ValidityListener is attached. The listener hears
     * only about transitions, while the button state is set on every call. The click listener is
     * removed when the form is incomplete, so a disabled button can never start validation.
     */
    protected void refreshNextButton()
    {
        if ((nextButton != null) && (validityListener != null))
        {
            // Notify parent when isComplete changes
            boolean isComplete = isComplete();
            if (isComplete != lastValid)
            {
                validityListener.onValidityChanged(getTag(), isComplete);
                lastValid = isComplete;
            }

            if (isComplete)
            {
                nextButton.setActivated(true);
                nextButton.setOnClickListener(clickListener);
                nextButton.setEnabled(true);
            } else
            {
                nextButton.setActivated(false);
                nextButton.setOnClickListener(null);
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Returns null before onViewCreated has run.
     */
    public EditText getNameField()
    {
        return nameField;
    }
}
