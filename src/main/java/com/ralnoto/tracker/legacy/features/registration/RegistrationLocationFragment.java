/*
 * Collects the country and city for a registration step, either typed into the city field, picked
 * from a country list, or filled in from the device location by reverse geocoding. Text watchers
 * on both fields keep `countryCode` and `city` in sync and call updateNextButton, which enables
 * the next button and reports validity changes to the host. A location request shows a progress
 * view, runs the platform Geocoder off the main thread, falls back to a remote lookup if it
 * throws, and writes the result back through setLocationFields. The host activity supplies the
 * listeners in onAttach, and location work is cancelled in onStop.
 */
package com.ralnoto.tracker.legacy.features.registration;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.ArrayPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.StringPickerDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.events.LocationPermissionGrantedEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.track.LocationFinder;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CountryNames;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Input values are restored from fragment arguments in onViewCreated, so the factory methods below
 * should be used to create it.
 */
public class RegistrationLocationFragment extends Fragment {

    private ScrollView scrollView;

    /**
     * Receives this fragment's tag plus the new validity whenever the fields change between filled
     * and not filled, and again whenever the fragment becomes visible.
     */
    private ValidityListener countryListener;

    private RegistrationListener registrationListener;

    @Nullable
    private NavigationListener backListener;

    /**
     * Cancelled through resetLocation on every text edit and in onStop, so a slow fix cannot
     * overwrite text the user typed later.
     */
    private LocationFinder locationTracker = new LocationFinder();
    private String countryCode;
    private String city;
    /**
     * Coordinates passed to the registration listener together with the names; cleared by any text
     * change, so it is kept only while the fields still hold the values it was found with.
     */
    private Location lastLocation;
    /**
     * Last validity sent to countryListener; updateNextButton uses it to notify only when validity
     * actually flips.
     */
    private boolean canContinue;

    private FenveriaEditText countryEditText;
    private TextView countryLabel;
    private FenveriaEditText cityEditText;

    private TextView cityLabel;

    /**
     * Kept so onStop can dispose an unfinished geocode before its callbacks touch the views.
     */
    private Disposable geocodeDisposable;
    private View contentView;
    private View progressView;
    private android.view.View nextButton;

