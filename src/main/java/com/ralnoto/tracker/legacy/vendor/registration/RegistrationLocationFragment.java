/*
 * Registration step where the user gives a country and city, either by picking a country from a
 * list dialog and typing a city, or by fetching the device location and reverse geocoding it. Text
 * watchers on both inputs keep countryCode and city current, drop any resolved location and call
 * notifyValidity. notifyValidity reports validity changes to the host and turns the next button on
 * or off. Choosing the country whose code matches Locale.KOREA's shows a block of consent
 * switches, which are forwarded to the host, and three of them must be on before the next button
 * works. The host activity supplies the listeners in onAttach, and the next button hands the place
 * to the registration listener and moves to the next step.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.UnderlinedLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.dialogs.ArrayPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.StringPickerDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.ConsentListener;
import com.ralnoto.tracker.legacy.features.registration.NavigationListener;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;
import com.ralnoto.tracker.legacy.features.registration.RegistrationListener;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.features.registration.ValidityListener;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.events.LocationPermissionGrantedEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.track.LocationFinder;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CountryNames;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host activity provides the listener interfaces. onAttach takes whichever ones it implements,
 * and the others stay null.
 */
public class RegistrationLocationFragment extends Fragment {
    /**
     * Argument keys read in onViewCreated for a prefilled city and country code. newInstance
     * stores its data under a separate key.
     */
    private static final String CITY_DATA_KEY = "CITY_DATA_KEY";
    private static final String COUNTRY_DATA_KEY = "COUNTRY_DATA_KEY";

    /**
     * Holds the pending location request so resetLocationState can stop its updates.
     */
    private LocationFinder locationFinder = new LocationFinder();
    private ScrollView scrollView;

    private View nextButton;

    private FenveriaEditText countryInput;
    private FenveriaEditText cityInput;

    private TextView countryError;
    private TextView cityError;

    private ValidityListener validityListener;
    /**
     * Last validity sent to validityListener. It starts false, so a form that later becomes valid
     * is reported, while a form that is invalid from the start is not.
     */
    private boolean lastValid;
    /**
     * city and countryCode mirror the inputs through their text watchers. countryCode holds the
     * code looked up from the shown country name, not the name itself.
     */
    private String city;
    private String countryCode;
    private View formContainer;
    private ProgressBar progressBar;
    /**
     * Device location from the last lookup or from the bundle. Any edit of either input clears it
     * through resetLocationState, so it reaches setPlace only while the text still comes from that
     * source.
     */
    private Location currentLocation;
    /**
     * Subscription for the running reverse geocode, disposed in onStop.
     */
    private Disposable disposable;
    /**
     * True when the country code matches Locale.KOREA's. This shows the consent switches and makes
     * three of them required.
     */
    private boolean koreaSelected;
    private View koreaSection;
    private SwitchCompat termsSwitch;
    private SwitchCompat pushSwitch;
    private SwitchCompat marketingSwitch;
    private SwitchCompat analyticsSwitch;
    private SwitchCompat locationSwitch;
    private SwitchCompat allSwitch;
    private RegistrationListener registrationListener;
    @Nullable
    private NavigationListener navigationListener;
    private ConsentListener consentListener;
    // false while the inputs are filled programmatically
    private boolean userEditing = true;

    /**
     * Same as newInstance(null): no arguments bundle is set.
     */
    public static Fragment newInstance() {
        return newInstance(null);
    }

