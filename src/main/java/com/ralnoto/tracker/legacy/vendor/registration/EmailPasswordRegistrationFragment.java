/*
 * Collects an email, a password with its confirmation, a phone number and a country dialing code
 * on one registration page, and enables submit only when they pass. Text watchers copy each
 * input's text into String fields and call updateSubmitButton. That method re-runs isFormValid,
 * reports changes to the ValidityListener, and attaches or removes the submit click handler.
 * Losing focus runs the matching validate method, which shows or hides that field's error text and
 * background layer. Country codes load off the main thread into a popup list, and choosing or
 * restoring an item sets countryCode. Both listeners come from the host context in onAttach.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.features.registration.RegistrationListener;
import com.ralnoto.tracker.legacy.features.registration.ValidityListener;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EmailPasswordRegistrationFragment extends Fragment {
    /**
     * Latest text of each input as copied by its text watcher; each stays null until its field
     * first changes.
     */
    private String email;
    private String password;
    private String confirmPassword;
    private String phone;
    /**
     * Display text of the chosen country item, set only by onCountrySelected and
     * restoreSelectedCountry, never by typing.
     */
    private String countryCode;
    /**
     * Last validity value sent to the ValidityListener. It starts false, so the first
     * updateSubmitButton call only notifies when the form is already valid.
     */
    private boolean formValid;

    private FenveriaEditText emailField;
    private FenveriaEditText passwordField;
    private FenveriaEditText confirmPasswordField;
    private FenveriaEditText phoneField;
    private FenveriaButton countryCodeButton;
    private FenveriaTextView emailError;
    private FenveriaTextView passwordError;
    private FenveriaTextView confirmPasswordError;
    private FenveriaTextView phoneError;
    /**
     * Popup, adapter and subscription exist only after the codes load, and the country button gets
     * its click handler in setupCountryPopup, so no popup can open before then.
     */
    private PopupWindow countryPopup;
    private VendorAdapter countryAdapter;
    private Disposable countryCodesSubscription;
    /**
     * Loaded items kept for restoreSelectedCountry to search by key.
     */
    private final List<VendorItem> countryCodes = new ArrayList<>();


    /**
     * Stays null until onViewCreated, and updateSubmitButton has no effect while it is null.
     */
    private View submitButtonContainer;

    private ValidityListener validityListener;

    private RegistrationListener registrationListener;

    /**
     * Attached only while isFormValid holds. On click it re-runs the stricter per-field checks,
     * which also need a registration listener, before calling showNextStep.
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Non-short-circuit "&" so every field shows its own error
            if (submitEmail() & submitPasswords() & submitPhone() & validateCountryCode()) {
                if (registrationListener != null) {
                    registrationListener.showNextStep();
                }
            }
        }
    };

    /**
     * Accepts countryCode when it is non-empty, passes InputValidators.isPhoneNumber and a
     * listener exists; it then logs the value and hands the trimmed text to the listener.
     * Otherwise the phone error row shows the invalid-phone text, with the error layer drawn on
     * the country button rather than the phone field, so a missing listener also shows this error.
     */
    private boolean validateCountryCode() {
        if (!StringUtils.isEmptyText(countryCode) && InputValidators.isPhoneNumber(countryCode) && registrationListener != null) {
            ErrorReporter.logTagged("NorthwindEmailPassRegFrag", "@@@ countryCode = " + countryCode);
            registrationListener.setEmail(countryCode.trim());

            return true;
        }

        RegistrationValidator.showTextAndLayer(phoneError, getString(StringIds.invalidPhoneError), countryCodeButton.getBackground(), ViewIds.errorLayer);

        return false;
    }

    /**
     * This method submits the email to the parent activity
     */
    private boolean submitEmail() {
        // Returns true only when the email validates and a listener takes it. validateEmail has
        // already updated the error row, so a missing listener fails without a message.
        if (validateEmail()) {
            if (registrationListener != null) {
                registrationListener.setPassword(email.trim());
                return true;
            }
        }

        return false;
    }

    /**
     * This method submits the phone to the parent
     */
    private boolean submitPhone() {
        // Same pattern as submitEmail: validatePhone shows any error, and success also needs a
        // listener.
        if (validatePhone()) {
            if (registrationListener != null) {
                registrationListener.setPhoneNumber(phone.trim());
                return true;
            }
        }

        return false;
    }

    /**
     * This method submits the password to the parent activity
     */
    private boolean submitPasswords() {
        // Any failed length, pattern or confirmation check marks both password rows with the
        // generic invalid-password text. This replaces the more specific text the validators just
        // showed. Example: password "abc" fails validatePassword, || skips the other checks, and
        // both fields end up showing invalid-password.
        if (!validatePassword() || !InputValidators.isValidPassword(password) || !validateConfirmPassword()) {
            RegistrationValidator.showTextAndLayer(passwordError, getString(StringIds.invalidPasswordError), passwordField.getBackground(), ViewIds.errorLayer);
            RegistrationValidator.showTextAndLayer(confirmPasswordError, getString(StringIds.invalidPasswordError), confirmPasswordField.getBackground(), ViewIds.errorLayer);

            return false;
        }

        // Reaching here means both values are at least 8 characters and pass isValidPassword.
        // Equality still has to be tested, because validateConfirmPassword returns true on a
        // mismatch.
        if (this.password.equals(confirmPassword)) {
            if (registrationListener != null) {
                registrationListener.setGender(password);
                return true;
            }
        }

        // Mismatch path. Example: "Password1" against "Password2" passes every earlier check,
        // fails equals, and ends here with the mismatch text.
        RegistrationValidator.showTextAndLayer(confirmPasswordError, getString(StringIds.passwordMismatchError), confirmPasswordField.getBackground(), ViewIds.errorLayer);

        return false;
    }

    /**
     * Empty and malformed addresses get different messages, and a valid one clears the row. The
     * same method serves both the focus-loss check and the submit check.
     */
    private boolean validateEmail() {
        if (StringUtils.isEmptyText(email)) {
            RegistrationValidator.showTextAndLayer(emailError, getString(StringIds.emptyEmailError), emailField.getBackground(), ViewIds.errorLayer);
            return false;
        } else if (!InputValidators.isValidEmail(email)) {
            RegistrationValidator.showTextAndLayer(emailError, getString(StringIds.invalidEmailError), emailField.getBackground(), ViewIds.errorLayer);
            return false;
        }
        RegistrationValidator.hideTextAndLayer(emailError, emailField.getBackground(), ViewIds.errorLayer);
        return true;
    }

    /**
     * Cheap gate for enabling submit that touches no error UI. It mirrors the submit rules on the
     * 8-character minimum, equality and isValidPassword. For email, phone and countryCode it only
     * requires non-empty text, so the form can pass here and still fail the email, digits-only
     * phone or country-code checks on click.
     */
    private boolean isFormValid() {
        return !StringUtils.isEmptyText(email) && !StringUtils.isEmptyText(password) && !StringUtils.isEmptyText(confirmPassword) && password.length() >= 8 && confirmPassword.length() >= 8 && password.equals(confirmPassword) && InputValidators.isValidPassword(password) && !StringUtils.isEmptyText(phone) && !StringUtils.isEmptyText(countryCode);
    }

    /**
     * The phone must be non-empty and pass containsDigitsButNoLetters; the country code is checked
     * separately in validateCountryCode.
     */
    private boolean validatePhone() {
        if (StringUtils.isEmptyText(phone)) {
            RegistrationValidator.showTextAndLayer(phoneError, getString(StringIds.emptyPhoneError), phoneField.getBackground(), ViewIds.errorLayer);
            return false;
        } else if (!InputValidators.containsDigitsButNoLetters(phone)) {
            RegistrationValidator.showTextAndLayer(phoneError, getString(StringIds.invalidPhoneError), phoneField.getBackground(), ViewIds.errorLayer);
            return false;
        }
        RegistrationValidator.hideTextAndLayer(phoneError, phoneField.getBackground(), ViewIds.errorLayer);
        return true;
    }

    /**
     * Needs both the submit container and a ValidityListener; without either it returns, and the
     * container keeps whatever state it had. The listener hears only transitions, while the
     * activated, enabled and click state are reapplied on every call.
     */
    private void updateSubmitButton() {
        if (submitButtonContainer != null && validityListener != null) {
            final boolean formValid = isFormValid();

            if (formValid != this.formValid) {
                if (validityListener != null) {
                    validityListener.onValidityChanged(getTag(), formValid);
                    this.formValid = formValid;
                }
            }

            // The click handler is set and cleared together with enabled state, so
            // submitClickListener can only run while isFormValid passes.
            if (formValid) {
                submitButtonContainer.setActivated(true);
                submitButtonContainer.setOnClickListener(submitClickListener);
                submitButtonContainer.setEnabled(true);
            } else {
                submitButtonContainer.setActivated(false);
                submitButtonContainer.setOnClickListener(null);
                submitButtonContainer.setEnabled(false);
            }
        }
    }

    //This method will return true only if the length is at least 8 chars
    private boolean validatePassword() {
        if (StringUtils.isEmptyText(this.password) || (this.password.length() < 8)) {
            RegistrationValidator.showTextAndLayer(passwordError, getString(StringIds.shortPasswordError), passwordField.getBackground(), ViewIds.errorLayer);
            return false;
        }
        // A pattern failure only shows the invalid-password text and still returns true.
        // submitPasswords calls isValidPassword itself to catch that case.
        if (!InputValidators.isValidPassword(this.password)) {
            RegistrationValidator.showTextAndLayer(passwordError, getString(StringIds.invalidPasswordError), passwordField.getBackground(), ViewIds.errorLayer);
        }

        // A match clears a stale mismatch error on the confirm field once the password is edited
        // to agree with it.
        if (password.equals(this.confirmPassword)) {
            RegistrationValidator.hideTextAndLayer(confirmPasswordError, confirmPasswordField.getBackground(), ViewIds.errorLayer);
        }
        return true;
    }

    private boolean validateConfirmPassword() {
        if (StringUtils.isEmptyText(this.confirmPassword) || (this.confirmPassword.length() < 8)) {
            RegistrationValidator.showTextAndLayer(confirmPasswordError, getString(StringIds.shortPasswordError), confirmPasswordField.getBackground(), ViewIds.errorLayer);
            return false;
        }
        // Applies the same 8-character rule to the confirmation. A pattern failure or a mismatch
        // only shows an error and still returns true, so callers must check equality themselves.
        if (!InputValidators.isValidPassword(this.confirmPassword)) {
            RegistrationValidator.showTextAndLayer(confirmPasswordError, getString(StringIds.invalidPasswordError), confirmPasswordField.getBackground(), ViewIds.errorLayer);
        } else {
            // A mismatch is reported only when the confirmation passes isValidPassword, so one
            // message replaces the other instead of both being tried.
            if (this.password != null) {
                if (!this.password.equals(this.confirmPassword)) {
                    RegistrationValidator.showTextAndLayer(confirmPasswordError, getString(StringIds.passwordMismatchError), confirmPasswordField.getBackground(), ViewIds.errorLayer);
                }
            }
        }

        return true;
    }

    /**
     * Registration data goes under REGISTRATION_DATA_KEY when given. With null, no arguments
     * bundle is set at all.
     */
    public static Fragment newInstance(@Nullable final RegistrationData registrationRawData) {
        Fragment registrationEmailPasswordFragment = new EmailPasswordRegistrationFragment();
        if (registrationRawData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("REGISTRATION_DATA_KEY", registrationRawData);
            registrationEmailPasswordFragment.setArguments(bundle);
        }

        return registrationEmailPasswordFragment;
    }

    /**
     * Runs from onCountryCodesLoaded on the main thread. It builds a focusable popup that closes
     * on an outside touch, is 320 dp wide, and whose list calls onCountrySelected. The adapter
     * starts with no selected row (-1).
     */
    private void setupCountryPopup(@NonNull List<VendorItem> countryCodeData) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutIds.countryCodePopup, null);
        countryPopup = new PopupWindow(getContext());
        countryPopup.setContentView(view);
        countryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        countryPopup.setWidth(ViewUtils.dpToPx(getContext(), 320));
        countryPopup.setOutsideTouchable(true);
        countryPopup.setFocusable(true);
        countryPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        countryPopup.setElevation(ViewUtils.dpToPx(getContext(), 8));
        RecyclerView recyclerView = view.findViewById(ViewIds.countryCodeList);
        countryAdapter = new VendorAdapter(countryCodeData,-1, (country) -> {
            onCountrySelected(country);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(countryAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // Re-evaluates submit state now that the country list exists.
        updateSubmitButton();

        countryCodeButton.setOnClickListener((v) -> showCountryPopup(layoutManager, v));
    }

    private void loadCountryCodes() {
        // Disposes an earlier load that is still running, so its result cannot arrive after the
        // new one.
        if (countryCodesSubscription != null && !countryCodesSubscription.isDisposed()) {
            countryCodesSubscription.dispose();
        }

        // Loads on an io thread and delivers on the main thread, because onCountryCodesLoaded
        // touches views. Errors are only logged, which leaves the popup unbuilt and the country
        // button without a handler.
        countryCodesSubscription = VendorLoader
                .loadVendors(getContext(), "CountryPhoneCodes")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountryCodesLoaded,
                        e -> ErrorReporter.logThrowable("NorthwindEmailPasswordInputRegFragment", e)
                );
    }

    private void onCountrySelected(VendorItem country) {
        // countryCode is read back from the button, so it holds exactly the displayed detail text.
        countryCodeButton.setText(country.detail);
        countryCode = countryCodeButton.getText().toString();
        updateSubmitButton();
        countryPopup.dismiss();
    }

    private void showCountryPopup(LinearLayoutManager layoutManager, View v) {
        // After showing the popup, the keyboard is hidden. The scroll is posted to the content
        // view so it runs after layout, when the layout manager reports a real height.
        countryPopup.showAsDropDown(v);

        ViewUtils.hideKeyboard(getView());

        // Scroll to bring related item to center of view vertically.
        countryPopup.getContentView().post(()-> scrollToSelectedCountry(layoutManager));
    }

    /**
     * A null list is only logged and leaves the popup unbuilt; otherwise the items are kept for
     * restoreSelectedCountry.
     */
    private void onCountryCodesLoaded(List<VendorItem> countryCodesData) throws Exception {
        if (countryCodesData != null) {
            countryCodes.addAll(countryCodesData);
            setupCountryPopup(countryCodesData);
        } else {
            ErrorReporter.logTagged("NorthwindEmailPasswordInputRegFragment", "CountryCodeData is null");
        }
    }

    /**
     * Offsets the selected row from the list top by half the list height minus 20 dp, and does
     * nothing while no row is selected (-1). Example: a 1000 px list at 3x density gives 500 - 60
     * = 440 px.
     */
    private void scrollToSelectedCountry(LinearLayoutManager layoutManager) {
        if (countryAdapter.getSelectedPosition() >= 0) {
            final int center = (layoutManager.getHeight() / 2 - ViewUtils.dpToPx(getContext(), 20));
            layoutManager.scrollToPositionWithOffset(countryAdapter.getSelectedPosition(), center);
        }
    }

    /**
     * Email errors appear only on losing focus. Unlike the other fields, typing in the email never
     * clears them.
     */
    private void onEmailFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateEmail();
        }
    }

    /**
     * Gaining focus clears the password error so the user can retype; losing focus re-runs
     * validatePassword.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.hideTextAndLayer(passwordError, passwordField.getBackground(), ViewIds.errorLayer);
        } else {
            validatePassword();
        }
    }

    private void onConfirmPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.hideTextAndLayer(confirmPasswordError, confirmPasswordField.getBackground(), ViewIds.errorLayer);
        } else {
            validateConfirmPassword();
        }
    }

    /**
     * Like email, the phone validates only on focus loss, but its text watcher clears the error
     * while typing.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            validatePhone();
        }
    }

    /**
     * Reads the saved code from private shared preferences and matches it case-insensitively
     * against each loaded item's key, taking the first hit. The matching row is selected in the
     * adapter. When nothing matches, the button text and countryCode are both reset to an empty
     * string.
     */
    private void restoreSelectedCountry() {
        final SharedPreferences sp = TrackerApplication.getInstance().getSharedPreferences("PHONE_CODE_REG_UTILS_SHARED_PREFS", Context.MODE_PRIVATE);
        final String countryPhoneCode = sp.getString("SELECTED_COUNTRY_CODE_KEY", "");
        int selectedIx = -1;
        String selectedItemDetail = "";

        for (int i = 0; i < countryCodes.size(); i++) {
            final VendorItem vendorItem = countryCodes.get(i);
            if (vendorItem.key.equalsIgnoreCase(countryPhoneCode)) {
                selectedIx = i;
                selectedItemDetail = vendorItem.detail;
                break;
            }
        }

        if (selectedIx >= 0) {
            countryAdapter.setSelectedPosition(selectedIx);
            countryAdapter.notifyDataSetChanged();
        }

        countryCodeButton.setText(selectedItemDetail);

        countryCode = selectedItemDetail;
    }

    private void setRegistrationListener(final RegistrationListener registrationListener) {
        this.registrationListener = registrationListener;
    }

    private void setValidityListener(ValidityListener listener) {
        this.validityListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken only when the host context implements it; otherwise it stays null
        // and every guarded call skips it.
        if (context instanceof RegistrationListener) {
            setRegistrationListener((RegistrationListener) context);
        }

        if (context instanceof ValidityListener) {
            setValidityListener((ValidityListener) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.emailPasswordRegistrationFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing here stops a pending load from building the popup after the fragment is
        // destroyed.
        if (countryCodesSubscription != null && !countryCodesSubscription.isDisposed()) {
            countryCodesSubscription.dispose();
        }
        countryCodesSubscription = null;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view must be bound before the first updateSubmitButton and before any watcher or
        // focus callback fires, since the validators dereference these fields.
        submitButtonContainer = view.findViewById(ViewIds.submitButton);
        emailField = view.findViewById(ViewIds.emailInput);
        passwordField = view.findViewById(ViewIds.passwordInput);
        confirmPasswordField = view.findViewById(ViewIds.confirmPasswordInput);
        ViewHelper.prepareViews(passwordField, confirmPasswordField);

        phoneField = view.findViewById(ViewIds.phoneInput);
        countryCodeButton = view.findViewById(ViewIds.countryCodeButton);

        emailError = view.findViewById(ViewIds.emailError);
        passwordError = view.findViewById(ViewIds.passwordError);
        confirmPasswordError = view.findViewById(ViewIds.confirmPasswordError);
        phoneError = view.findViewById(ViewIds.phoneError);

        // Start with every error row hidden, then let updateSubmitButton set the initial disabled
        // state.
        RegistrationValidator.hideTextAndLayer(emailError, emailField.getBackground(), ViewIds.errorLayer);
        RegistrationValidator.hideTextAndLayer(passwordError, passwordField.getBackground(), ViewIds.errorLayer);
        RegistrationValidator.hideTextAndLayer(confirmPasswordError, confirmPasswordField.getBackground(), ViewIds.errorLayer);
        RegistrationValidator.hideTextAndLayer(phoneError, phoneField.getBackground(), ViewIds.errorLayer);

        updateSubmitButton();

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The email watcher only updates state and leaves any shown error in place.
                email = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailField.setOnFocusChangeListener(this::onEmailFocusChanged);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing clears this field's error at once; it returns on focus loss or submit.
                RegistrationValidator.hideTextAndLayer(passwordError, passwordField.getBackground(), ViewIds.errorLayer);
                password = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordField.setOnFocusChangeListener(this::onPasswordFocusChanged);

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RegistrationValidator.hideTextAndLayer(confirmPasswordError, confirmPasswordField.getBackground(), ViewIds.errorLayer);
                confirmPassword = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmPasswordField.setOnFocusChangeListener(this::onConfirmPasswordFocusChanged);

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the phone error while typing, matching the password fields.
                RegistrationValidator.hideTextAndLayer(phoneError, phoneField.getBackground(), ViewIds.errorLayer);
                phone = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneField.setOnFocusChangeListener(this::onPhoneFocusChanged);

        // Started last, so setupCountryPopup finds countryCodeButton already bound.
        loadCountryCodes();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible the stored country is restored once the view exists, and a screen
        // event is tracked. The title is passed as both root activity name and title.
        if (isVisibleToUser) {
            if (countryCodeButton != null) {
                restoreSelectedCountry();
            }

            final String s = TrackerApplication.getInstance().getString(StringIds.emailPasswordScreenTitle);

            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(s, s));
        }

        // Reports current validity on every visibility change, visible or not, without updating
        // the cached formValid. The next updateSubmitButton may therefore send a value the
        // listener already has.
        if (validityListener != null) {
            validityListener.onValidityChanged(getTag(), isFormValid());
        }
    }

}
