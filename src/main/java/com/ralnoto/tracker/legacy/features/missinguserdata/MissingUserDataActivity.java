/*
 * Asks the user for profile fields that are absent from the registration data passed in by start,
 * then uploads what they enter. onCreate reads that data, and buildFields turns each failing
 * RegistrationValidator check into a MissingFieldItem that MissingUserDataAdapter shows. With no
 * data, or nothing missing, it calls continueAfterLogin at once. Typed fields report their text
 * through the adapter into formData, while the other fields open picker dialogs whose positive
 * listeners write formData and refresh the row. Each change re-runs updateSaveButton, and Save
 * uploads formData with the registration data before moving on; it can also submit a subscription
 * by country.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.Attrs;
import com.ralnoto.tracker.legacy.Layouts;
import com.mitefen.R;
import com.ralnoto.tracker.legacy.Strings;
import com.ralnoto.tracker.legacy.Styles;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.ArrayPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.DecimalPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.GenderDialog;
import com.ralnoto.tracker.legacy.dialogs.HeightPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.StringPickerDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.BirthDateValidator;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.content.text.format.ChallengeTextFormatter;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.network.service.UserDataService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.CountryNames;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MissingUserDataActivity extends BaseAuthActivity {
    /**
     * Collects every value the user enters, whether typed or picked; updateSaveButton validates it
     * and submitRegistration uploads it, so each setter writes here before re-validating.
     */
    private final MissingUserDataForm formData = new MissingUserDataForm();
    /**
     * Filled once by buildFields and then handed to the adapter, which keeps this same list, so
     * findField and the adapter's indexOf lookups work on the same item objects.
     */
    private final List<MissingFieldItem> missingFields = new ArrayList<>();

    @BindView(R.id.rootSv) ScrollView rootSv;
    @BindView(R.id.missingFieldsRv) FenveriaRecyclerView missingFieldsRv;
    @BindView(R.id.saveBtn) FenveriaButton saveBtn;
    @BindView(R.id.logoutBtn) FenveriaButton logoutBtn;
    private MissingUserDataAdapter adapter;
    /**
     * Stays null when the intent carries no extra; buildFields then skips the form and continues
     * straight away.
     */
    private RegistrationData registrationData;

    /**
     * The extra key written here must match the one onCreate checks, or the activity sees no
     * registration data and moves on immediately.
     */
    public static void start(@NonNull Context context, @NonNull RegistrationData registrationData) {
        Intent intent = new Intent(context, MissingUserDataActivity.class);
        intent.putExtra("REGISTRATION_DATA_KEY", registrationData);
        context.startActivity(intent);
    }

    @Override protected View getRootView() {
        return rootSv;
    }

    @Override protected void updateLoginState(boolean isFreshLogin) {
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        // The theme is applied before setContentView so the inflated layout uses it.
        ThemeManager.applyTheme(this);
        setContentView(Layouts.activityMissingUserData);
        // Fills the @BindView fields, which the adapter setup and the listeners below depend on.
        ButterKnife.bind(this);

        adapter = new MissingUserDataAdapter();
        missingFieldsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        missingFieldsRv.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls made by refreshItem rebind a row in
        // place without a change animation.
        missingFieldsRv.setItemAnimator(null);

        saveBtn.setOnClickListener(this::onSaveClick);
        logoutBtn.setOnClickListener(this::onLogoutClick);

        if (getIntent() != null && getIntent().hasExtra("REGISTRATION_DATA_KEY")) {
            registrationData = getIntent().getParcelableExtra("REGISTRATION_DATA_KEY");
        }

        // Runs after the adapter is attached, because it hands the list to adapter.setItems, and
        // after registrationData is read, because every check depends on it.
        buildFields();

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }

    @Nullable @Override protected String getEmail() {
        return null;
    }

    @Nullable @Override protected String getPassword() {
        return null;
    }

    /**
     * Builds rows in a fixed order: first name, last name, date of birth, height, weight and
     * gender, then either country and city or county. Name and city rows pass a text callback and
     * null for the click handler; the others pass a click handler that opens a picker. Country and
     * city are asked only when the county is not required, and county only when it is, so the two
     * groups never appear together.
     */
    private void buildFields() {
        if (registrationData != null) {
            if (!RegistrationValidator.hasFirstName(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.FIRST_NAME, Strings.firstName, Strings.firstName, null, this::setFirstName));
            }
            if (!RegistrationValidator.hasLastName(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.LAST_NAME, Strings.lastName, Strings.lastName, null, this::setLastName));
            }
            if (!RegistrationValidator.hasNonBlankPrimary(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.DATE_OF_BIRTH, Strings.dateOfBirth, Strings.dateOfBirthHint, this::onDateOfBirthClick, null));
            }
            if (!RegistrationValidator.hasStartValue(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.HEIGHT, Strings.height, Strings.height, this::onHeightClick, null));
            }
            if (!RegistrationValidator.hasEndValue(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.WEIGHT, Strings.weight, Strings.weight, this::onWeightClick, null));
            }
            if (!RegistrationValidator.hasSecondaryId(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.GENDER_AT_BIRTH, Strings.genderAtBirth, Strings.genderAtBirthHint, this::onGenderClick, null));
            }
            if (!RegistrationValidator.isCountyRequired() && !RegistrationValidator.hasCountry(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.COUNTRY, Strings.country, Strings.country, this::onCountryClick, null));
            }
            if (!RegistrationValidator.isCountyRequired() && !RegistrationValidator.hasNonBlankSecondary(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.CITY, Strings.city, Strings.city, null, this::setCity));
            }
            if (RegistrationValidator.isCountyRequired() && !RegistrationValidator.hasNonBlankAddress(registrationData)) {
                missingFields.add(new MissingFieldItem(MissingFieldType.COUNTY, Strings.county, Strings.countyHint, this::onCountyClick, null));
            }
            // An empty list means nothing is missing, so the form is skipped rather than shown
            // empty.
            if (missingFields.isEmpty()) {
                continueAfterLogin();
            } else {
                adapter.setItems(missingFields);
            }
        } else {
            continueAfterLogin();
        }
    }

    /**
     * Called by the adapter's text watcher with the trimmed text on every edit, so the save button
     * state follows the typing.
     */
    private void setFirstName(@NonNull String firstName) {
        formData.firstName = firstName;
        updateSaveButton();
    }

    private void setLastName(@NonNull String lastName) {
        formData.lastName = lastName;
        updateSaveButton();
    }

    private void setCity(@NonNull String city) {
        formData.city = city;
        updateSaveButton();
    }

    private void onDateOfBirthClick(View view) {
        showDatePicker();
    }

    private void onHeightClick(View view) {
        showHeightPicker();
    }

    private void onWeightClick(View view) {
        showWeightPicker();
    }

    private void onGenderClick(View view) {
        showGenderPicker();
    }

    private void onCountryClick(View view) {
        showCountryPicker();
    }

    private void onCountyClick(View view) {
        showCountyPicker();
    }

    /**
     * Opens the picker at the stored date of birth, or at DateUtil.epoch() when none is stored.
     * The Thai path parses the stored text with the dateOfBirthPattern resource and converts it to
     * the Buddhist era; if parsing throws, the exception is logged and the picker opens at the
     * default. Both paths pass the same two year bounds from resources and end in setDateOfBirth.
     */
    private void showDatePicker() {
        // Hides any keyboard left open by a typed field before the dialog appears.
        ViewUtils.hideKeyboard(missingFieldsRv);
        var savedDateMillis = DateUtil.epoch();

        int primaryColor = ThemeManager.getAttrColor(this, Attrs.colorPrimary);
        if (LocaleUtils.isThai()) {
            if (!StringUtils.isEmptyText(formData.dateOfBirth)) {
                try {
                    var formatter = getString(Strings.dateOfBirthPattern);
                    savedDateMillis = DateUtil.toBuddhistEra(DateUtil.parseDateWithPattern(formatter, formData.dateOfBirth));
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

            DialogHelper.showThaiDatePicker(this,
                savedDateMillis,
                DateUtil.minYearMillisIfEnabled(getResources()),
                DateUtil.minYearMillis(getResources()),
                this::onDatePickedNew).setShowYearPicker(true);
        } else {
            if (!StringUtils.isEmptyText(formData.dateOfBirth)) {
                savedDateMillis = DateUtil.parseDateOnly(formData.dateOfBirth);
            }

            var dateDialog = DialogHelper.createDatePickerDialog(this,
                savedDateMillis,
                DateUtil.minYearMillisIfEnabled(getResources()),
                DateUtil.minYearMillis(getResources()),
                this::onDatePickedLegacy, Styles.datePickerDialog, primaryColor, primaryColor);
            DialogHelper.openYearPicker(dateDialog);
        }
    }

    private void showHeightPicker() {
        HeightPickerDialog pickerDialog;

        // formData.height holds metres, as setHeightFromPicker writes it; the converted value in
        // valueCm is what gets split into the picker's two parts.
        if (formData.height != null) {
            double valueCm = UnitConverter.toPercent(formData.height);
            double value;
            double decimalValue;
            if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
                // Imperial mode shows whole feet and the rounded inch remainder, the same pair
                // that refreshMeasurements displays.
                value = UnitConverter.cmToFeet(valueCm);
                decimalValue = UnitConverter.inchesRemainderRounded(valueCm);
            } else {
                // Metric mode splits whole metres from the remaining centimetres: 175 gives
                // floor(1.75) = 1 and 175 % 100 = 75, which setHeightFromPicker recombines as 1 *
                // 100 + 75.
                value = Math.floor(Math.round(valueCm) / 100.0);
                decimalValue = Math.round(valueCm) % 100;
            }
            pickerDialog = HeightPickerDialog.newInstance(0, (int) value, (int) decimalValue, true);
        } else {
            pickerDialog = HeightPickerDialog.newInstanceWithoutValues(0, true);
        }

        // The listener reads the chosen parts from pickerDialog itself, not from the callback
        // arguments.
        pickerDialog.setPositiveListener((dialog, value) -> onHeightSelected(pickerDialog, dialog, value));
        pickerDialog.show(getSupportFragmentManager(), HeightPickerDialog.class.getSimpleName());
    }

    private void showWeightPicker() {
        DecimalPickerDialog pickerDialog;

        // Weight is stored in kilograms; in imperial mode the picker works in pounds and
        // setWeightFromPicker converts back.
        if (formData.weight != null) {
            double value = formData.weight;

            if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
                value = UnitConverter.kgToLb(formData.weight);
            }

            // Keeps one decimal digit, truncated: 72.5 gives 5, and 72.56 also gives 5.
            // BigDecimal.valueOf works from the printed decimal form, so 72.3 yields 3, whereas a
            // double remainder of about 0.29999 would yield 2.
            double decimalValue = BigDecimal.valueOf(value).remainder(BigDecimal.ONE).movePointRight(1).intValue();
            pickerDialog = DecimalPickerDialog.newInstance(-1, (int) Math.floor(value), (int) decimalValue, true);
        } else {
            pickerDialog = DecimalPickerDialog.newInstanceWithoutValues(-1, true);
        }

        pickerDialog.setPositiveListener((dialog, value) -> onWeightSelected(pickerDialog, dialog, value));
        pickerDialog.show(getSupportFragmentManager(), DecimalPickerDialog.class.getSimpleName());
    }

    private void showGenderPicker() {
        // With no gender chosen, the dialog preselects MALE; otherwise the stored label is
        // formatted and mapped back to an index for preselection.
        String genderLabel = RegistrationData.Gender.MALE.getLabel();
        if (formData.gender != null) {
            genderLabel = ChallengeTextFormatter.format(formData.gender);
        }
        GenderDialog genderDialog = GenderDialog.newInstance(genderLabel, RegistrationData.Gender.indexFromLabel(genderLabel));
        genderDialog.setPositiveListener((dialog, which) -> onGenderSelected(genderDialog, dialog, which));
        genderDialog.show(getSupportFragmentManager(), GenderDialog.class.getSimpleName());
    }

    private void showCountryPicker() {
        String countryName;
        if (StringUtils.isEmptyText(formData.countryCode)) {
            // With no country chosen yet, preselects the default country built from the language
            // and country code resources; a blank display name becomes an empty string.
            countryName = (new Locale(getString(Strings.defaultLanguageCode), getString(Strings.defaultCountryCode)).getDisplayCountry());

            if (countryName.trim().length() <= 0) {
                countryName = "";
            }
        } else {
            // Otherwise the stored code is mapped back to the name the list shows, the reverse of
            // what setCountry does.
            countryName = CountryNames.getInstance(this).getNameForCode(formData.countryCode);
        }

        // Offers every name from CountryNames; setCountry later maps the chosen name back to a
        // code.
        StringPickerDialog picker = ArrayPickerDialog.createFromResource(countryName,
            CountryNames.getInstance(this).getCountryNames().toArray(new String[0]),
            null,
            Strings.country);
        picker.setPositiveListener((dialog, value) -> onCountryPicked(picker, dialog, value));
        picker.show(getSupportFragmentManager(), picker.getClass().getSimpleName());
    }

    private void showCountyPicker() {
        // When StringUtils.hasItems rejects the list, no dialog opens and the county stays unset.
        List<String> counties = DataSources.getStringList(this);
        String currentCounty = formData.county;
        if (StringUtils.hasItems(counties)) {
            // Preselects the current county, or the first entry when none is chosen yet.
            StringPickerDialog dlg = StringPickerDialog
                .createFromResource(StringUtils.isEmptyText(currentCounty) ? counties.get(0) : currentCounty,
                    counties.toArray(new String[0]), null, Strings.county);
            dlg.setPositiveListener((dialog, value) -> onCountyPicked(dlg, dialog, value));
            dlg.show(getSupportFragmentManager(), dlg.getClass().getSimpleName());
        }
    }

    private void onSaveClick(View view) {
        submitRegistration();
    }

    private void onLogoutClick(View view) {
        DialogHelper.showLogoutDialog(this, false);
    }

    /**
     * Both date callbacks receive year, month and day in that order and share setDateOfBirth.
     */
    private void onDatePickedNew(Integer[] values) throws Exception {
        setDateOfBirth(values[0], values[1], values[2]);
    }

    private void onDatePickedLegacy(Integer[] values) throws Exception {
        setDateOfBirth(values[0], values[1], values[2]);
    }

    /**
     * Acts only when the date-of-birth row exists. The localized date string must pass both the
     * too-young and the old-enough checks; on failure an error is shown and formData keeps its old
     * value. The stored string is what showDatePicker later parses to reopen the picker, while the
     * row shows the separately formatted display text.
     */
    private void setDateOfBirth(@NonNull Integer year, @NonNull Integer month, @NonNull Integer day) {
        MissingFieldItem dobItem = findField(MissingFieldType.DATE_OF_BIRTH);
        if (dobItem != null) {
            var validator = new BirthDateValidator();
            if (!validator.isNotTooYoungDate(DateUtil.formatLocalizedParts(year, month, day))
                || !validator.isOldEnoughDate(DateUtil.formatLocalizedParts(year, month, day))) {
                validator.showBirthDateError(this);
                return;
            }

            formData.dateOfBirth = DateUtil.formatLocalizedParts(year, month, day);
            dobItem.setValue(DateUtil.formatDateFromParts(this, year, month, day));
            adapter.refreshItem(dobItem);
            updateSaveButton();
        }
    }

    /**
     * Stores metres in both modes: imperial combines feet and inches, and metric treats the parts
     * as metres and centimetres, so 1 and 75 become 175 cm before conversion.
     */
    private void setHeightFromPicker(int firstPart, int secondPart) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            formData.height = UnitConverter.feetInchesToMeters(firstPart, secondPart);
        } else {
            formData.height = UnitConverter.cmToMeters((firstPart * 100) + secondPart);
        }
        refreshMeasurements();
        updateSaveButton();
    }

    /**
     * The parts are a whole number and a tenths digit, so 72 and 5 give 72.5; in imperial mode
     * that value is pounds and is converted, so formData.weight always holds kilograms.
     */
    private void setWeightFromPicker(int firstPart, int secondPart) {
        double kgValue = firstPart + (secondPart / 10.0);

        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            kgValue = UnitConverter.lbToKg(kgValue);
        }

        formData.weight = kgValue;
        refreshMeasurements();
        updateSaveButton();
    }

    /**
     * genderIdx is used as an index into Gender.values(); formData keeps the raw label and the row
     * shows the formatted text.
     */
    private void setGender(int genderIdx) {
        MissingFieldItem genderItem = findField(MissingFieldType.GENDER_AT_BIRTH);
        if (genderItem != null) {
            formData.gender = RegistrationData.Gender.values()[genderIdx].getLabel();
            genderItem.setValue(ChallengeTextFormatter.format(formData.gender));
            adapter.refreshItem(genderItem);
            updateSaveButton();
        }
    }

    /**
     * The row shows the picked name, while formData keeps the code looked up for it, which
     * submitRegistration later uses for the subscription.
     */
    private void setCountry(@NonNull String name) {
        MissingFieldItem countryItem = findField(MissingFieldType.COUNTRY);
        if (countryItem != null) {
            countryItem.setValue(name);
            formData.countryCode = CountryNames.getInstance(this).getCodeForName(name);
            adapter.refreshItem(countryItem);
            updateSaveButton();
        }
    }

    /**
     * Unlike country, the county is stored as the picked name itself.
     */
    private void setCounty(@NonNull String name) {
        MissingFieldItem countyItem = findField(MissingFieldType.COUNTY);
        if (countyItem != null) {
            countyItem.setValue(name);
            formData.county = name;
            adapter.refreshItem(countyItem);
            updateSaveButton();
        }
    }

    /**
     * Rewrites the display text of both measurement rows from formData in the current unit system,
     * whichever one changed, and skips a row whose value is unset. Imperial height shows feet and
     * inches joined by a dot, so 5 ft 9 in appears as 5.9 inside heightImperialFormat; metric
     * height shows rounded centimetres.
     */
    private void refreshMeasurements() {
        MissingFieldItem heightItem = findField(MissingFieldType.HEIGHT);
        MissingFieldItem weightItem = findField(MissingFieldType.WEIGHT);

        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            if (formData.weight != null && weightItem != null) {
                weightItem.setValue(StringUtils.getFormattedString(this, Strings.weightImperialFormat, UnitConverter.kgToLb(formData.weight)));
            }

            if (formData.height != null && heightItem != null) {
                double valueCm = UnitConverter.toPercent(formData.height);
                int valueFeet = UnitConverter.cmToFeet(valueCm);
                int valueInch = UnitConverter.inchesRemainderRounded(valueCm);
                heightItem.setValue(StringUtils.getFormattedString(this, Strings.heightImperialFormat, valueFeet + "." + valueInch));
            }
        } else {
            if (formData.weight != null && weightItem != null) {
                weightItem.setValue(StringUtils.getFormattedString(this, Strings.weightMetricFormat, formData.weight));
            }

            if (formData.height != null && heightItem != null) {
                heightItem.setValue(StringUtils.getFormattedString(this, Strings.heightMetricFormat, (int) Math.round(UnitConverter.toPercent(formData.height))));
            }
        }
        adapter.refreshItem(heightItem);
        adapter.refreshItem(weightItem);
    }

    /**
     * The upload runs through ioToMain, shows the progress dialog on subscribe and dismisses it
     * after either outcome. Success continues past this screen, and failure shows a snackbar on
     * the root view. Its disposable joins the inherited disposables collection.
     */
    private void submitRegistration() {
        Disposable disposable = UserDataService.getInstance()
            .uploadUserData(formData, registrationData)
            .compose(PagedRequests.ioToMain())
            .doOnSubscribe(this::showLoading)
            .doAfterTerminate(() -> {
                DialogHelper.getInstance().dismissProgress();
            })
            .subscribe(this::onSubmitSuccess, this::onSubmitError);
        disposables.add(disposable);

        // When subscription by country is enabled and a country was picked, the stored alpha-2
        // code is mapped to alpha-3 and submitted separately. This call does not wait for the
        // upload, and its errors are only logged.
        if (AppConfig.isCountryTenantSubscriptionEnabled()) {
            String alpha2 = formData.countryCode;
            if (alpha2 != null) {
                String alpha3Code = RegistrationValidator.ALPHA2_TO_ALPHA3.get(alpha2);

                disposables.add(new SubscriptionService().submitSubscription(alpha3Code, true, "code")
                    .compose(PagedRequests.ioToMain()).subscribe(it -> onSubscriptionUpdated(alpha3Code, it), ErrorReporter::logException));
            }
        }
    }

    /**
     * The returned flag is not inspected; any success emission continues past this screen.
     */
    private void onSubmitSuccess(Boolean success) throws Exception {
        continueAfterLogin();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        ApiErrorUtils.showErrorSnackbar(throwable, getRootView());
    }

    /**
     * The selection is read from the dialog, not from the which argument.
     */
    private void onGenderSelected(GenderDialog dialog, DialogInterface iface, int which) {
        int genderIdx = dialog.getSelectedGenderId();
        setGender(genderIdx);
    }

    /**
     * An empty selection leaves the country as it was.
     */
    private void onCountryPicked(StringPickerDialog dialog, DialogInterface iface, int which) {
        var countryName = dialog.getSelectedValue();
        if (!StringUtils.isEmptyText(countryName)) {
            setCountry(countryName);
        }
    }

    private void onCountyPicked(StringPickerDialog dialog, DialogInterface iface, int which) {
        var countyName = dialog.getSelectedValue();
        if (!StringUtils.isEmptyText(countyName)) {
            setCounty(countyName);
        }
    }

    private void onHeightSelected(HeightPickerDialog dialog, DialogInterface iface, int which) {
        setHeightFromPicker(dialog.getFirstPart(), dialog.getSecondPart());
    }

    private void onWeightSelected(DecimalPickerDialog dialog, DialogInterface iface, int which) {
        setWeightFromPicker(dialog.getFirstPart(), dialog.getSecondPart());
    }

    /**
     * Returns the first item of the given type, or null when that field was not missing at build
     * time; the date, gender, country and county setters then do nothing.
     */
    @Nullable private MissingFieldItem findField(@NonNull MissingFieldType type) {
        MissingFieldItem result = null;
        for (int i = 0; i < missingFields.size(); i++) {
            var item = missingFields.get(i);
            if (item.getType() == type) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Runs after every change; the button is enabled only while RegistrationValidator accepts
     * formData against the fields this screen asks for.
     */
    private void updateSaveButton() {
        boolean enabled = RegistrationValidator.areFieldsValid(missingFields, formData);
        saveBtn.setEnabled(enabled);
    }

    /**
     * The disposable argument only matches the consumer type doOnSubscribe expects; the dialog is
     * dismissed in doAfterTerminate.
     */
    private void showLoading(Disposable disposable) throws Exception {
        DialogHelper.getInstance().showProgress(this);
    }

    /**
     * Only logs the tenant key; the returned subscription is not used further.
     */
    private void onSubscriptionUpdated(String key, UserSubscription value) throws Exception {
        ErrorReporter.logTagged(getLocalClassName(), "Subscription updated. USer added to tenant " + key);
    }
}