    /**
     * Wraps prefilled registration data in the arguments. onViewCreated passes those arguments to
     * loadFromBundle, which restores country, city and location.
     */
    public static Fragment newInstance(@Nullable RegistrationData registrationData) {
        Fragment fragment = new RegistrationLocationFragment();
        if (registrationData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("REGISTRATION_DATA_KEY", registrationData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void bindViews(@NonNull View view) {
        koreaSection = view.findViewById(R.id.korea_consents_layout);
        koreaSection.setVisibility(View.GONE);

        bindLinks(view);
        bindSwitches(view);
    }

    /**
     * Each switch gets its own handler. The five single consents forward to consentListener and
     * then resync the master switch, while the master switch fans out to the five.
     */
    private void bindSwitches(@NonNull View view) {
        termsSwitch = view.findViewById(R.id.terms_consent_switch);
        termsSwitch.setOnCheckedChangeListener(this::onTermsChanged);

        pushSwitch = view.findViewById(R.id.push_consent_switch);
        pushSwitch.setOnCheckedChangeListener(this::onPushChanged);

        marketingSwitch = view.findViewById(R.id.marketing_consent_switch);
        marketingSwitch.setOnCheckedChangeListener(this::onMarketingChanged);

        analyticsSwitch = view.findViewById(R.id.analytics_consent_switch);
        analyticsSwitch.setOnCheckedChangeListener(this::onAnalyticsChanged);

        locationSwitch = view.findViewById(R.id.location_consent_switch);
        locationSwitch.setOnCheckedChangeListener(this::onLocationChanged);

        allSwitch = view.findViewById(R.id.all_consents_switch);
        allSwitch.setOnCheckedChangeListener(this::onAllChanged);
    }

    /**
     * Renders each consent label from markdown, with links drawn by an underlined link span.
     */
    private void bindLinks(@NonNull View view) {
        MarkdownMessage.setMarkdownTextWithSpan((TextView) view.findViewById(R.id.terms_consent_text),
                getString(R.string.terms_consent), new UnderlinedLinkSpan());
        MarkdownMessage.setMarkdownTextWithSpan((TextView) view.findViewById(R.id.push_consent_text),
                getString(R.string.push_consent), new UnderlinedLinkSpan());
        MarkdownMessage.setMarkdownTextWithSpan((TextView) view.findViewById(R.id.marketing_consent_text),
                getString(R.string.marketing_consent), new UnderlinedLinkSpan());
        MarkdownMessage.setMarkdownTextWithSpan((TextView) view.findViewById(R.id.analytics_consent_text),
                getString(R.string.analytics_consent), new UnderlinedLinkSpan());
        MarkdownMessage.setMarkdownTextWithSpan((TextView) view.findViewById(R.id.location_consent_text),
                getString(R.string.location_consent), new UnderlinedLinkSpan());
    }

    void setRegistrationListener(RegistrationListener exerciseListener) {
        this.registrationListener = exerciseListener;
    }

    void setNavigationListener(@Nullable NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    private void setConsentListener(ConsentListener consentListener) {
        this.consentListener = consentListener;
    }

    private void setValidityListener(ValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    /**
     * True only when all five single consent switches are on. syncAllSwitch uses it to drive the
     * master switch.
     */
    private boolean allSwitchesChecked() {
        return termsSwitch.isChecked() && pushSwitch.isChecked() && marketingSwitch.isChecked() &&
                analyticsSwitch.isChecked() && locationSwitch.isChecked();
    }

    /**
     * Hides the form behind the progress bar only when PermissionManager.requestLocation returns
     * true. When it returns false the form stays as it is, and onEvent calls this method again
     * when a LocationPermissionGrantedEvent arrives.
     */
    public void requestCurrentLocation() {
        if (getActivity() == null) {
            return;
        }
        if (PermissionManager.requestLocation(getActivity())) {
            formContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The callback either restores the form with a not-found toast, or hands the fix to
            // reverseGeocodeLocation, which restores the form once geocoding ends.
            locationFinder.requestLocation(getActivity(), new LocationFinder.LocationCallback() {
                @Override
                public void onLocationUnavailable() {
                    ToastUtil.showToastResource(getContext(), R.string.location_not_found);
                    formContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLocation(Location location) {
                    reverseGeocodeLocation(location);
                }
            });
        }
    }

    /**
     * Tries the platform Geocoder first on the ApiManager scheduler. If it throws, or finds no
     * address and returns null (which RxJava 2 treats as an error), the Single switches to
     * LocationUtils.reverseGeocode with the geocoding API key. The result is delivered on the main
     * thread because both outcomes touch views.
     */
    private void reverseGeocodeLocation(Location location) {
        disposable = Single.fromCallable(() -> geocodeLocation(location))
                .onErrorResumeNext(LocationUtils.reverseGeocode(StringUtils.nullToEmpty(getString(R.string.geocoding_api_key)),
                        location.getLatitude(), location.getLongitude()))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(address -> onLocationResolved(location, address), this::onLocationError);
    }

    /**
     * Fills the inputs from the address before showing the form again.
     */
    private void onLocationResolved(Location location, Address address) throws Exception {
        applyResolvedAddress(location, address);
        formContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Logs the failure, restores the form and tells the user no location was found.
     */
    private void onLocationError(Throwable e) throws Exception {
        ErrorReporter.logException(e);
        formContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        ToastUtil.showToastResource(getContext(), R.string.location_not_found);
    }

    /**
     * Blocking call, so it runs off the main thread inside reverseGeocodeLocation. It asks for one
     * result in the app locale and returns null for a null or empty list.
     */
    private Address geocodeLocation(Location location) throws Exception {
        Geocoder geocoder = new Geocoder(getActivity().getApplicationContext(), AppLocale.getLocale());
        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                location.getLongitude(), 1);
        return StringUtils.isNullOrEmpty(addresses) ? null : addresses.get(0);
    }

    /**
     * The country name comes from the ISO code through CountryNames. The city comes from the
     * locality, falling back to the admin area: an address with no locality and admin area
     * "Bavaria" gives city "Bavaria". Nothing is applied unless both the country and city are
     * non-empty.
     */
    private void applyResolvedAddress(Location location, @Nullable Address address) {
        String mCity = "";
        String mCountry = "";
        if (address != null && getActivity() != null) {
            String isoCountry = address.getCountryCode();
            if (!TextUtils.isEmpty(isoCountry)) {
                mCountry = CountryNames.getInstance(getActivity())
                        .getNameForCode(isoCountry);
            }
            if (!TextUtils.isEmpty(address.getLocality())) {
                mCity = address.getLocality().trim();
            } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                mCity = address.getAdminArea().trim();
            }
        }
        if (hasCountryAndCity(mCountry, mCity)) {
            // With phone code registration on, a country outside allowed_country_codes is rejected
            // with a toast, and the inputs keep their previous values.
            if (Settings2.isPhoneCodeRegistrationEnabled() && !isAllowedCountry(address)) {
                ToastUtil.showToastResource(getContext(), R.string.country_not_supported);
            } else {
                applyLocation(mCountry, mCity, location);
                // The country text set by applyLocation normally sets countryCode through its
                // watcher. If that name gave no code, the address's own ISO code is used and
                // validity is checked again.
                if (TextUtils.isEmpty(countryCode) && address != null) {
                    countryCode = address.getCountryCode();
                    notifyValidity();
                }
            }
        } else {
            ToastUtil.showToastResource(getContext(), R.string.location_not_found);
        }
    }

    /**
     * Request code 100 is the one showCountryPicker gives the picker dialog, and only an OK result
     * applies the chosen name. Validity is checked again for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Setting the country text runs its watcher, which updates countryCode and
                    // moves focus to the city input. The scroll then brings that input into view.
                    applyPickedCountry(data);
                    ViewUtils.scrollToViewInScrollView(scrollView, cityInput);
                    break;
                default:
                    break;
            }
        }
        notifyValidity();
    }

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
        if (context instanceof ConsentListener) {
            setConsentListener((ConsentListener) context);
        }
    }

    /**
     * Case-insensitive match of the address's ISO country code against the allowed_country_codes
     * resource. A null address is never allowed.
     */
    private boolean isAllowedCountry(@Nullable Address address) {
        if (address == null) {
            return false;
        }

        String[] countryCodesArray = getResources().getStringArray(R.array.allowed_country_codes);
        List<String> countryCodesList = Arrays.asList(countryCodesArray);

        return CollectionUtils.containsIgnoreCase(address.getCountryCode(), countryCodesList);
    }

    /**
     * Reads RegistrationData from the bundle through NewRegistrationActivity and restores the
     * country code, city and location. The inputs are filled before currentLocation is set,
     * because filling them runs the text watchers, which clear currentLocation through
     * resetLocationState.
     */
    private void loadFromBundle(@Nullable Bundle savedInstanceState) {
        RegistrationData data = NewRegistrationActivity.getRegistrationData(savedInstanceState);

        com.ralnoto.tracker.legacy.model.beans.Location location = null;

        if (data != null) {
            countryCode = data.getCountry();
            city = data.getCity();
            location = data.getLocation();
        }

        if (!TextUtils.isEmpty(countryCode)) {
            // fillCountryAndCity uses the city just read into the field.
            fillCountryAndCity(countryCode);
        }
        if (location != null) {
            if (currentLocation == null) {
                // Builds an android Location from the stored bean's latitude and longitude, with
                // an empty provider name.
                currentLocation = new Location("");
            }
            currentLocation.setLatitude(location.getLat());
            currentLocation.setLongitude(location.getLng());
        }
    }

    /**
     * Setting the master switch runs onAllChanged only when its state actually changes. When a
     * single switch goes off, the master goes off too, but setAllConsents leaves the other
     * switches alone because they are no longer all on.
     */
    private void syncAllSwitch() {
        allSwitch.setChecked(allSwitchesChecked());
        notifyValidity();
    }

    /**
     * Returns early until onViewCreated has bound the views. The host hears only changes, and here
     * validity means country and city only, while the next button also needs the Korean consents.
     * The two can therefore differ: a Korean address with terms off is reported valid but keeps
     * the button disabled.
     */
    private void notifyValidity() {
        if (nextButton == null)
            return;

        boolean valid = isFormValid();
        if (valid != lastValid) {
            if (validityListener != null) {
                validityListener.onValidityChanged(getTag(), valid);
            }
            lastValid = valid;
        }

        if (hasCountryAndCity(countryCode, city) && isConsentComplete()) {
            // The click listener is attached only together with enabling, and removed when
            // disabling, so a disabled button cannot confirm.
            nextButton.setActivated(true);
            nextButton.setOnClickListener(confirmClickListener);
            nextButton.setEnabled(true);
        } else {
            nextButton.setOnClickListener(null);
            nextButton.setActivated(false);
            nextButton.setEnabled(false);
        }
    }

    private boolean isFormValid() {
        return hasCountryAndCity(countryCode, city);
    }

    /**
     * Outside Korea, consent never blocks. With Korea selected, terms, push and marketing must be
     * on, while analytics and location stay optional.
     */
    private boolean isConsentComplete() {
        return !koreaSelected || (termsSwitch.isChecked()
                && pushSwitch.isChecked()
                && marketingSwitch.isChecked());
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_location_fragment, container, false);
    }

    /**
     * Removes the sticky event so the bus no longer holds it, then requests the location.
     */
    public void onEvent(LocationPermissionGrantedEvent locationPermissionGrantedEvent) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(locationPermissionGrantedEvent);
        requestCurrentLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a second onResume, with no onStop in between, from registering the
        // fragment twice. onStop unregisters it.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    /**
     * Handles Next and Done from the keyboard. It scrolls to the consent section when Korea is
     * selected, and shows the required-city error when the typed city is blank. Passing the typed
     * city as both arguments makes the check depend on the city alone. Returning false lets the
     * default editor action still run.
     */
    private boolean onCityEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            Editable editable = cityInput.getText();
            if (editable != null) {
                String city = editable.toString();
                if (koreaSelected) {
                    ViewUtils.scrollToBottom(scrollView);
                }

                if (!hasCountryAndCity(city, city)) {
                    RegistrationValidator.showTextAndLayer(cityError, getString(R.string.city_required_error),
                            cityInput.getBackground(), R.id.error_layer);
                }
            }
        }
        return false;
    }

    /**
     * Cancels any running geocode, stops location updates and restores the form, then unregisters
     * from the bus joined in onResume.
     */
    @Override
    public void onStop() {
        if (disposable != null) {
            disposable.dispose();
        }
        resetLocationState();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds views, tints the progress bar with the location label's text color and clears both
        // error states. It then installs the listeners before loadFromBundle fills the inputs, so
        // the filled text passes through the watchers. The final notifyValidity sets the button
        // state even when nothing was filled.
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scroll_view);

        nextButton = view.findViewById(R.id.next_button);
        countryInput = view.findViewById(R.id.country_input);
        cityInput = view.findViewById(R.id.city_input);
        countryError = view.findViewById(R.id.country_error);
        cityError = view.findViewById(R.id.city_error);
        formContainer = view.findViewById(R.id.use_location_layout);
        progressBar = view.findViewById(R.id.location_progress);
        TextView locationNext = view.findViewById(R.id.use_location_text);
        progressBar.getIndeterminateDrawable().setColorFilter(locationNext.getCurrentTextColor(),
                PorterDuff.Mode.SRC_ATOP);

        RegistrationValidator.hideTextAndLayer(cityError, cityInput.getBackground(), R.id.error_layer);
        RegistrationValidator.hideTextAndLayer(countryError, countryInput.getBackground(), R.id.error_layer);
        Bundle args = getArguments();
        if (args != null) {
            city = args.getString(CITY_DATA_KEY);
            countryCode = args.getString(COUNTRY_DATA_KEY);
        }

        // The themed edit style is applied only when a city came in under CITY_DATA_KEY.
        if (!TextUtils.isEmpty(city)) {
            applyEditStyle();
        }

        view.findViewById(R.id.use_location_icon).setOnClickListener(this::onUseLocationClick);

        // The country input opens the picker on touch instead of taking typed text.
        countryInput.setOnTouchListener(this::onCountryTouch);
        ViewUtils.setFocusKeyboardToggle(getContext(), cityInput);

        countryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change drops any resolved location and maps the shown name back to a code.
                // koreaSelected is recomputed before notifyValidity because isConsentComplete
                // reads it.
                resetLocationState();
                RegistrationValidator.hideTextAndLayer(countryError, countryInput.getBackground(), R.id.error_layer);
                countryCode = CountryNames.getInstance(getContext()).getCodeForName(s.toString().trim());

                // Locale.KOREA.getCountry() is "KR", and the comparison ignores case, so a code of
                // "kr" also selects Korea.
                koreaSelected = Locale.KOREA.getCountry().equalsIgnoreCase(countryCode);
                notifyValidity();

                // Focus moves only for user changes. Programmatic fills clear userEditing so they
                // do not jump focus.
                if (userEditing) {
                    cityInput.requestFocus();
                }

                if (koreaSelected) {
                    koreaSection.setVisibility(View.VISIBLE);
                    // While the Korea section shows, the country error is removed from the layout;
                    // otherwise it is only made invisible and keeps its space.
                    countryError.setVisibility(View.GONE);
                    ViewUtils.scrollToBottom(scrollView);
                } else {
                    koreaSection.setVisibility(View.GONE);
                    countryError.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetLocationState();
                RegistrationValidator.hideTextAndLayer(cityError, cityInput.getBackground(), R.id.error_layer);
                // city keeps the raw text. Trimming happens in hasCountryAndCity and on confirm.
                city = s.toString();
                notifyValidity();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cityInput.setOnEditorActionListener(this::onCityEditorAction);
        bindViews(view);
        // Filling from arguments runs after the watchers are added, so the filled text updates
        // countryCode, city and koreaSelected.
        loadFromBundle(getArguments());
        notifyValidity();
    }

    private boolean onCountryTouch(View view, MotionEvent event) {
        // Consumes only the down event, so one touch opens one picker. Returning true keeps the
        // input from handling the touch itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            countryInput.requestFocus();
            showCountryPicker();
            return true;
        }
        return false;
    }

    /**
     * Preselects the current country name. If there is none, it uses the display name of a default
     * locale built from resource codes. The dialog returns its choice to onActivityResult with
     * request code 100.
     */
    private void showCountryPicker() {
        String currentCountry = countryCode != null ?
                CountryNames.getInstance(getContext()).getNameForCode(countryCode) : "";
        // A null code and an empty or blank name lead to the same fallback.
        if (TextUtils.isEmpty(currentCountry) || currentCountry.trim().length() == 0) {
            Locale locale = new Locale(getString(R.string.default_language_code),
                    getString(R.string.default_country_code));
            String displayCountry = locale.getDisplayCountry();
            if (displayCountry.trim().length() > 0) {
                currentCountry = displayCountry;
            }
        }
        ArrayList<String> countryNames = CountryNames.getInstance(getContext()).getCountryNames();
        Bundle bundle = new Bundle();
        StringPickerDialog dialog =
                ArrayPickerDialog.createFromResource(
                        currentCountry, countryNames.toArray(new String[countryNames.size()]),
                        bundle, R.string.select_country);
        dialog.setTargetFragment(this, 100);
        dialog.show(getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    private void onUseLocationClick(View view) {
        requestCurrentLocation();
    }

    /**
     * Called on every input change and in onStop. It forgets the location, stops updates and
     * brings the form back in place of the progress bar.
     */
    private void resetLocationState() {
        currentLocation = null;
        locationFinder.stopLocationUpdates();
        if (formContainer.getVisibility() != View.VISIBLE) {
            formContainer.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Null counts as empty, and both values are trimmed. The pair passes only if
     * StringUtils.isEmptyText judges neither trimmed value empty, so argument order does not
     * matter.
     */
    private boolean hasCountryAndCity(final String country, final String city) {
        String mCountry = country != null ? country.trim() : "";
        String mCity = city != null ? city.trim() : "";
        return !StringUtils.isEmptyText(mCountry) && !StringUtils.isEmptyText(mCity);
    }

    private void applyPickedCountry(Intent data) {
        // Reads the chosen name from the bundle_key_current extra. A missing extra or null intent
        // leaves the input unchanged.
        if (data == null || !data.hasExtra("bundle_key_current")) {
            return;
        }

        String countryName = data.getStringExtra("bundle_key_current");
        countryInput.setText(countryName);
    }

    /**
     * Converts the saved code to a display name and fills both inputs only when that name and the
     * saved city are both non-empty. userEditing is cleared around the writes so the country
     * watcher does not move focus.
     */
    private void fillCountryAndCity(@NonNull String countryCode) {
        String mCountry = CountryNames.getInstance(getContext()).getNameForCode(countryCode);

        if (hasCountryAndCity(mCountry, city)) {
            userEditing = false;
            cityInput.setText(city);
            countryInput.setText(mCountry);
            userEditing = true;
        }
    }

    private void applyLocation(String country, String city, Location location) {
        userEditing = false;
        countryInput.setText(country);
        cityInput.setText(city);
        userEditing = true;
        // The location is stored only after both setText calls, because each one runs a watcher
        // that clears currentLocation.
        this.currentLocation = location;
        ToastUtil.showToastResourceWithDuration(getContext(), R.string.location_found,
                Toast.LENGTH_SHORT);
    }

    /**
     * Each single consent is forwarded to the host before the master switch is resynced and
     * validity is checked again.
     */
    private void onTermsChanged(CompoundButton buttonView, boolean isChecked) {
        consentListener.onTermsChanged(isChecked);
        syncAllSwitch();
    }

    private void onPushChanged(CompoundButton buttonView, boolean isChecked) {
        consentListener.onPushChanged(isChecked);
        syncAllSwitch();
    }

    private void onMarketingChanged(CompoundButton buttonView, boolean isChecked) {
        consentListener.onMarketingChanged(isChecked);
        syncAllSwitch();
    }

    private void onAnalyticsChanged(CompoundButton buttonView, boolean isChecked) {
        consentListener.onAnalyticsChanged(isChecked);
        syncAllSwitch();
    }

    private void onLocationChanged(CompoundButton buttonView, boolean isChecked) {
        consentListener.onLocationChanged(isChecked);
        syncAllSwitch();
    }

    /**
     * When the master turns on, each single switch is set, and its own handler forwards the change
     * and resyncs. The master can flip off in between, while not all five are on, and the last
     * switch set turns it back on.
     */
    private void onAllChanged(CompoundButton buttonView, boolean isChecked) {
        setAllConsents(isChecked);
        notifyValidity();
    }

    /**
     * Turning off clears the five only when they are all on, which is the case when the user
     * unchecks the master. When syncAllSwitch turns the master off because one switch went off,
     * the rest keep their state.
     */
    private void setAllConsents(boolean allChecked) {
        if (allChecked) {
            termsSwitch.setChecked(true);
            pushSwitch.setChecked(true);
            marketingSwitch.setChecked(true);
            analyticsSwitch.setChecked(true);
            locationSwitch.setChecked(true);
        } else if (!allChecked && allSwitchesChecked()) {
            termsSwitch.setChecked(false);
            pushSwitch.setChecked(false);
            marketingSwitch.setChecked(false);
            analyticsSwitch.setChecked(false);
            locationSwitch.setChecked(false);
        }
    }

    /**
     * Sends the trimmed country code and city with currentLocation, which is null unless the text
     * still comes from a location lookup or the bundle. The step advances whenever a navigation
     * listener exists, even if no place was sent.
     */
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasCountryAndCity(city, countryCode) && registrationListener != null) {
                registrationListener.setPlace(countryCode.trim(), city.trim(), currentLocation);
                // With phone code registration on, the chosen code is also saved to a private
                // preferences file.
                if (Settings2.isPhoneCodeRegistrationEnabled()) {
                    final Context context = TrackerApplication.getInstance();
                    SharedPreferences phoneCodeRegUtilsSharedPrefs =
                            context.getSharedPreferences("PHONE_CODE_REG_UTILS_SHARED_PREFS",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = phoneCodeRegUtilsSharedPrefs.edit();
                    editor.putString("SELECTED_COUNTRY_CODE_KEY", countryCode.trim());
                    editor.apply();
                }
            }

            if (navigationListener != null) {
                navigationListener.goToNextStep();
            }
        }
    };

    /**
     * Logs a screen view each time the page becomes visible. On every call it also reports the
     * current country-and-city validity to the host, whatever lastValid holds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String screenName = TrackerApplication.getInstance().getString(R.string.registration_location_screen);
            TrackerApplication.getInstance().getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState
                            .ofRootActivityNameAndTitle(screenName, screenName));
        }
        if (validityListener != null) {
            validityListener.onValidityChanged(getTag(), isFormValid());
        }
    }

    /**
     * Restyles the screen from the theme attribute editLocationStyle. It resolves that attribute
     * to a style, reads each color and drawable from the EditLocationStyle attributes, then
     * applies them to the labels, inputs, errors, icon, button and progress bar. A style id of
     * zero or less is logged and nothing is restyled.
     */
    private void applyEditStyle() {
        int styleId = ThemeManager.getAttrResId(getContext(), R.attr.editLocationStyle);
        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find edit location style");
            return;
        }

        TypedArray typedArray = getContext().getTheme().
                obtainStyledAttributes(styleId, R.styleable.EditLocationStyle);
        if (typedArray == null) {
            return;
        }

        int backgroundColorId = typedArray.getResourceId(R.styleable.EditLocationStyle_backgroundColor, -1);
        int backgroundColor = ContextCompat.getColor(getContext(), backgroundColorId);

        int labelColorId = typedArray.getResourceId(R.styleable.EditLocationStyle_labelColor, -1);
        int labelColor = ContextCompat.getColor(getContext(), labelColorId);

        int buttonBackgroundId = typedArray.getResourceId(R.styleable.EditLocationStyle_buttonBackground, -1);
        Drawable buttonBackground = ContextCompat.getDrawable(getContext(), buttonBackgroundId);

        int buttonTextColorId = typedArray.getResourceId(R.styleable.EditLocationStyle_buttonTextColor, -1);
        int buttonTextColor = ContextCompat.getColor(getContext(), buttonTextColorId);

        int inputBackgroundId = typedArray.getResourceId(R.styleable.EditLocationStyle_inputBackground, -1);
        Drawable inputBackground = ContextCompat.getDrawable(getContext(), inputBackgroundId);

        int inputTextColorId = typedArray.getResourceId(R.styleable.EditLocationStyle_inputTextColor, -1);
        int inputTextColor = ContextCompat.getColor(getContext(), inputTextColorId);

        int inputHintColorId = typedArray.getResourceId(R.styleable.EditLocationStyle_hintColor, -1);
        int inputHintColor = ContextCompat.getColor(getContext(), inputHintColorId);

        // All values are read before recycling, since the array must not be used afterwards.
        typedArray.recycle();

        // The activity's root view gets the background too, not only this fragment's view.
        getActivity().findViewById(R.id.registration_root).setBackgroundColor(backgroundColor);
        getView().setBackgroundColor(backgroundColor);

        ((TextView) getView().findViewById(R.id.country_label)).setTextColor(labelColor);
        ((TextView) getView().findViewById(R.id.city_label)).setTextColor(labelColor);
        ((TextView) getView().findViewById(R.id.use_location_text)).setTextColor(labelColor);
        ((TextView) getView().findViewById(R.id.next_button)).setTextColor(buttonTextColor);
        ((TextView) getView().findViewById(R.id.location_header)).setTextColor(labelColor);

        EditText country = getView().findViewById(R.id.country_input);
        EditText city = getView().findViewById(R.id.city_input);
        country.setTextColor(inputTextColor);
        city.setTextColor(inputTextColor);
        // Each input gets its own drawable from the constant state, so the two do not share one
        // drawable instance.
        if (inputBackground != null && inputBackground.getConstantState() != null) {
            country.setBackground(inputBackground.getConstantState().newDrawable());
            city.setBackground(inputBackground.getConstantState().newDrawable());
        }

        ((TextView) getView().findViewById(R.id.country_error)).setTextColor(inputHintColor);
        ((TextView) getView().findViewById(R.id.city_error)).setTextColor(inputHintColor);

        ((FenveriaImageView) getView().findViewById(R.id.use_location_icon)).setDefaultImageTint(labelColor);
        getView().findViewById(R.id.next_button).setBackground(buttonBackground);

        // The progress bar takes the label color, replacing the tint set in onViewCreated.
        ViewUtils.setProgressTint(labelColor, getView().findViewById(R.id.location_progress));
    }
}
