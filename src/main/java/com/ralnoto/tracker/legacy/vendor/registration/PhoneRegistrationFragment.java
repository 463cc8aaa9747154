/*
 * Runs the phone verification step of registration: the user picks a calling code from a popup
 * list, types a mobile number, asks for a code, then types six digits into separate boxes. On view
 * creation it loads the country code list and the current user profile together, prefilling the
 * calling code and number, and falls back to a fixed default calling code when none was applied.
 * Every edit funnels through updateSubmitState, which rebuilds the code from codeDigits and
 * enables the submit view only when number, calling code and all six digits are present. Send,
 * resend and verify go to the host activity through ProfileCallback, while a 30-second
 * CountDownTimer gates resending.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.registration.ProfileCallback;
import com.ralnoto.tracker.legacy.features.registration.RegistrationStep;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneRegistrationFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ProfileCallback, otherwise this cast throws
        // ClassCastException; until this runs, callback is null and both click listeners do
        // nothing.
        callback = (ProfileCallback) getActivity();
    }

    /**
     * Cached result of the last isFormComplete check; it decides whether the submit view carries
     * verifyClickListener.
     */
    private boolean formValid = false;

    private FenveriaEditText mobileEditText;
    private FenveriaButton countryCodeButton;
    private FenveriaEditText codeDigit0;
    private FenveriaEditText codeDigit1;
    private FenveriaEditText codeDigit2;
    private FenveriaEditText codeDigit3;
    private FenveriaEditText codeDigit4;
    private FenveriaEditText codeDigit5;
    private TextView resendCountdownText;
    private PopupWindow countryPopup;

    private String mobileNumber;
    private String countryCode;
    private String verificationCode;
    private ProfileCallback callback;
    private Disposable disposable;
    /**
     * Set only when selectCountryCode finishes without an exception, so onComplete and the error
     * fallback can tell whether the default calling code still has to be applied.
     */
    private boolean countryCodeApplied = false;

    private View submitView;
    private View resendView;

    private View sendCodeView;
    private TextView mobileError;
    private TextView countryCodeError;
    private TextView codeError;

    private boolean startedFromSettings;
    /**
     * One slot per code box, index 0 to 5; null means that box is empty, and isFormComplete treats
     * any null as an incomplete form.
     */
    private final Integer[] codeDigits = new Integer[6];

    private View codeContainer;
    @Nullable
    private List<VendorItem> countryCodes;

    /**
     * Handed to the callback with the verification code; when invoked it shows the invalid-code
     * message and layer, then scrolls the main ScrollView to that message.
     */
    private RegistrationStep codeErrorListener = new RegistrationStep() {
        @Override
        public void onStepComplete() {
            // The fragment may already be detached when the callback runs, and every step below
            // needs the activity for resources and the scroll view.
            if (getActivity() == null) {
                return;
            }

            RegistrationValidator.showTextAndLayer(codeError, getActivity().getResources().getString(StringIds.invalidVerificationCode),
                    codeContainer.getBackground(), ViewIds.codeErrorLayer);
            ScrollView mainContainer = getActivity().findViewById(ViewIds.mainScrollView);
            if (mainContainer != null) {
                mainContainer.smoothScrollTo((int) codeError.getX(), (int) codeError.getY());
            }
        }
    };
    /**
     * 30000 ms total with a tick every 1000 ms, so the countdown label steps through roughly 29s,
     * 28s and so on before the resend view is re-enabled.
     */
    private static long timeoutMillis = TimeUnit.SECONDS.toMillis(30L);
    private static long intervalMillis = TimeUnit.SECONDS.toMillis(1L);
    private CountDownTimer resendTimer = new CountDownTimer(timeoutMillis, intervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (resendCountdownText != null) {
                // Integer division drops the remainder: 29400 ms left becomes 29400 / 1000 = 29,
                // shown as "29s".
                resendCountdownText.setText((millisUntilFinished / intervalMillis) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (resendView != null) {
                resendView.setEnabled(true);
            }
            if (mobileEditText != null) {
                mobileEditText.setEnabled(true);
            }
            if (countryCodeButton != null) {
                countryCodeButton.setEnabled(true);
            }
            if (resendCountdownText != null) {
                resendCountdownText.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Shared by both the send view and the resend view.
     */
    View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View sendCodeView) {
            // Short-circuit order means the calling code error is only shown once the mobile
            // number passes; each check also displays its own error when it fails.
            if (isMobileValid() && isCountryCodeValid()) {
                if (callback != null) {
                    callback.onProfileSaved(mobileNumber, countryCode);
                    // Disabled and deactivated right after reporting so the same number cannot be
                    // sent twice; the mobile watcher and selectCountry turn it back on when input
                    // changes.
                    PhoneRegistrationFragment.this.sendCodeView.setEnabled(false);
                    PhoneRegistrationFragment.this.sendCodeView.setActivated(false);
                    ViewUtils.hideKeyboard(getView());
                }
            }
        }
    };

    /**
     * Switches between the resend countdown state and the plain send state; it uses view fields
     * bound in onViewCreated, so calling it before the view exists would hit null fields.
     */
    public void setResendActive(boolean active) {
        if (active) {
            sendCodeView.setVisibility(View.GONE);
            resendView.setEnabled(false);
            // Restarting a CountDownTimer begins a fresh 30-second count, so the resend view stays
            // disabled until onFinish.
            resendTimer.start();
            resendCountdownText.setVisibility(View.VISIBLE);
        } else {
            sendCodeView.setEnabled(true);
            sendCodeView.setActivated(true);
            sendCodeView.setVisibility(View.VISIBLE);
            resendView.setEnabled(true);
            // Cancelling stops ticks and skips onFinish, so this branch enables resendView itself.
            resendTimer.cancel();
            resendCountdownText.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.phoneRegistrationFragment, container, false);
    }

    /**
     * Argument key written by newInstance and read in onViewCreated.
     */
    private static final String STARTED_FROM_SETTINGS = "STARTED_FROM_SETTINGS";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and drops the profile and country list subscriptions, so none of their
        // callbacks touch views of a destroyed layout; clear() keeps the composite usable for the
        // next view.
        resendTimer.cancel();
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        submitView = view.findViewById(ViewIds.submitButton);
        mobileEditText = view.findViewById(ViewIds.mobileNumberInput);
        countryCodeButton = view.findViewById(ViewIds.countryCodeButton);
        codeDigit0 = view.findViewById(ViewIds.codeDigit0);
        codeDigit1 = view.findViewById(ViewIds.codeDigit1);
        codeDigit2 = view.findViewById(ViewIds.codeDigit2);
        codeDigit3 = view.findViewById(ViewIds.codeDigit3);
        codeDigit4 = view.findViewById(ViewIds.codeDigit4);
        codeDigit5 = view.findViewById(ViewIds.codeDigit5);

        mobileError = view.findViewById(ViewIds.mobileNumberError);
        countryCodeError = view.findViewById(ViewIds.countryCodeError);
        resendCountdownText = view.findViewById(ViewIds.resendCountdown);
        codeContainer = view.findViewById(ViewIds.codeContainer);
        codeError = view.findViewById(ViewIds.codeError);

        sendCodeView = view.findViewById(ViewIds.sendCodeButton);
        sendCodeView.setOnClickListener(sendCodeClickListener);
        resendView = view.findViewById(ViewIds.resendCodeButton);
        // Both views use the same listener, so a resend re-validates the number and calling code
        // exactly like the first send.
        resendView.setOnClickListener(sendCodeClickListener);

        // Resend starts disabled and is only enabled by the timer finishing or by
        // setResendActive(false).
        resendView.setEnabled(false);

        if (getArguments() != null) {
            // Missing arguments, which newInstance produces for false, leave startedFromSettings
            // at false.
            this.startedFromSettings = getArguments().getBoolean(STARTED_FROM_SETTINGS, false);
        }

        // Opened from settings the user is expected to edit the number first; otherwise a code is
        // assumed to be on its way and the resend countdown starts at once.
        if (startedFromSettings) {
            mobileEditText.requestFocus();
        } else {
            resendTimer.start();
            resendCountdownText.setVisibility(View.VISIBLE);
        }

        mobileEditText.setEnabled(true);
        countryCodeButton.setEnabled(true);

        RegistrationValidator.hideTextAndLayer(mobileError, mobileEditText.getBackground(), ViewIds.inputErrorLayer);
        RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);

        // Clears digits left from an earlier view of this same fragment instance so an old code
        // cannot complete the form.
        Arrays.fill(codeDigits, null);

        // The six code watchers share one pattern: typing a digit moves focus to the next box,
        // clearing a box moves focus back one, and the box value is stored before the submit state
        // is recomputed.
        codeDigit0.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to a code box removes an invalid-code message shown by
                // codeErrorListener.
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The first box has no earlier box, so clearing it leaves focus where it is.
                if (!StringUtils.isEmptyText(s.toString())) {
                    codeDigit1.requestFocus();
                }
                storeCodeDigit(s, 0);
                updateSubmitState();
            }
        });

        codeDigit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!StringUtils.isEmptyText(s.toString())) {
                    codeDigit2.requestFocus();
                } else {
                    codeDigit0.requestFocus();
                }
                storeCodeDigit(s, 1);
                updateSubmitState();
            }
        });

        codeDigit2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!StringUtils.isEmptyText(s.toString())) {
                    codeDigit3.requestFocus();
                } else {
                    codeDigit1.requestFocus();
                }
                storeCodeDigit(s, 2);
                updateSubmitState();
            }
        });

        codeDigit3.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!StringUtils.isEmptyText(s.toString())) {
                    codeDigit4.requestFocus();
                } else {
                    codeDigit2.requestFocus();
                }
                storeCodeDigit(s, 3);
                updateSubmitState();
            }
        });

        codeDigit4.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!StringUtils.isEmptyText(s.toString())) {
                    codeDigit5.requestFocus();
                } else {
                    codeDigit3.requestFocus();
                }
                storeCodeDigit(s, 4);
                updateSubmitState();
            }
        });

        codeDigit5.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationValidator.hideTextAndLayer(codeError, codeContainer.getBackground(), ViewIds.codeErrorLayer);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!StringUtils.isEmptyText(s.toString())) {
                    // After the last digit focus moves to the submit view rather than another box.
                    submitView.requestFocus();
                } else {
                    codeDigit4.requestFocus();
                }
                storeCodeDigit(s, 5);
                updateSubmitState();
            }
        });

        mobileEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing into the number removes its error, stores the raw text and recomputes the
                // submit state.
                RegistrationValidator.hideTextAndLayer(mobileError, mobileEditText.getBackground(), ViewIds.inputErrorLayer);
                mobileNumber = s.toString();
                updateSubmitState();

                // Only when the user is typing in this field is the send view shown again; onNext
                // clears focus before prefilling the number, so a prefill does not bring the send
                // view back.
                if (getActivity().getCurrentFocus() == mobileEditText) {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setActivated(true);
                    sendCodeView.setVisibility(View.VISIBLE);
                }
            }
        });


        mobileEditText.setOnFocusChangeListener((v, hasFocus) -> onMobileFocusChanged(v, hasFocus));

        // Starts the country list and profile loading, which also builds the country popup.
        prefillFromProfile();
        View info = view.findViewById(ViewIds.infoButton);
        info.setOnClickListener(v -> onInfoClicked(v));
    }

    private void onInfoClicked(View v) {
        DialogHelper.getInstance().showLogoutDialog(getActivity(), false);
    }

    /**
     * Attached to the submit view only while the form is complete; verificationCode was built by
     * isFormComplete just before.
     */
    private final View.OnClickListener verifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View btSubmit) {
            if (isVerificationCodeValid()) {
                if (callback != null) {
                    callback.onStepCompleted(verificationCode, codeErrorListener);
                }

            }

        }
    };

    private void onMobileFocusChanged(final View v, final boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.hideTextAndLayer(mobileError, mobileEditText.getBackground(), ViewIds.inputErrorLayer);
        }
    }

    /**
     * Finds the first list entry whose detail matches the given code ignoring case, rebuilds the
     * popup list around it and applies it to the button and countryCode.
     */
    private void selectCountryCode(@NonNull String countryCode) {
        if (countryCodes == null) {
            return;
        }
        try {
            // If nothing matches, position stays -1 so no row is preselected and the button and
            // countryCode take the initial empty text, which keeps the form incomplete.
            int position = -1;
            String isoCode = "";
            for (int i = 0; i < countryCodes.size(); i++) {
                VendorItem item = countryCodes.get(i);
                if (item.detail.equalsIgnoreCase(countryCode)) {
                    isoCode = item.detail;
                    position = i;
                    break;
                }
            }
            // Needs countryPopup from setupCountryPopup, which prefillFromProfile calls before any
            // loading starts.
            RecyclerView countryList = countryPopup.getContentView().findViewById(ViewIds.countryCodeList);
            // A new adapter is built per call with the matched position, and row taps go to
            // selectCountry.
            VendorAdapter countryAdapter = new VendorAdapter(countryCodes, position, this::selectCountry);
            countryList.setAdapter(countryAdapter);
            LinearLayoutManager countryLayoutManager = new LinearLayoutManager(getContext());
            countryList.setLayoutManager(countryLayoutManager);

            final String finalIsoCode = isoCode;
            countryCodeButton.setText(finalIsoCode);
            PhoneRegistrationFragment.this.countryCode = finalIsoCode;
            updateSubmitState();
            // The listener is replaced each call so the popup always opens with the adapter built
            // here.
            countryCodeButton.setOnClickListener(v -> showCountryPopup(countryAdapter, countryLayoutManager, v));
            countryCodeApplied = true;
        } catch (Exception e) {
            ErrorReporter.logDebug("Error while trying to set current selected country code in list picker e = " + e.getMessage());

        }
    }

    private void selectCountry(VendorItem selected) {
        countryCodeButton.setText(selected.detail);
        // Reads the value back from the button, so countryCode always equals what is displayed.
        PhoneRegistrationFragment.this.countryCode = countryCodeButton.getText().toString();
        updateSubmitState();

        // A new calling code means a new number to verify, so the send view is shown and enabled
        // again.
        sendCodeView.setEnabled(true);
        sendCodeView.setActivated(true);
        sendCodeView.setVisibility(View.VISIBLE);
        countryPopup.dismiss();
    }

    private void showCountryPopup(VendorAdapter adapter, LinearLayoutManager layoutManager, View v) {
        countryPopup.showAsDropDown(v);
        ViewUtils.hideKeyboard(getView());
        // Posted so the scroll runs after the just-shown popup has been laid out and the layout
        // manager has a real height.
        countryPopup.getContentView().post(() -> {
            scrollToSelected(adapter, layoutManager);
        });
    }

    private void scrollToSelected(VendorAdapter adapter, LinearLayoutManager layoutManager) {
        if (adapter.getSelectedPosition() >= 0) {
            // Places the selected row near the middle: with a 600 px high list and 20 dp equal to
            // 40 px, the offset is 300 - 40 = 260 px from the top.
            int offset = layoutManager.getHeight() / 2 - ViewUtils.dpToPx(getContext(), 20);
            layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), offset);
        }
    }

    /**
     * Empty text stores null; non-numeric text throws, is logged, and leaves the earlier value in
     * that slot.
     */
    private void storeCodeDigit(CharSequence text, int codeDigitIndex) {
        try {
            if (!StringUtils.isEmptyText(text.toString())) {
                codeDigits[codeDigitIndex] = Integer.parseInt(text.toString());
            } else {
                codeDigits[codeDigitIndex] = null;
            }
        } catch (NumberFormatException e) {
            ErrorReporter.logDebug(e.getMessage());
        }
    }

    private boolean isCountryCodeValid() {
        // Empty or rejected by the phone-number check shows the invalid-number message under the
        // calling code button.
        if (StringUtils.isEmptyText(countryCode) || !InputValidators.isPhoneNumber(countryCode)) {
            RegistrationValidator.showTextAndLayer(countryCodeError, getContext().getResources().getString(StringIds.invalidPhoneNumber), countryCodeButton.getBackground(), ViewIds.inputErrorLayer);
            return false;

        }
        ErrorReporter.logTagged("NorthwindEmailPassRegFrag", "@@@ countryCode = " + countryCode);
        return true;
    }

    /**
     * Besides answering, this rebuilds verificationCode from the digits: slots 1,2,3,4,5,6 give
     * "123456", which must then pass the six-digit check.
     */
    private boolean isFormComplete() {
        if (StringUtils.isEmptyText(mobileNumber) || StringUtils.isEmptyText(countryCode)) {
            return false;
        }

        StringBuilder result = new StringBuilder();
        // Stops at the first empty box, so verificationCode keeps its previous value until all six
        // are filled.
        for (Integer codeDigit : codeDigits) {
            if (codeDigit == null) {
                return false;
            }
            result.append(codeDigit);
        }

        verificationCode = result.toString();
        return isVerificationCodeValid();
    }

    private void updateSubmitState() {
        // Watchers can fire before the views are bound; without the submit view there is nothing
        // to update.
        if (submitView == null) {
            return;
        }
        boolean formComplete = isFormComplete();
        if (formComplete != formValid) {
            this.formValid = formComplete;
        }

        // The verify listener is attached only in the valid state and removed otherwise, so a
        // click on an incomplete form does nothing even if the view were enabled.
        if (this.formValid) {
            submitView.setActivated(true);
            submitView.setOnClickListener(verifyClickListener);
            submitView.setEnabled(true);
        } else {
            submitView.setActivated(false);
            submitView.setOnClickListener(null);
            submitView.setEnabled(false);
        }
    }

    private boolean isMobileValid() {
        // Requires text with digits and no letters; otherwise the invalid-number message is shown
        // under the mobile input.
        if (StringUtils.isEmptyText(mobileNumber) || !InputValidators.containsDigitsButNoLetters(mobileNumber)) {
            RegistrationValidator.showTextAndLayer(mobileError, getContext().getResources().getString(StringIds.invalidPhoneNumber), mobileEditText.getBackground(), ViewIds.inputErrorLayer);
            return false;
        }
        ErrorReporter.logTagged("ContosoEmailPassRegFrag", "@@@ mobileNumber = " + mobileNumber);
        return true;
    }

    private boolean isVerificationCodeValid() {
        ErrorReporter.logTagged("ContosoVerifCodeFrag", "@@@ verification code checked");
        // Empty or not six digits fails; this reads the field left by isFormComplete rather than
        // the boxes themselves.
        return !StringUtils.isEmptyText(verificationCode) && InputValidators.isSixDigitCode(verificationCode);
    }

    private Observable<List<VendorItem>> loadCountryCodes() {
        return VendorLoader.loadVendors(getContext(), "CountryPhoneCodes");
    }

    /**
     * The argument bundle is only created for true; the missing key reads as false in
     * onViewCreated.
     */
    public static PhoneRegistrationFragment newInstance(boolean startedFromSettings) {
        PhoneRegistrationFragment fragment = new PhoneRegistrationFragment();
        if (startedFromSettings) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(STARTED_FROM_SETTINGS, true);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private Observable<UserProfileResult> fetchUserProfile() {
        return
                ApiService.getInstance()
                        .fetchCurrentUser()
                        .doOnError(throwable -> ErrorReporter.logThrowable("Cannot get user profile and prefill country code and phone number", throwable));
    }

    private void setupCountryPopup() {
        // Built before loading starts because selectCountryCode reads its content view for the
        // country list.
        countryPopup = new PopupWindow(getContext());
        countryPopup.setContentView(getLayoutInflater().inflate(LayoutIds.countryCodePopup, null));
        countryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        countryPopup.setWidth(ViewUtils.dpToPx(getContext(), 320));
        countryPopup.setOutsideTouchable(true);
        countryPopup.setFocusable(true);
        countryPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        countryPopup.setElevation(ViewUtils.dpToPx(getContext(), 8));
    }

    private void prefillFromProfile() {
        setupCountryPopup();

        // Disposes an earlier subscription so only one load at a time can write the prefilled
        // values.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // zipWith waits for both the country list and the profile; combineCodesAndProfile stores
        // the list and passes the profile on, so onNext only sees the profile while countryCodes
        // is already set.
        disposable = loadCountryCodes()
                .zipWith(fetchUserProfile(), this::combineCodesAndProfile)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult userProfile) {
                        // The calling code is set directly and then again through
                        // selectCountryCode, which also builds the popup list and marks the code
                        // as applied.
                        if (countryCodeButton != null && userProfile != null && !StringUtils.isEmptyText(userProfile.getCountryCallingCode())) {
                            countryCodeButton.clearFocus();
                            countryCodeButton.setText(userProfile.getCountryCallingCode());
                            countryCode = userProfile.getCountryCallingCode();
                            selectCountryCode(userProfile.getCountryCallingCode());

                        }

                        if (mobileEditText != null && userProfile != null && !StringUtils.isEmptyText(userProfile.getPhoneNumber())) {
                            mobileEditText.clearFocus();
                            mobileEditText.setText(userProfile.getPhoneNumber());

                            // From settings the cursor goes to the end of the number for editing;
                            // otherwise focus goes to the first code box, since a code is
                            // expected.
                            if (startedFromSettings) {
                                mobileEditText.requestFocus();
                                mobileEditText.setSelection(userProfile.getPhoneNumber().length());
                            } else {
                                codeDigit0.requestFocus();
                            }
                        }

                        updateSubmitState();
                        // Hidden after prefill because the number already came from the profile;
                        // typing in the number or picking a country shows it again.
                        sendCodeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext; if the profile had no calling code or selecting it
                        // failed, the fixed default code is applied instead.
                        if (!countryCodeApplied) {
                            selectCountryCode("+852");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logThrowable(getClass().getSimpleName(), e);
                        // Without the profile, the country list is loaded on its own so the picker
                        // still gets the default calling code.
                        disposables.add(loadCountryCodes()
                                .compose(PagedRequests.ioToMain())
                                .subscribe(codes -> {
                                    countryCodes = codes;
                                    if (!countryCodeApplied) {
                                        selectCountryCode("+852");
                                    }
                                }, t -> ErrorReporter.logThrowable(getClass().getSimpleName(), t)));
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Called by zipWith with one emission from each source; storing the list is a side effect the
     * later selectCountryCode calls depend on.
     */
    UserProfileResult combineCodesAndProfile(List<VendorItem> vendorItems, UserProfileResult userProfileResult) {
        countryCodes = vendorItems;
        return userProfileResult;
    }

    /**
     * Field initializers run at construction whatever their position, so this composite exists
     * before prefillFromProfile adds to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

}