    /**
     * Resolves the edit-location style from the current theme and paints the screen with it;
     * returns without changes when the theme has no such attribute.
     */
    private void applyThemeColors() {
        final int themeColors = ThemeManager.getAttrResId(getContext(), ResourceIds.editLocationStyle);
        if (themeColors <= 0) {
            ErrorReporter.logDebug("Cannot find edit location style");
            return;
        }
        // Each colour and drawable below is read as a resource id from this styled array, so the
        // array must be recycled only after all reads are done.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(themeColors, StyleableIds.EditLocationStyle);
        if (a == null) return;

        @ColorInt final int bgColor = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_backgroundColor, -1));
        @ColorInt final int primaryBasic = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_primaryTextColor, -1));
        @ColorInt final int primarySub3 = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_secondaryTextColor, -1));
        Drawable buttonBack = ContextCompat.getDrawable(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_buttonBackground, -1));
        @ColorInt final int labelText = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_buttonTextColor, -1));
        Drawable cardEdittext = ContextCompat.getDrawable(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_fieldBackground, -1));
        @ColorInt final int cardText = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_fieldTextColor, -1));
        @ColorInt final int primaryBrand = ContextCompat.getColor(getContext(), a.getResourceId(StyleableIds.EditLocationStyle_errorTextColor, -1));
        a.recycle();
        // The activity's root is painted as well as this fragment's root, so the background
        // matches around the fragment's bounds.
        getActivity().findViewById(ViewIds.registration_root).setBackgroundColor(bgColor);

        getView().setBackgroundColor(bgColor);

        ((TextView) getView().findViewById(ViewIds.country_title)).setTextColor(primaryBasic);

        ((TextView) getView().findViewById(ViewIds.city_title)).setTextColor(primaryBasic);

        ((TextView) getView().findViewById(ViewIds.use_location_text)).setTextColor(primarySub3);

        ((TextView) getView().findViewById(ViewIds.next_button)).setTextColor(labelText);

        ((TextView) getView().findViewById(ViewIds.location_description)).setTextColor(primaryBasic);

        EditText countryText = (EditText) getView().findViewById(ViewIds.country_edit_text);
        EditText cityText = (EditText) getView().findViewById(ViewIds.city_edit_text);
        countryText.setTextColor(cardText);
        cityText.setTextColor(cardText);

        // Each field gets its own drawable from the constant state rather than sharing one
        // instance, because two views sharing a Drawable would also share its state and bounds.
        if (cardEdittext != null && cardEdittext.getConstantState() != null) {
            countryText.setBackground(cardEdittext.getConstantState().newDrawable());
            cityText.setBackground(cardEdittext.getConstantState().newDrawable());
        }

        ((TextView) getView().findViewById(ViewIds.country_error_text)).setTextColor(primaryBrand);
        ((TextView) getView().findViewById(ViewIds.city_error_text)).setTextColor(primaryBrand);

        ((FenveriaImageView) getView().findViewById(ViewIds.use_location_button)).setDefaultImageTint(primarySub3);

        getView().findViewById(ViewIds.next_button).setBackground(buttonBack);

        ViewUtils.setProgressTint(primaryBasic, (ProgressBar) getView().findViewById(ViewIds.location_progress));
    }

    /**
     * Compares the address country code case-insensitively against the supported-countries array
     * resource; a null address counts as unsupported.
     */
    private boolean isSupportedCountry(@Nullable Address address) {
        if (address == null) {
            return false;
        }

        List<String> supportedCountries = Arrays.asList(getResources().getStringArray(ArrayIds.supported_countries));
        return CollectionUtils.containsIgnoreCase(address.getCountryCode(), supportedCountries);
    }

    private boolean isInputValid() {
        return areFieldsFilled(countryCode, city);
    }

    /**
     * Does nothing before the view exists, because nextButton is only assigned in onViewCreated.
     */
    private void updateNextButton() {
        if (nextButton == null) {
            return;
        }
        final boolean valid = isInputValid();
        if (valid != canContinue) {
            if (countryListener != null) {
                countryListener.onValidityChanged(getTag(), valid);
            }
            canContinue = valid;
        }

        // Removing the click listener as well as disabling the button means a stray click on an
        // invalid form performs nothing.
        if (areFieldsFilled(countryCode, city)) {
            nextButton.setActivated(true);
            nextButton.setOnClickListener(onNextClickListener);
            nextButton.setEnabled(true);
        } else {
            nextButton.setOnClickListener(null);
            nextButton.setActivated(false);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Passes trimmed values and the last found coordinates to the registration listener, and with
     * restricted country selection also stores the code in shared preferences; navigation to the
     * next step happens whenever a back listener is set.
     */
    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (areFieldsFilled(city, countryCode)) {
                if (registrationListener != null) {
                    registrationListener.setPlace(countryCode.trim(), city.trim(), lastLocation);
                    if (AppConfig.isCountrySelectionRestricted()) {
                        final SharedPreferences.Editor editor = TrackerApplication.getInstance().getSharedPreferences("PHONE_CODE_REG_UTILS_SHARED_PREFS", Context.MODE_PRIVATE).edit();
                        editor.putString("SELECTED_COUNTRY_CODE_KEY", countryCode.trim());
                        editor.apply();
                    }
                }
            }
            if (backListener != null) {
                backListener.goToNextStep();
            }
        }
    };


    /**
     * Wraps the registration data under the key that restoreFromBundle reads back; with null data
     * the fragment has no arguments and starts empty.
     */
    public static Fragment newInstance(@Nullable RegistrationData data) {
        Fragment fragment = new RegistrationLocationFragment();

        if (data != null) {
            Bundle args = new Bundle();
            args.putParcelable("REGISTRATION_DATA_KEY", data);
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * The country value is read back into countryCode in onViewCreated, so it is used as a country
     * code, not a display name.
     */
    public static Fragment newInstanceWithLocation(String country, String city) {
        Fragment fragment = new RegistrationLocationFragment();
        Bundle args = new Bundle();
        args.putString("CITY_DATA_KEY", city);
        args.putString("COUNTRY_DATA_KEY", country);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Trims both values and treats null as empty; for example (" ", "Oslo") becomes ("", "Oslo")
     * and returns false, while ("NO", " Oslo ") returns true.
     */
    private boolean areFieldsFilled(String countryCode, String city) {
        if (countryCode != null) {
            countryCode = countryCode.trim();
        } else {
            countryCode = "";
        }

        if (city != null) {
            city = city.trim();
        } else {
            city = "";
        }

        return !StringUtils.isEmptyText(countryCode) && !StringUtils.isEmptyText(city);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity may implement any combination of the three listener interfaces; each
        // one not implemented stays null and every use of it is null-checked.
        if (context instanceof RegistrationListener) {
            setRegistrationListener((RegistrationListener) context);
        }
        if (context instanceof NavigationListener) {
            setBackListener((NavigationListener) context);
        }
        if (context instanceof ValidityListener) {
            setCountryListener((ValidityListener) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_registration_location, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view references are captured before any watcher is attached, because the watchers
        // and updateNextButton read them.
        scrollView = view.findViewById(ViewIds.scroll_view);

        nextButton = view.findViewById(ViewIds.next_button);
        countryEditText = (FenveriaEditText) view.findViewById(ViewIds.country_edit_text);
        cityEditText = (FenveriaEditText) view.findViewById(ViewIds.city_edit_text);
        countryLabel = (TextView) view.findViewById(ViewIds.country_error_text);
        cityLabel = (TextView) view.findViewById(ViewIds.city_error_text);
        contentView = view.findViewById(ViewIds.location_content);
        progressView = view.findViewById(ViewIds.location_progress);

        TextView wLoc = (TextView) view.findViewById(ViewIds.use_location_text);
        ((ProgressBar) progressView).getIndeterminateDrawable().setColorFilter(wLoc.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP);

        // Both error labels start hidden; they are shown only by the editor action check on the
        // city field.
        RegistrationValidator.hideTextAndLayer(cityLabel, cityEditText.getBackground(), ViewIds.error_layer);
        RegistrationValidator.hideTextAndLayer(countryLabel, countryEditText.getBackground(), ViewIds.error_layer);

        // Plain city and country values from newInstanceWithLocation are read first;
        // restoreFromBundle later overrides them when RegistrationData is present.
        Bundle args = getArguments();
        if (args != null) {
            city = args.getString("CITY_DATA_KEY");
            countryCode = args.getString("COUNTRY_DATA_KEY");
        }

        // Theme colours are applied only when the arguments supplied a non-empty city; otherwise
        // the layout's own colours stay.
        if (!TextUtils.isEmpty(city)) {
            applyThemeColors();
        }

        view.findViewById(ViewIds.use_location_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationButtonClick(v);
            }
        });
        // The country field is not typed into: touching it opens the country picker instead.
        countryEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTouch(v, event);
            }
        });
        ViewUtils.setFocusKeyboardToggle(getContext(), cityEditText);

        countryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, typed or set in code, discards the last location and stops pending
                // location updates.
                resetLocation();

                RegistrationValidator.hideTextAndLayer(countryLabel, countryEditText.getBackground(), ViewIds.error_layer);
                // Clearing the country text returns here, so countryCode keeps its previous value
                // and the button state is not refreshed.
                if (StringUtils.isEmptyText(s)) {
                    return;
                }

                // The display name is mapped back to a code, so the stored value depends on the
                // name matching one known to CountryNames.
                countryCode = CountryNames.getInstance(getContext()).getCodeForName(s.toString().trim());

                updateNextButton();
                // The flag is true for user-driven changes such as a picker result, which moves
                // focus to the city; setLocationFields and fillCountryFromCode set it to false so
                // filling in code does not jump focus.
                if (suppressTextEvents) {
                    cityEditText.requestFocus(); // force the next field
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cityEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetLocation();
                RegistrationValidator.hideTextAndLayer(cityLabel, cityEditText.getBackground(), ViewIds.error_layer);

                // The raw text is stored untrimmed; trimming happens only when validity is checked
                // and when values are handed on.
                city = s.toString();
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return RegistrationLocationFragment.this.onEditorAction(v, actionId, event);
            }
        });

        // restore values from the registration data in the arguments, if any
        restoreFromBundle(getArguments());

        updateNextButton(); // sync the navigation button state with any restored data
    }


    /**
     * Each time the page becomes visible it logs a screen-open analytics event, and the validity
     * report below is sent on both show and hide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            String title = TrackerApplication.getInstance().getString(StringIds.registration_location_screen_title);
            TrackerApplication.getInstance().getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                            TrackingState.ofRootActivityNameAndTitle(title, title));
        }

        if (countryListener != null) {
            countryListener.onValidityChanged(getTag(), isInputValid());
        }
    }

    private void onLocationButtonClick(View button) {
        requestLocation();
    }

    /**
     * Consumes only ACTION_DOWN, so one touch opens the picker once; other actions return false
     * for default handling.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            countryEditText.requestFocus();
            showCountryPicker();
            return true;
        }
        return false;
    }

    /**
     * On Done or Next, an empty city shows the required-field error; it always returns false so
     * the keyboard action still does its default work.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            Editable city = cityEditText.getText();
            if (city != null) {
                String cityValue = city.toString();
                if (!areFieldsFilled(cityValue, cityValue)) {
                    RegistrationValidator.showTextAndLayer(cityLabel, getString(StringIds.error_city_required), cityEditText.getBackground(), ViewIds.error_layer);
                }
            }
            return false;
        }

        return false;
    }

    void setRegistrationListener(RegistrationListener registrationListener) {
        this.registrationListener = registrationListener;
    }

    void setBackListener(@Nullable NavigationListener backListener) {
        this.backListener = backListener;
    }

    private void setCountryListener(ValidityListener countryListener) {
        this.countryListener = countryListener;
    }

    /**
     * Start the process of detecting the current location.
     */
    public void requestLocation() {
        // Nothing happens without an activity or when PermissionManager.requestLocation returns
        // false; onEvent retries once the permission-granted event arrives.
        if (getActivity() == null || !PermissionManager.requestLocation(getActivity())) {
            return;
        }

        // The form is hidden behind the progress view until a success, error or unavailable
        // callback restores it.
        contentView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);

        locationTracker.requestLocation(getActivity(), new LocationFinder.LocationCallback() {
            @Override
            public void onLocationUnavailable() {
                ToastUtil.showToastResource(getContext(), StringIds.error_location_not_found);
                contentView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLocation(Location location) {
                startGeocoding(location);
            }
        });
    }

    /**
     * Obtain country and city names from the geographic coordinates.
     */
    private void startGeocoding(final Location location) {
        // Local platform lookup, run first on the API scheduler.
        Callable<NullableBox<Address>> local =
                () -> reverseGeocode(location);

        final String apiKey = StringUtils.nullToEmpty(getString(StringIds.geocoding_api_key));
        // The remote lookup is the fallback only when the local call throws; a local call that
        // finds no address yields an empty box and the remote lookup is not used.
        Single<NullableBox<Address>> remote =
                LocationUtils.reverseGeocode(apiKey, location.getLatitude(), location.getLongitude())
                        .map(NullableBox::new);

        // Results are observed on the main thread because both handlers change views and show
        // toasts.
        geocodeDisposable = Single.fromCallable(local)
                .onErrorResumeNext(remote)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(address -> onGeocodeSuccess(location, address), e -> onGeocodeError(e));
    }

    /**
     * Decode geocoordinates to location names.
     */
    private NullableBox<Address> reverseGeocode(Location location) throws Exception {
        // Asks for at most one address in the app locale, so the returned names follow the app
        // language.
        Geocoder geocoder = new Geocoder(getActivity().getApplicationContext(), AppLocale.getLocale());
        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        // An empty or null result becomes an empty box, which applyGeocodeResult treats as
        // location not found.
        return new NullableBox<>(StringUtils.isNullOrEmpty(addresses) ? null : addresses.get(0));
    }

    /**
     * The fields are filled before the form is shown again, so the user sees the final values when
     * the progress view disappears.
     */
    private void onGeocodeSuccess(Location location, NullableBox<Address> addresses) throws Exception {
        applyGeocodeResult(location, addresses.value);
        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
    }

    private void onGeocodeError(Throwable e) throws Exception {
        ErrorReporter.logException(e);
        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        ToastUtil.showToastResource(getContext(), StringIds.error_location_not_found);
    }

    /**
     * Reads the picked country name from the result extra; setting the text lets the country
     * watcher turn the name into a code.
     */
    private void restoreCurrentCountry(Intent data) {
        if (data != null && data.hasExtra("bundle_key_current")) {
            String country = data.getStringExtra("bundle_key_current");
            countryEditText.setText(country);
        }
    }

    /**
     * Derives the city from the locality, else the admin area; for example, a blank locality and
     * an admin area of " Lazio " gives "Lazio".
     */
    private void applyGeocodeResult(Location location, @Nullable Address address) {
        String country = "", city = "";

        if (address != null && getActivity() != null) {
            String countryCode = address.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                country = CountryNames.getInstance(getActivity()).getNameForCode(countryCode);
            }
            if (!TextUtils.isEmpty(address.getLocality())) {
                city = address.getLocality().trim();
            } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                city = address.getAdminArea().trim();
            }
        }

        if (areFieldsFilled(country, city)) {
            // With restricted selection an unsupported country only shows a toast and the fields
            // stay as they were.
            if (AppConfig.isCountrySelectionRestricted() && !isSupportedCountry(address)) {
                ToastUtil.showToastResource(getContext(), StringIds.error_country_not_supported);
            } else {
                setLocationFields(country, city, location);

                // The watcher may not map the display name back to a code; in that case the
                // address's own code is used and the button is refreshed.
                if (TextUtils.isEmpty(this.countryCode) && address != null) {
                    this.countryCode = address.getCountryCode();
                    updateNextButton();
                }
            }
        } else {
            ToastUtil.showToastResource(getContext(), StringIds.error_location_not_found);
        }
    }

    // restore the values of the registration data in the arguments, if any
    private void restoreFromBundle(@Nullable Bundle arguments) {
        // RegistrationData values override any city and country read from the plain argument keys.
        RegistrationData registrationData = NewRegistrationActivity.getRegistrationData(arguments);

        com.ralnoto.tracker.legacy.model.beans.Location locationData = null;

        if (registrationData != null) {
            this.countryCode = registrationData.getCountry();
            this.city = registrationData.getCity();
            locationData = registrationData.getLocation();
        }

        if (!TextUtils.isEmpty(countryCode)) {
            fillCountryFromCode(countryCode);
        }

        // Coordinates are set after fillCountryFromCode, because setting the field text triggers
        // resetLocation, which clears lastLocation.
        if (locationData != null) {
            if (lastLocation == null) {
                // An empty provider name is passed because the location is rebuilt only to carry
                // latitude and longitude.
                lastLocation = new android.location.Location("");
            }
            lastLocation.setLatitude(locationData.getLat());
            lastLocation.setLongitude(locationData.getLng());
        }
    }

    /**
     * True while the user edits; set to false around text set by this class so the country watcher
     * does not move focus.
     */
    private boolean suppressTextEvents = true;

    private void fillCountryFromCode(@NonNull String countryCode) {
        String countryName = CountryNames.getInstance(getContext()).getNameForCode(countryCode);
        // The fields are filled only when both the country name and the city are non-empty;
        // otherwise both text fields are left unchanged.
        if (areFieldsFilled(countryName, city)) {
            suppressTextEvents = false;
            cityEditText.setText(city);
            countryEditText.setText(countryName);
            suppressTextEvents = true;
        }
    }

    /**
     * Also makes the form visible and hides the progress view, so an edit during a lookup restores
     * the normal layout.
     */
    private void resetLocation() {
        lastLocation = null;
        locationTracker.stopLocationUpdates();
        if (contentView.getVisibility() != android.view.View.VISIBLE) {
            contentView.setVisibility(android.view.View.VISIBLE);
        }
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * The text is set first and lastLocation after, since the watchers run resetLocation on each
     * setText and would otherwise clear the new location.
     */
    private void setLocationFields(String country, String city, Location location) {
        suppressTextEvents = false;
        countryEditText.setText(country);
        cityEditText.setText(city);
        suppressTextEvents = true;

        this.lastLocation = location;
        ToastUtil.showToastResourceWithDuration(getContext(), StringIds.location_found, Toast.LENGTH_SHORT);
    }

    /**
     * The preselected entry is the current country name; if that is empty, the default locale's
     * country is used, then the country from the default language and country string resources.
     */
    private void showCountryPicker() {
        String selectedCountry = "";

        if (countryCode != null) {
            selectedCountry = CountryNames.getInstance(getContext()).getNameForCode(countryCode);
        }

        if (TextUtils.isEmpty(selectedCountry) || selectedCountry.trim().length() == 0) {
            final Locale defaultLocale = LocaleUtils.getDefaultLocale();
            selectedCountry = defaultLocale.getDisplayCountry();

            if (StringUtils.isEmptyText(selectedCountry) || selectedCountry.trim().length() <= 0) {
                selectedCountry = new Locale(getString(StringIds.default_language_code), // language
                        getString(StringIds.default_country_code)) // country
                        .getDisplayCountry();
            }
        }

        ArrayList<String> countries = CountryNames.getInstance(getContext()).getCountryNames();
        Bundle args = new Bundle();
        StringPickerDialog picker = ArrayPickerDialog.createFromResource(selectedCountry,
                countries.toArray(new String[countries.size()]),
                args,
                StringIds.select_country_title);
        // Request code 100 must match the case in onActivityResult for the picked country to be
        // applied.
        picker.setTargetFragment(this, 100);
        picker.show(getFragmentManager().beginTransaction(), picker.getClass().getSimpleName());
    }

    /**
     * The button state is refreshed after every result, including cancelled ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    restoreCurrentCountry(data);
                    ViewUtils.scrollToViewInScrollView(scrollView, cityEditText);
                    break;
            }
        }
        updateNextButton();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard when leaving the screen; skipped when the view is already gone.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering is guarded because registering the same subscriber twice with EventBus
        // throws.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    /**
     * Disposing first stops geocode callbacks from arriving after the views are hidden, then
     * location updates stop and the bus subscription ends.
     */
    @Override
    public void onStop() {
        if (this.geocodeDisposable != null) {
            this.geocodeDisposable.dispose();
        }
        resetLocation();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Removing the sticky event keeps it from being delivered again on the next registration,
     * which would trigger another location request.
     */
    public void onEvent(LocationPermissionGrantedEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        requestLocation();
    }

}
