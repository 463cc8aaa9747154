/*
 * Collects a first and last name, two switches and a radio option on one registration step, checks
 * the names as they change, and passes accepted values to the host's RegistrationListener. The
 * host context supplies three listeners in onAttach, and onViewCreated binds views and handlers,
 * restores names from the arguments, then sets the submit button state. Each name or
 * primary-switch change reruns updateSubmitState, which enables the button only while isFormValid
 * holds. A click validates both names again before asking NavigationListener for the next step.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.text.UnderlinedLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.NavigationListener;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;
import com.ralnoto.tracker.legacy.features.registration.RegistrationListener;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.features.registration.ValidityListener;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class PersonalDetailsFragment extends Fragment {
    private FenveriaEditText firstNameInput;
    private FenveriaTextView firstNameError;
    private FenveriaEditText lastNameInput;
    private FenveriaTextView lastNameError;
    private FenveriaButton submitButton;
    private RadioGroup optionGroup;
    private LinearLayout optionsContainer;
    private FenveriaEditText otherInput;
    private FenveriaSwitch primarySwitch;
    private FenveriaTextView switchLabel;
    private FenveriaSwitch secondarySwitch;
    private RegistrationListener callback;
    private NavigationListener submitListener;
    private ValidityListener validityListener;
    /**
     * Last validity sent to validityListener, so updateSubmitState reports only changes; it starts
     * false, so a form that is valid on the first check is reported once.
     */
    private boolean wasValid;
    private boolean primaryChecked = false;
    /**
     * Raw field text, set by the text listeners and by loadFromArguments; it is trimmed only when
     * handed to the callback.
     */
    private String firstName;
    private String lastName;

    /**
     * Sends the trimmed first name to callback.setFullName only when validateFirstName passes, so
     * a failing name leaves the callback unchanged and shows the error instead.
     */
    private boolean trySubmitFirstName() {
        if (validateFirstName()) {
            callback.setFullName(firstName.trim());
            return true;
        } else {
            return false;
        }
    }

    private boolean trySubmitLastName() {
        if (validateLastName()) {
            callback.setLastName(lastName.trim());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks rules in a fixed order and shows only the first failing message: empty, shorter than
     * cfg.getGpsEnabledFlag(), then longer than cfg.getMaxRouteLength() when
     * Settings2.isSettingLowerS1() is true or cfg.getReminderMinutes() otherwise. Lengths count
     * untrimmed text, so with a minimum of 2 the input "A " passes. Passing hides the message and
     * the ViewIds.n6 background layer.
     */
    private boolean validateFirstName() {
        TrackerConfig cfg = VendorSingleton.getInstance();
        if (TextUtils.isEmpty(firstName)) {
            RegistrationValidator.showTextAndLayer(firstNameError, getString(StringIds.P8), firstNameInput.getBackground(), ViewIds.n6);
            return false;
        } else if (firstName.length() < cfg.getGpsEnabledFlag()) {
            RegistrationValidator.showTextAndLayer(firstNameError, getString(StringIds.R8), firstNameInput.getBackground(), ViewIds.n6);
            return false;
        } else if ((!Settings2.isSettingLowerS1() && firstName.length() > cfg.getReminderMinutes())
                || (Settings2.isSettingLowerS1() && firstName.length() > cfg.getMaxRouteLength())) {
            RegistrationValidator.showTextAndLayer(firstNameError, getString(StringIds.Q8), firstNameInput.getBackground(), ViewIds.n6);
            return false;
        } else {
            RegistrationValidator.hideTextAndLayer(firstNameError, firstNameInput.getBackground(), ViewIds.n6);
            return true;
        }
    }

    /**
     * Applies the same three checks as validateFirstName to lastName, with its own messages.
     */
    private boolean validateLastName() {
        TrackerConfig cfg = VendorSingleton.getInstance();
        if (TextUtils.isEmpty(lastName)) {
            RegistrationValidator.showTextAndLayer(lastNameError, getString(StringIds.Yf), lastNameInput.getBackground(), ViewIds.n6);
            return false;
        } else if (lastName.length() < cfg.getGpsEnabledFlag()) {
            RegistrationValidator.showTextAndLayer(lastNameError, getString(StringIds.ag), lastNameInput.getBackground(), ViewIds.n6);
            return false;
        } else if ((!Settings2.isSettingLowerS1() && lastName.length() > cfg.getReminderMinutes())
                || (Settings2.isSettingLowerS1() && lastName.length() > cfg.getMaxRouteLength())) {
            RegistrationValidator.showTextAndLayer(lastNameError, getString(StringIds.Zf), lastNameInput.getBackground(), ViewIds.n6);
            return false;
        } else {
            RegistrationValidator.hideTextAndLayer(lastNameError, lastNameInput.getBackground(), ViewIds.n6);
            return true;
        }
    }

    /**
     * Does nothing until both the button and validityListener exist. The listener hears only
     * transitions, but the button is rewired on every call: a valid form attaches the click
     * handler and enables it, and an invalid one removes the handler so a stray click does
     * nothing.
     */
    private void updateSubmitState() {
        if (submitButton == null || validityListener == null)
            return;
        boolean valid = isFormValid();
        if (valid != wasValid) {
            validityListener.onValidityChanged(this.getTag(), valid);
            wasValid = valid;
        }
        if (valid) {
            submitButton.setActivated(true);
            submitButton.setOnClickListener(v -> onSubmitClicked(v));
            submitButton.setEnabled(true);
        } else {
            submitButton.setOnClickListener(null);
            submitButton.setActivated(false);
            submitButton.setEnabled(false);
        }
    }

    @NonNull
    private InputFilter createNameFilter() {
        // Keeps the inserted text unchanged when it passes isValidName as a whole; otherwise
        // rebuilds it from the characters start to end that pass one by one, so pasting three
        // characters where only the middle one fails keeps the other two.
        return (src, start, end, dst, dstart, dend) -> {
            if (InputValidators.isValidName(src.toString())) {
                return src;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; ++i) {
                String character = Character.toString(src.charAt(i));
                if (InputValidators.isValidName(character)) {
                    builder.append(character);
                }
            }
            return builder.toString();
        };
    }

    private void onSubmitClicked(View v) {
        boolean firstSubmit = trySubmitFirstName();
        boolean secondSubmit = trySubmitLastName();
        // Non-short-circuit & validates both names, so both error messages can show after one
        // click; the step advances only if both passed.
        if (firstSubmit & secondSubmit) {
            submitListener.goToNextStep();
        }
    }

    private void focusPrimarySwitch() {
        primarySwitch.requestFocus();
    }

    private void onPrimarySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before updateSubmitState so isFormValid sees the new value; the callback receives
        // the switch state itself through setFormValid.
        primaryChecked = isChecked;
        updateSubmitState();
        callback.setFormValid(isChecked);
    }

    private void onSecondarySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        callback.setTermsAccepted(isChecked);
    }

    private void onOptionChanged(RadioGroup v, int checkedId) {
        boolean subscribeNL = false;
        // Only the ViewIds.K4 button counts as opting in; any other id, including -1 when the
        // group is cleared, opts out.
        if (checkedId == ViewIds.K4) {
            subscribeNL = true;
        }
        callback.setNewsletterOptIn(subscribeNL);
        // Opting out empties otherInput, whose text listener then passes the empty text on to
        // setReferralCode.
        if (!subscribeNL) {
            otherInput.setText("");
        }
    }

    private void onFirstNameChanged(Editable s) throws Exception {
        firstName = s.toString();
        // The button follows only emptiness, so it can be enabled while validateFirstName still
        // shows a length error; the full checks run again on click.
        updateSubmitState();
        validateFirstName();
    }

    private void onLastNameChanged(Editable s) throws Exception {
        lastName = s.toString();
        updateSubmitState();
        validateLastName();
    }

    private void onOtherTextChanged(Editable s) throws Exception {
        callback.setReferralCode(s.toString());
    }

    /**
     * Validating on focus loss shows the empty-name message even for a field that was never typed
     * in, since TextUtils.isEmpty treats null as empty.
     */
    private void onFirstNameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateFirstName();
        }
    }

    private void onLastNameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateLastName();
        }
    }

    /**
     * Search, done or next on the last-name keyboard hides the keyboard and moves focus to the
     * primary switch 200 ms later; returning false lets the default editor action still run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            ViewUtils.hideKeyboard(lastNameInput);
            primarySwitch.postDelayed(() -> focusPrimarySwitch(), 200L);
        }
        return false;
    }

    /**
     * Receives getArguments() despite the parameter name. Names are restored only when the
     * registration data and its name are present; setText then passes through the filters and text
     * listeners bound in onViewCreated.
     */
    private void loadFromArguments(@Nullable Bundle savedInstanceState) {
        RegistrationData currentData = NewRegistrationActivity.getRegistrationData(savedInstanceState);
        if (currentData != null) {
            if (currentData.getName() != null) {
                firstName = currentData.getName().getFirstName();
                firstNameInput.setText(firstName);
                lastName = currentData.getName().getLastName();
                lastNameInput.setText(lastName);
            }
        }
    }

    private void setCallback(RegistrationListener callback) {
        this.callback = callback;
    }

    private void setValidityListener(ValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    private void setSubmitListener(NavigationListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Needs both names non-empty by StringUtils.isEmptyText and the primary switch on; the length
     * rules are not part of it.
     */
    protected boolean isFormValid() {
        return !StringUtils.isEmptyText(firstName) && !StringUtils.isEmptyText(lastName) && primaryChecked;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken only if the host implements its interface; the others stay null,
        // and updateSubmitState does nothing while validityListener is null.
        if (context instanceof RegistrationListener) {
            setCallback((RegistrationListener) context);
        }
        if (context instanceof NavigationListener) {
            setSubmitListener((NavigationListener) context);
        }
        if (context instanceof ValidityListener) {
            setValidityListener((ValidityListener) context);
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        return inflater.inflate(ResourceIds3.resourceT, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.submitButton = view.findViewById(ViewIds.jc);
        firstNameInput = view.findViewById(ViewIds.r7);
        firstNameError = view.findViewById(ViewIds.q7);
        lastNameInput = view.findViewById(ViewIds.X9);
        lastNameError = view.findViewById(ViewIds.W9);
        optionGroup = view.findViewById(ViewIds.L4);
        optionsContainer = view.findViewById(ViewIds.I4);
        otherInput = view.findViewById(ViewIds.J4);
        primarySwitch = view.findViewById(ViewIds.Bi);
        switchLabel = view.findViewById(ViewIds.Ci);
        secondarySwitch = view.findViewById(ViewIds.nb);
        // The casts require each input background to be a LayerDrawable; error messages and the
        // error layer start hidden.
        RegistrationValidator.hideTextAndLayer(firstNameError, (LayerDrawable) firstNameInput.getBackground(), ViewIds.n6);
        RegistrationValidator.hideTextAndLayer(lastNameError, (LayerDrawable) lastNameInput.getBackground(), ViewIds.n6);
        RegistrationValidator.hideTextAndLayer(null, (LayerDrawable) otherInput.getBackground(), ViewIds.n6);
        primarySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPrimarySwitchChanged(buttonView, isChecked));
        MarkdownMessage.setMarkdownTextWithSpan(switchLabel, getString(StringIds.Wd), new UnderlinedLinkSpan());
        secondarySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSecondarySwitchChanged(buttonView, isChecked));
        // Sends the secondary switch's initial state now, since its listener fires only on later
        // changes; this relies on callback being set in onAttach.
        callback.setTermsAccepted(secondarySwitch.isChecked());
        optionGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionChanged(group, checkedId));
        ViewUtils.addTextChangeListener(firstNameInput, s -> onFirstNameChanged(s));
        ViewUtils.addTextChangeListener(lastNameInput, s -> onLastNameChanged(s));
        ViewUtils.addTextChangeListener(otherInput, s -> onOtherTextChanged(s));
        firstNameInput.setOnFocusChangeListener((v, hasFocus) -> onFirstNameFocusChanged(v, hasFocus));
        lastNameInput.setOnFocusChangeListener((v, hasFocus) -> onLastNameFocusChanged(v, hasFocus));
        lastNameInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        firstNameInput.setFilters(new InputFilter[]{createNameFilter()});
        lastNameInput.setFilters(new InputFilter[]{createNameFilter()});
        // Restores names after every listener and filter is in place, and updateSubmitState then
        // syncs the button with what was restored.
        loadFromArguments(getArguments());
        updateSubmitState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a screen-open event each time the page becomes visible, and on every call resends
        // the current validity to validityListener without updating wasValid.
        if (isVisibleToUser) {
            final String screen = TrackerApplication.getInstance().getString(StringIds.be);
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                    TrackingState.ofRootActivityNameAndTitle(screen, screen));
        }
        if (validityListener != null) {
            validityListener.onValidityChanged(this.getTag(), isFormValid());
        }
    }
}
