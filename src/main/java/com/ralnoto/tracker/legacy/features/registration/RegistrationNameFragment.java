/*
 * Registration page that collects a first name, a last name and a nickname, and shows one consent
 * panel picked by feature flags. onAttach takes the host context as the RegistrationListener,
 * NavigationListener and ValidityListener. onViewCreated binds the views, prefills names from the
 * fragment arguments, wires the chosen consent layout, and then attaches the name watchers and
 * input filter. Text watchers and switch handlers write the shared fields firstName, lastName,
 * nickname and allChecksPassed, then call updateSubmitButton. That method recomputes isFormValid,
 * tells the ValidityListener only about changes, and turns the submit button on or off. A submit
 * click runs all three validators, which either show inline errors or push trimmed values to the
 * RegistrationListener, and advances only when all pass.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.text.DefaultClickSpan;
import com.ralnoto.tracker.legacy.common.text.DefaultLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class RegistrationNameFragment extends Fragment {
    /**
     * Mirror the untrimmed text of the two name inputs, copied on every keystroke by the watchers
     * from configureNameInputs, or assigned directly during prefill; isFormValid and the
     * validators read them.
     */
    protected String firstName;
    protected String lastName;
    /**
     * Holds the trimmed nickname from the nickname watcher, or the untrimmed value prefilled from
     * RegistrationData.getCounty().
     */
    private String nickname;
    private ScrollView scrollView;
    private FenveriaEditText firstNameInput;
    private FenveriaEditText lastNameInput;
    private FenveriaEditText nicknameInput;
    /**
     * Assigned in onAttach only when the host context implements RegistrationListener; validators
     * and consent handlers call it directly.
     */
    private RegistrationListener registrationListener;
    private NavigationListener navigationListener;
    private ValidityListener validityListener;
    private TextView firstNameErrorView;
    private TextView lastNameErrorView;
    private TextView optInLabel;
    private View submitButton;
    /**
     * Last validity sent to validityListener, so updateSubmitButton notifies only on a change; it
     * starts false, so an initially invalid form is never reported from there but the first valid
     * one is.
     */
    private boolean validState;

    private SwitchCompat optInSwitch;

    private SwitchCompat firstSwitch;
    private SwitchCompat secondSwitch;

    private View firstPanel;
    private ViewGroup singlePanel;
    private View secondPanel;
    /**
     * View focused after the last-name editor action; only setupSecondaryOptIns and
     * setupSingleOptIn set it, so in the dual, multi and no-consent layouts it stays null and no
     * focus move is posted.
     */
    private View firstFocusView;

    private SwitchCompat firstPanelSwitch;
    private SwitchCompat secondPanelSwitchA;
    private SwitchCompat secondPanelSwitchB;
    private SwitchCompat secondPanelSwitchC;


    private View extraPanel;
    /**
     * Number of multi-consent switches counted by onCheckboxToggled; secondPanelSwitchC is wired
     * to setTermsAccepted instead and is not counted.
     */
    private int checkedCount;
    /**
     * Consent part of isFormValid; each layout's switch handler rewrites it, and it is forced to
     * true when the consent section is disabled.
     */
    private boolean allChecksPassed = false;
    
    /**
     * Fills the nickname input from the picker result's "bundle_key_current" extra; a null intent
     * or missing extra changes nothing, and when the nickname watcher is installed the setText
     * call also updates the nickname field through it.
     */
    private void initNicknameData(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("bundle_key_current")) {
                String nickname = intent.getStringExtra("bundle_key_current");
                nicknameInput.setText(nickname);
            }
        }
    }

    /**
     * Prefills the name inputs from the RegistrationData that
     * NewRegistrationActivity.getRegistrationData extracts from the arguments; with no data, every
     * input stays empty.
     */
    private void initFirstAndLastNames(@Nullable Bundle savedBundle) {
        RegistrationData registrationData = NewRegistrationActivity.getRegistrationData(savedBundle);


        if (registrationData != null) {
            if (FeatureFlags.isNicknameOnlyRegistration()) {
                // This runs before configureNameInputs attaches the watchers, so the backing field
                // is assigned here as well as the input text; otherwise isFormValid would see null
                // after prefill.
                firstName = registrationData.getNickname();
                firstNameInput.setText(firstName);
            } else {
                if (registrationData.getName() != null) {

                    firstName = registrationData.getName().getFirstName();
                    firstNameInput.setText(firstName);

                    lastName = registrationData.getName().getLastName();
                    lastNameInput.setText(lastName);

                    // Inputs are disabled when names are not editable, which also makes
                    // onFirstNameEditorAction treat the last name as skipped.
                    ViewUtils.setEnabledViews(FeatureFlags.isNameEditable(), firstNameInput, lastNameInput);
                }
            }

            // The nickname field is assigned even when empty, but the input is only overwritten
            // for a non-empty value.
            nickname = registrationData.getCounty();
            if (!TextUtils.isEmpty(nickname)) {
                nicknameInput.setText(nickname);
            }
        }
    }

    private void setRegistrationListener(RegistrationListener registrationListener) {
        this.registrationListener = registrationListener;
    }

    private void setValidityListener(ValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    private void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * In nickname-only mode the last-name row is hidden and disabled with no watcher, so lastName
     * stays as prefilled (normally null); isFormValid and validateLastName skip it under the same
     * flag.
     */
    private void configureNameInputs(InputFilter onlyAlphaFilter) {
        configureFirstNameInput(onlyAlphaFilter);

        if (FeatureFlags.isNicknameOnlyRegistration()) {
            getView().findViewById(ViewIds.lastNameLabel).setVisibility(View.GONE);
            lastNameErrorView.setVisibility(View.GONE);
            lastNameInput.setVisibility(View.GONE);
            lastNameInput.setEnabled(false);
        } else {
            configureLastNameInput(onlyAlphaFilter);
        }
    }

    private void configureFirstNameInput(InputFilter onlyAlphaFilter) {
        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int st, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text, untrimmed, on every change and refreshes the
                // button so validity follows each keystroke.
                firstName = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        firstNameInput.setOnFocusChangeListener(this::onFirstNameFocusChanged);

        firstNameInput.setOnEditorActionListener(this::onFirstNameEditorAction);

        // setFilters replaces the input's filter array, leaving this name filter as its only
        // filter.
        firstNameInput.setFilters(new InputFilter[]{onlyAlphaFilter});
    }

    private void configureLastNameInput(InputFilter onlyAlphaFilter) {
        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int st, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastName = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lastNameInput.setOnFocusChangeListener(this::onLastNameFocusChanged);

        lastNameInput.setOnEditorActionListener(this::onLastNameEditorAction);

        lastNameInput.setFilters(new InputFilter[]{onlyAlphaFilter});
    }

    /**
     * Request code 200 is the one onActivityResult checks before reading the nickname result.
     */
    private void openContactPicker() {
        DialogHelper.showListPicker(getActivity(), this, 200);
    }

    /**
     * Shows only the extra panel with two switches; each handler is given the other switch, so
     * allChecksPassed becomes true only when both are on.
     */
    private void setupSecondaryOptIns(View rootView) {
        singlePanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        firstPanel.setVisibility(View.GONE);
        extraPanel.setVisibility(View.VISIBLE);

        TextView labelB = rootView.findViewById(ViewIds.extraConsentLabelB);
        SwitchCompat switchB1 = rootView.findViewById(ViewIds.extraConsentSwitchB);
        TextView labelA = rootView.findViewById(ViewIds.extraConsentLabelA);
        SwitchCompat switchA1 = rootView.findViewById(ViewIds.extraConsentSwitchA);

        MarkdownMessage.setMarkdownTextWithSpan(labelB, getString(StringIds.extraConsentTextB), new DefaultClickSpan());
        switchB1.setOnCheckedChangeListener(
                (switchButton, checked) -> onCompatToggleB(switchA1, switchButton, checked));

        MarkdownMessage.setMarkdownTextWithSpan(labelA, getString(StringIds.extraConsentTextA), new DefaultClickSpan());
        switchA1.setOnCheckedChangeListener(
                (switchButton, checked) -> onCompatToggleA(switchB1, switchButton, checked));
        
        // Switch B is the view the last-name editor action moves focus to.
        firstFocusView = switchB1;
    }
    
    /**
     * Single-switch layout, used when no other consent layout flag is set; the one switch alone
     * decides allChecksPassed.
     */
    @Deprecated
    private void setupSingleOptIn() {
        singlePanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);
        firstPanel.setVisibility(View.GONE);
        extraPanel.setVisibility(View.GONE);

        MarkdownMessage.setMarkdownTextWithSpan(optInLabel, getString(StringIds.optInText), new DefaultClickSpan());
        optInSwitch.setOnCheckedChangeListener(
                (switchButton, checked) -> onOptInChanged(switchButton, checked));
        
        firstFocusView = optInSwitch;
    }

    /**
     * Returns true without saving anything when the nickname field is disabled; an empty nickname
     * only marks the input background with the error layer (no text view, no message) and returns
     * false.
     */
    private boolean validateAndSaveNickname() {
        if (FeatureFlags.isNicknameFieldDisabled()) {
            return true;
        }

        if (TextUtils.isEmpty(nickname)) {
            RegistrationValidator.showTextAndLayer(null, null,
                    nicknameInput.getBackground(), ViewIds.errorLayer);
            return false;
        } else {
            registrationListener.setNickname(nickname.trim());
            return true;
        }
    }

    /**
     * Checks run in order and the first failure wins: empty, shorter than
     * settings.getGpsEnabledFlag(), then longer than getReminderMinutes() or, under
     * useAlternativeNameLength, getMaxRouteLength(). Lengths are measured on the untrimmed text
     * but the trimmed text is saved, so " Al " (length 4) passes a minimum of 3 and "Al" is sent.
     */
    private boolean validateFirstName() {
        AppSettings settings = VendorSingleton.getInstance();

        if (TextUtils.isEmpty(firstName)) {
            RegistrationValidator.showTextAndLayer(firstNameErrorView,
                    getContext().getResources().getString(StringIds.firstNameEmptyError),
                    (LayerDrawable) firstNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        } else if (firstName.length() < settings.getGpsEnabledFlag()) {
            RegistrationValidator.showTextAndLayer(firstNameErrorView,
                    getContext().getResources().getString(StringIds.firstNameTooShortError),
                    (LayerDrawable) firstNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        } else if ((!FeatureFlags.useAlternativeNameLength() && firstName.length() > settings.getReminderMinutes()) ||
                (FeatureFlags.useAlternativeNameLength() && firstName.length() > settings.getMaxRouteLength())) {
            RegistrationValidator.showTextAndLayer(firstNameErrorView,
                    getContext().getResources().getString(StringIds.firstNameTooLongError),
                    (LayerDrawable) firstNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        } else {
            // In nickname-only mode the first-name input holds the display name, so it goes to
            // setDisplayName instead of setFullName.
            if (FeatureFlags.isNicknameOnlyRegistration()) {
                registrationListener.setDisplayName(firstName.trim());
            } else {
                registrationListener.setFullName(firstName.trim());
            }

            return true;
        }
    }

    /**
     * Same checks and limits as validateFirstName applied to lastName, except that nickname-only
     * mode returns true at once without saving anything.
     */
    private boolean validateLastName() {
        if (FeatureFlags.isNicknameOnlyRegistration()) {
            return true;
        }

        AppSettings settings = VendorSingleton.getInstance();

        if (TextUtils.isEmpty(lastName)) {
            RegistrationValidator.showTextAndLayer(lastNameErrorView,
                    getContext().getResources().getString(StringIds.lastNameEmptyError),
                    (LayerDrawable) lastNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        } else if (lastName.length() < settings.getGpsEnabledFlag()) {
            RegistrationValidator.showTextAndLayer(lastNameErrorView,
                    getContext().getResources().getString(StringIds.lastNameTooShortError),
                    (LayerDrawable) lastNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        } else if ((!FeatureFlags.useAlternativeNameLength() && lastName.length() > settings.getReminderMinutes()) ||
                (FeatureFlags.useAlternativeNameLength() && lastName.length() > settings.getMaxRouteLength())) {
            RegistrationValidator.showTextAndLayer(lastNameErrorView,
                    getContext().getResources().getString(StringIds.lastNameTooLongError),
                    (LayerDrawable) lastNameInput.getBackground(),
                    ViewIds.errorLayer);

            return false;
        }

        registrationListener.setLastName(lastName.trim());

        return true;
    }

    /**
     * Non-showing check used by isFormValid and isReadyWithoutChecks; errors are only shown by
     * validateAndSaveNickname.
     */
    private boolean isNicknameValid() {
        if (FeatureFlags.isNicknameFieldDisabled()) {
            return true;
        }

        return !StringUtils.isEmptyText(nickname); 
    }

    /**
     * True only while both names and the nickname are filled but consent is not yet complete; the
     * nickname watcher uses it to scroll the dual consent panel into view at that point.
     */
    private boolean isReadyWithoutChecks() {
        return (!StringUtils.isEmptyText(firstName)) && (!StringUtils.isEmptyText(lastName) 
                    && (!allChecksPassed) && isNicknameValid());
    }

    /**
     * Does nothing until both the submit button (bound in onViewCreated) and validityListener
     * (from onAttach) exist.
     */
    private void updateSubmitButton() {
        if (submitButton != null && validityListener != null) {

            boolean validInfo = isFormValid();

            if (validInfo != validState) {
                validityListener.onValidityChanged(getTag(), validInfo);
                validState = validInfo;
            }

            // The click listener is attached only while the form is valid and cleared otherwise,
            // so a click on an invalid form runs no validation.
            if (validInfo) {
                submitButton.setActivated(true);
                submitButton.setOnClickListener(submitClickListener);
                submitButton.setEnabled(true);
            } else {
                submitButton.setOnClickListener(null);
                submitButton.setActivated(false);
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Arguments are set only for non-null data; without them getArguments() is null and
     * initFirstAndLastNames leaves the inputs empty.
     */
    public static Fragment newInstance(@Nullable RegistrationData registrationData) {
        Fragment fragment = new RegistrationNameFragment();

        if (registrationData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("REGISTRATION_DATA_KEY", registrationData);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Counts switches on and off; for example, A and B on gives 2 (not passed), C on gives 3
     * (passed), then B off gives 2 again. The count relies on each switch reporting every change
     * exactly once.
     */
    private void onCheckboxToggled(boolean isChecked) {
        if (isChecked) {
            checkedCount += 1;
        } else {
            checkedCount -= 1;
        }

        allChecksPassed = checkedCount == 3;
        updateSubmitButton();
        registrationListener.setFormValid(allChecksPassed);
    }

    private final View.OnClickListener submitClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each validator runs into its own variable before they are combined, so every
                    // invalid field shows its error and every valid field still pushes its value,
                    // even when an earlier one fails.
                    final boolean firstNameOk = validateFirstName();
                    final boolean lastNameOk = validateLastName();
                    final boolean nicknameOk = validateAndSaveNickname();
    
                    if (firstNameOk & lastNameOk & nicknameOk) {
                        navigationListener.goToNextStep();
                    }
                }
            };

    /*
     * UI Callbacks
     */

    private void focusFirstPanel() {
        // Posted with a delay from onLastNameEditorAction; firstFocusView is non-null whenever
        // this is posted.
        firstFocusView.requestFocus();
    }

    /**
     * In the dual layout the first switch only records the newsletter choice and has no effect on
     * validity.
     */
    private void onFirstSwitchChanged(CompoundButton switchButton, boolean checked) {
        registrationListener.setNewsletterOptIn(checked);
    }

    /**
     * In the dual layout the second switch alone decides allChecksPassed and the reported form
     * validity.
     */
    private void onSecondSwitchChanged(CompoundButton switchButton, boolean checked) {
        allChecksPassed = checked;
        updateSubmitButton();
        registrationListener.setFormValid(checked);
    }

    /**
     * Multi-consent switches A, B and C share onCheckboxToggled, so all three must be on for the
     * consent to count as passed.
     */
    private void onPanelSwitchAChanged(CompoundButton switchButton, boolean checked) {
        onCheckboxToggled(checked);
    }

    private void onPanelSwitchBChanged(CompoundButton switchButton, boolean checked) {
        onCheckboxToggled(checked);
    }

    private void onPanelSwitchCChanged(CompoundButton switchButton, boolean checked) {
        onCheckboxToggled(checked);
    }

    /**
     * The fourth multi-consent switch records terms acceptance only and is not part of the count.
     */
    private void onPanelSwitchDChanged(CompoundButton switchButton, boolean checked) {
        registrationListener.setTermsAccepted(checked);
    }

    /**
     * On ACTION_DOWN this focuses the field, opens the picker and returns true, consuming the
     * touch so the input's own touch handling does not run; other actions return false.
     */
    private boolean onNicknameTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            nicknameInput.requestFocus();
            openContactPicker();
            nicknameInput.setSelected(false);

            return true;
        }

        return false;
    }

    /**
     * Clears the first-name error as soon as the field regains focus, so the message stays visible
     * only until the user returns to fix it.
     */
    private void onFirstNameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.hideTextAndLayer(firstNameErrorView, firstNameInput.getBackground(),
                    ViewIds.errorLayer);
        }
    }

    /**
     * On Next, when the last name is disabled and the single-consent panel is hidden, this hides
     * the keyboard and focuses the submit button. It returns false so the default IME action
     * handling still runs.
     */
    private boolean onFirstNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!lastNameInput.isEnabled()) {
                if (singlePanel.getVisibility() == View.GONE) {
                    ViewUtils.hideKeyboard(firstNameInput);
                    submitButton.requestFocus();
                }
            }
        }

        return false;
    }

    private void onLastNameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.hideTextAndLayer(lastNameErrorView,
                    (LayerDrawable) lastNameInput.getBackground(),
                    ViewIds.errorLayer);
        }
    }

    /**
     * Search, Done and Next all end last-name entry; returning false leaves the default IME
     * handling in place.
     */
    private boolean onLastNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                actionId == EditorInfo.IME_ACTION_DONE || 
                actionId == EditorInfo.IME_ACTION_NEXT) {
            ViewUtils.hideKeyboard(lastNameInput);

            if (firstFocusView != null) {
                // move focus to the consent switch once the keyboard is hidden
                firstFocusView.postDelayed(this::focusFirstPanel, 200);
            }
        }

        return false;
    }

    /**
     * otherA is switch B; for example, turning A on while B is off gives false, and turning B on
     * afterwards runs onCompatToggleB with A checked, giving true.
     */
    private void onCompatToggleA(SwitchCompat otherA, CompoundButton switchButton, boolean checked) {
        allChecksPassed = checked && otherA.isChecked();
        updateSubmitButton();
        registrationListener.setFormValid(allChecksPassed);
    }

    /**
     * otherB is switch A; mirrors onCompatToggleA so either switch order yields the same result.
     */
    private void onCompatToggleB(SwitchCompat otherB, CompoundButton switchButton, boolean checked) {
        allChecksPassed = checked && otherB.isChecked();
        updateSubmitButton();
        registrationListener.setFormValid(allChecksPassed);
    }
    
    /**
     * Single-switch layout: the switch value is both allChecksPassed and the reported form
     * validity.
     */
    private void onOptInChanged(CompoundButton switchButton, boolean checked) {
        allChecksPassed = checked;
        updateSubmitButton();
        registrationListener.setFormValid(checked);
    }

    /**
     * Requires a non-empty first name, a non-empty last name unless in nickname-only mode, passed
     * consent, and a valid nickname; it shows no errors.
     */
    protected boolean isFormValid() {
        return (!StringUtils.isEmptyText(firstName)) && 
                (!StringUtils.isEmptyText(lastName) || FeatureFlags.isNicknameOnlyRegistration()) && 
                allChecksPassed && isNicknameValid();
    }


    /**
     * Only an OK result with request code 200 fills and scrolls to the nickname, but the button is
     * refreshed after any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            initNicknameData(data);
            ViewUtils.scrollToViewInScrollView(scrollView, nicknameInput);
        }

        updateSubmitButton();
    }

    /**
     * Each listener is set independently, only when the host context implements that interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RegistrationListener) {
            setRegistrationListener((RegistrationListener) context);
        }

        if (context instanceof NavigationListener) {
            setNavigationListener((NavigationListener) context);
        }

        if (context instanceof ValidityListener) {
            setValidityListener((ValidityListener) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.registrationNameFragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Order matters: views are bound, error layers hidden, names prefilled before any watcher
     * exists, the consent layout wired, the button refreshed, and only then the name watchers,
     * filter and nickname watcher attached.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        submitButton = rootView.findViewById(ViewIds.submitButton);
        rootView.findViewById(ViewIds.profilingDebugText)
                .setVisibility(FeatureFlags.isProfilingDebugEnabled() ? View.VISIBLE : View.GONE);

        scrollView = rootView.findViewById(ViewIds.scrollView);

        /*
         * Name setup
         */
        firstNameInput = rootView.findViewById(ViewIds.firstNameInput);
        lastNameInput = rootView.findViewById(ViewIds.lastNameInput);
        nicknameInput = rootView.findViewById(ViewIds.nicknameInput);

        firstNameErrorView = rootView.findViewById(ViewIds.firstNameError);
        lastNameErrorView = rootView.findViewById(ViewIds.lastNameError);
        extraPanel = rootView.findViewById(ViewIds.extraPanel);

        // Starts all three inputs with their error layers hidden; the nickname has no error text
        // view, so null is passed.
        RegistrationValidator.hideTextAndLayer(firstNameErrorView, firstNameInput.getBackground(),
                ViewIds.errorLayer);
        RegistrationValidator.hideTextAndLayer(lastNameErrorView, lastNameInput.getBackground(),
                ViewIds.errorLayer);
        RegistrationValidator.hideTextAndLayer(null, nicknameInput.getBackground(),
                ViewIds.errorLayer);

        // Prefill happens before configureNameInputs, so these setText calls bypass the watchers
        // and the backing fields are set directly.
        initFirstAndLastNames(getArguments());

        optInSwitch = rootView.findViewById(ViewIds.optInSwitch);
        optInLabel = rootView.findViewById(ViewIds.optInLabel);

        TextView firstLabel = rootView.findViewById(ViewIds.firstConsentLabel);
        TextView secondLabel = rootView.findViewById(ViewIds.secondConsentLabel);
        firstSwitch = rootView.findViewById(ViewIds.firstConsentSwitch);
        secondSwitch = rootView.findViewById(ViewIds.secondConsentSwitch);

        ViewGroup panelA = rootView.findViewById(ViewIds.consentContainer);

        firstPanel = rootView.findViewById(ViewIds.dualConsentPanel);
        secondPanel = rootView.findViewById(ViewIds.multiConsentPanel);

        firstPanelSwitch = rootView.findViewById(ViewIds.firstPanelSwitch);
        secondPanelSwitchA = rootView.findViewById(ViewIds.secondPanelSwitchA);
        secondPanelSwitchB = rootView.findViewById(ViewIds.secondPanelSwitchB);
        secondPanelSwitchC = rootView.findViewById(ViewIds.secondPanelSwitchC);

        singlePanel = rootView.findViewById(ViewIds.singleConsentPanel);
        
        // Layout flags are tested in order (dual, multi, double agreement, then single), so the
        // first one that is true wins.
        if (FeatureFlags.isConsentSectionEnabled()) {
            if (FeatureFlags.isDualConsentLayout()) {
                singlePanel.setVisibility(View.GONE);
                secondPanel.setVisibility(View.GONE);
                firstPanel.setVisibility(View.VISIBLE);

                MarkdownMessage.setMarkdownTextWithSpan(firstLabel,
                        getString(StringIds.firstConsentText),
                        new DefaultLinkSpan());

                MarkdownMessage.setMarkdownTextWithSpan(secondLabel,
                        getString(StringIds.secondConsentText),
                        new DefaultLinkSpan());

                firstSwitch.setOnCheckedChangeListener(
                        (switchButton, checked) -> onFirstSwitchChanged(switchButton, checked));

                secondSwitch.setOnCheckedChangeListener(
                        (switchButton, checked) -> onSecondSwitchChanged(switchButton, checked));

            } else if (FeatureFlags.isMultiConsentLayout()) {
                secondPanel.setVisibility(View.VISIBLE);
                singlePanel.setVisibility(View.GONE);
                firstPanel.setVisibility(View.GONE);


                TextView firstPanelLabel = rootView.findViewById(ViewIds.firstPanelLabel);
                TextView secondPanelLabel = rootView.findViewById(ViewIds.secondPanelLabel);

                MarkdownMessage.setMarkdownTextWithSpan(firstPanelLabel,
                        getString(StringIds.firstPanelText),
                        new DefaultClickSpan());

                MarkdownMessage.setMarkdownTextWithSpan(secondPanelLabel,
                        getString(StringIds.secondPanelText),
                        new DefaultClickSpan());

                firstPanelSwitch.setOnCheckedChangeListener(
                        (switchButton, checked) -> onPanelSwitchAChanged(switchButton, checked));

                secondPanelSwitchA.setOnCheckedChangeListener(
                        (switchButton, checked) -> onPanelSwitchBChanged(switchButton, checked));

                secondPanelSwitchB.setOnCheckedChangeListener(
                        (switchButton, checked) -> onPanelSwitchCChanged(switchButton, checked));

                secondPanelSwitchC.setOnCheckedChangeListener(
                        (switchButton, checked) -> onPanelSwitchDChanged(switchButton, checked));
            } else if (FeatureFlags.isDoubleAgreementLayout()) {
                setupSecondaryOptIns(rootView);
            } else setupSingleOptIn();
        } else {
            // With the consent section off, consent counts as passed immediately, so validity
            // depends only on the names and the nickname.
            panelA.setVisibility(View.GONE);
            singlePanel.setVisibility(View.GONE);
            firstPanel.setVisibility(View.GONE);
            allChecksPassed = true;
            registrationListener.setFormValid(true);
        }
            

        FenveriaTextView programInfoTextView = rootView.findViewById(ViewIds.programInfoText);
        
        if (FeatureFlags.isProgramInfoEnabled()) {
            MarkdownMessage.setMarkdownTextWithSpan(programInfoTextView, getString(StringIds.programInfoText), new DefaultClickSpan());
            programInfoTextView.setVisibility(View.VISIBLE);
        } else programInfoTextView.setVisibility(View.GONE);

        // Reflects prefilled names and the consent state before the user types anything.
        updateSubmitButton();

        // Accepts the whole source when isValidName passes; otherwise it keeps only the characters
        // in start..end that pass one at a time. If isValidName rejects '3', pasting "Jo3n"
        // inserts "Jon".
        configureNameInputs((s, start, end, dest, dstart, dend) -> {
            if (InputValidators.isValidName(s.toString())) {
                return s;
            }

            StringBuilder filteredStringBuilder = new StringBuilder();

            for (int i = start; i < end; i++) {
                String letter = Character.toString(s.charAt(i));
                if (InputValidators.isValidName(letter)) {
                    filteredStringBuilder.append(letter);
                }
            }
            return filteredStringBuilder.toString();
        });
        
        if (!FeatureFlags.isNicknameFieldDisabled()) {
            nicknameInput.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.nicknameLabel).setVisibility(View.VISIBLE);
            // A touch opens the picker instead of the keyboard; see onNicknameTouch.
            nicknameInput.setOnTouchListener((v, event) -> onNicknameTouch(v, event));
            
            nicknameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    RegistrationValidator.hideTextAndLayer(null,
                            nicknameInput.getBackground(),
                            ViewIds.errorLayer);

                    // The trimmed text is stored, so isNicknameValid and setNickname see the value
                    // without surrounding spaces.
                    nicknameInput.requestFocus();
                    nickname = s.toString().trim();
                    nicknameInput.setSelected(false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Scrolls only in the dual layout, once names and nickname are filled while
                    // the consent switch is still off.
                    if (isReadyWithoutChecks() && FeatureFlags.isDualConsentLayout()) {
                        ViewUtils.scrollToViewInScrollView(scrollView, firstPanel);
                    }
                }
            });
        }
    }

    /**
     * When shown, this logs a screen event that uses the registration screen name as both the root
     * activity name and the title.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            final String rootActivityName = TrackerApplication.getInstance().getString(StringIds.registrationScreenName);
            TrackerApplication.getInstance().getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                            TrackingState.ofRootActivityNameAndTitle(rootActivityName, rootActivityName));
        }

        // Reports current validity on every visibility change, visible or not, without going
        // through validState, so the host gets a fresh value even when nothing changed.
        if (validityListener != null) {
            validityListener.onValidityChanged(getTag(), isFormValid());
        }
    }
}
