/*
 * Static checks decide whether registration and missing-profile input is usable, alongside helpers
 * for the registration pages' error display and page creation. Field checks read their bounds from
 * the AppSettings returned by VendorSingleton and their switches from FeatureFlags on every call,
 * so a change in either applies at once. The has* checks test what a RegistrationData already
 * holds and isRegistrationComplete combines them, while hasRequiredProfile, hasBodyInfo, hasWeight
 * and areFieldsValid apply the field checks to a MissingUserDataForm. No state is kept beyond the
 * constant country-code map.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingFieldItem;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataForm;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RegistrationValidator {
    /**
     * Maps ISO alpha-2 country codes to ISO alpha-3 codes.
     */
    public static final Map<String, String> ALPHA2_TO_ALPHA3 = Collections.unmodifiableMap(new HashMap<String,String>() {{
        // Keys must match exactly as upper-case alpha-2 codes, so a lookup with other casing finds
        // nothing, and any attempt to modify the wrapped map throws UnsupportedOperationException.
        put("HK","HKG"); //Hong Kong
        put("TH","THA"); //Thailand
        put("MM","MMR"); //Myanmar
        put("KR","KOR"); //South Korea
        put("ID","IDN");
        put("VN","VNM");
        put("TW","TWN");
    }});

    /**
     * Passes only text that StringUtils.isEmptyText does not flag, then measures the trimmed text,
     * so surrounding spaces never count: "  Ann " has length 3. That length must lie, inclusive,
     * between settings.getGpsEnabledFlag() and an upper bound that is settings.getMaxRouteLength()
     * when FeatureFlags.isAlternateNameLimitEnabled() is on and settings.getReminderMinutes()
     * otherwise.
     */
    public static boolean isFirstNameValid(@Nullable String firstName) {
        if (!StringUtils.isEmptyText(firstName)) {
            String trimmed = firstName.trim();
            AppSettings settings = VendorSingleton.getInstance();
            return trimmed.length() >= settings.getGpsEnabledFlag() && trimmed.length() <= (FeatureFlags.isAlternateNameLimitEnabled() ? settings.getMaxRouteLength() : settings.getReminderMinutes());
        }

        return false;
    }

    /**
     * Same rule as isFirstNameValid, with the same bounds and flag, applied to the last name.
     */
    public static boolean isLastNameValid(@Nullable String lastName) {
        if (!StringUtils.isEmptyText(lastName)) {
            String trimmed = lastName.trim();
            AppSettings settings = VendorSingleton.getInstance();
            return trimmed.length() >= settings.getGpsEnabledFlag() && trimmed.length() <= (FeatureFlags.isAlternateNameLimitEnabled() ? settings.getMaxRouteLength() : settings.getReminderMinutes());
        }

        return false;
    }

    /**
     * Null fails; otherwise the weight must lie between getGravityScale() and getStrideLength()
     * from the settings, and a value equal to either bound passes.
     */
    public static boolean isWeightValid(@Nullable Double weight) {
        return weight != null
                && weight >= VendorSingleton.getInstance().getGravityScale()
                && weight <= VendorSingleton.getInstance().getStrideLength();
    }

    public static boolean isGenderPresent(@Nullable String gender) {
        return !StringUtils.isEmptyText(gender);
    }

    /**
     * The bounds are compared with UnitConverter.toPercent(height) rather than the raw height,
     * both ends inclusive; null fails before any conversion.
     */
    public static boolean isHeightValid(@Nullable Double height) {
        return height != null
                && UnitConverter.toPercent(height) >= VendorSingleton.getInstance().getAverageSpeedKmh()
                && UnitConverter.toPercent(height) <= VendorSingleton.getInstance().getAverageSpeedKmhHigh();
    }

    /**
     * The emptiness test runs first, so DateUtil.isValidDate is reached only for text that
     * StringUtils.isEmptyText does not flag.
     */
    public static boolean isValidDate(@Nullable String date) {
        return !StringUtils.isEmptyText(date) && DateUtil.isValidDate(date);
    }

    /**
     * Requires a name object and a last name with at least one non-whitespace character, so a last
     * name of "   " counts as missing.
     */
    public static boolean hasLastName(@NonNull RegistrationData registrationData) {
        return registrationData.getName() != null
                && registrationData.getName().getLastName() != null
                && !registrationData.getName().getLastName().trim().isEmpty();
    }

    public static boolean hasFirstName(@NonNull RegistrationData registrationData) {
        return registrationData.getName() != null
                && registrationData.getName().getFirstName() != null
                && !registrationData.getName().getFirstName().trim().isEmpty();
    }

    /**
     * Checks the country string for null or zero length only, with no trimming, so "  " passes
     * here.
     */
    public static boolean hasCountryList(@NonNull RegistrationData registrationData) {
        return registrationData.getCountry() != null && !registrationData.getCountry().isEmpty();
    }

    /**
     * Passes when a sex value is present and its label is text StringUtils.isEmptyText does not
     * flag.
     */
    public static boolean hasSecondaryId(@NonNull RegistrationData registrationData) {
        return registrationData.getSex() != null && !StringUtils.isEmptyText(registrationData.getSex().getLabel());
    }

    // -1 marks a value that has not been set
    public static boolean hasStartValue(@NonNull RegistrationData registrationData) {
        // Tests the height field; any other value, 0 included, counts as set.
        return registrationData.getHeight() != -1d;
    }

    public static boolean hasNonBlankPrimary(@NonNull RegistrationData data) {
        // Tests the birthday string; null or whitespace-only text fails.
        return data.getBirthday() != null && !data.getBirthday().trim().isEmpty();
    }

    public static boolean hasNonBlankSecondary(@NonNull RegistrationData data) {
        // Tests the city through isNotBlank.
        return isNotBlank(data.getCity());
    }

    public static boolean isNotBlank(@Nullable String value) {
        // Two stages: values StringUtils.isEmptyText flags fail first, then whitespace-only ones,
        // so "  " fails.
        return !StringUtils.isEmptyText(value) && !value.trim().isEmpty();
    }

    public static boolean hasNonBlankTertiary(@NonNull RegistrationData data) {
        // Applies the same blank test to the city as hasNonBlankSecondary, written inline;
        // isRegistrationComplete uses this one when the county is not required.
        return data.getCity() != null && !data.getCity().trim().isEmpty();
    }

    public static boolean hasCountry(@NonNull RegistrationData data) {
        // Tests the country through isNotEmpty, which does no trimming of its own.
        return isNotEmpty(data.getCountry());
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return !StringUtils.isEmptyText(value);
    }

    public static boolean isCountyValid(@Nullable String value) {
        return !StringUtils.isEmptyText(value);
    }

    public static boolean hasEndValue(@NonNull RegistrationData data) {
        // Tests the weight field against the same -1 marker that hasStartValue uses for height.
        return data.getWeight() != -1d;
    }

    public static boolean isCountyRequired() {
        // The county is required unless FeatureFlags.isCountyDisabled() is on; the flag is read on
        // every call, so it can change between checks.
        return !FeatureFlags.isCountyDisabled();
    }

    /**
     * Every check must pass; they run left to right and stop at the first failure. The last term
     * picks the location check: when the county is required, a non-blank county is needed and the
     * city is not tested; otherwise a non-blank city is needed. For example, with the county
     * required, a record that has every field except the county returns false.
     */
    public static boolean isRegistrationComplete(@NonNull RegistrationData data) {
        return hasFirstName(data)
                && hasLastName(data)
                && hasCountryList(data)
                && hasStartValue(data)
                && hasSecondaryId(data)
                && hasNonBlankPrimary(data)
                && hasEndValue(data)
                && (isCountyRequired() ? hasNonBlankAddress(data) : hasNonBlankTertiary(data));
    }

    /**
     * Returns true as soon as any one field passes, not only when all of them do. Because && binds
     * tighter than ||, the county counts only when isCountyRequired() is true: with the flag off
     * and every other field invalid, the result is false even for a valid county.
     */
    public static boolean hasRequiredProfile(MissingUserDataForm missingUserDataForm) {
        return isFirstNameValid(missingUserDataForm.firstName)
                || isLastNameValid(missingUserDataForm.lastName)
                || isNotEmpty(missingUserDataForm.countryCode)
                || isNotBlank(missingUserDataForm.city)
                || isCountyRequired() && isCountyValid(missingUserDataForm.county);
    }

    /**
     * Tests the county field, trimmed, for null or blank.
     */
    public static boolean hasNonBlankAddress(@NonNull RegistrationData data) {
        return data.getCounty() != null && !data.getCounty().trim().isEmpty();
    }

    /**
     * True when at least one holds: gender present, a valid date of birth, or a height within
     * bounds.
     */
    public static boolean hasBodyInfo(MissingUserDataForm missingUserDataForm) {
        return isGenderPresent(missingUserDataForm.gender)
                || isValidDate(missingUserDataForm.dateOfBirth)
                || isHeightValid(missingUserDataForm.height);
    }

    public static boolean hasWeight(MissingUserDataForm missingUserDataForm) {
        return isWeightValid(missingUserDataForm.weight);
    }

    /**
     * Checks only the fields listed in missingFields, in list order, and returns false at the
     * first failure; an empty list returns true. A COUNTY entry passes whenever the county is not
     * required. Any type without its own case makes the whole result false, so a new field type
     * needs a case here. For example, [FIRST_NAME, CITY] with a valid name and a city of "  "
     * fails on CITY.
     */
    public static boolean areFieldsValid(List<MissingFieldItem> missingFields, MissingUserDataForm form) {
        for (MissingFieldItem missingField : missingFields) {
            switch (missingField.getType()) {
            case FIRST_NAME:
                if (!isFirstNameValid(form.firstName)) {
                    return false;
                }
                break;
            case LAST_NAME:
                if (!isLastNameValid(form.lastName)) {
                    return false;
                }
                break;
            case WEIGHT:
                if (!isWeightValid(form.weight)) {
                    return false;
                }
                break;
            case GENDER_AT_BIRTH:
                if (!isGenderPresent(form.gender)) {
                    return false;
                }
                break;
            case HEIGHT:
                if (!isHeightValid(form.height)) {
                    return false;
                }
                break;
            case DATE_OF_BIRTH:
                if (!isValidDate(form.dateOfBirth)) {
                    return false;
                }
                break;
            case COUNTRY:
                if (!isNotEmpty(form.countryCode)) {
                    return false;
                }
                break;
            case COUNTY:
                if (isCountyRequired() && !isCountyValid(form.county)) {
                    return false;
                }
                break;
            case CITY:
                if (!isNotBlank(form.city)) {
                    return false;
                }
                break;
            default:
                return false;
            }
        }
        return true;
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout, and the text is cleared. Only a
     * LayerDrawable background is touched: the layer with id idRes is made fully transparent
     * rather than removed. Other backgrounds, null arguments and a missing layer are ignored.
     */
    public static void hideTextAndLayer(@Nullable TextView view, @Nullable Drawable background, @IdRes int idRes) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            view.setText("");
        }

        if (background instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) background;

            Drawable drawableToShow = layer.findDrawableByLayerId(idRes);
            if (drawableToShow != null) {
                drawableToShow.setAlpha(0);
            }
        }
    }

    /**
     * Mirror of hideTextAndLayer: shows the view, sets the text (or an empty string when the text
     * is null or empty), and restores layer idRes to full opacity, 255.
     */
    public static void showTextAndLayer(@Nullable TextView view, @Nullable String text, @Nullable Drawable background, @IdRes int idRes) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            } else {
                view.setText("");
            }
        }

        if (background instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) background;

            Drawable drawableToShow = layer.findDrawableByLayerId(idRes);
            if (drawableToShow != null) {
                drawableToShow.setAlpha(255);
            }
        }
    }

    /**
     * Maps pager positions 0 to 3 to the name, birth-details, location and account-fields pages.
     * The first three receive registrationData, which may be null, while the account page takes
     * none. Any other position throws IllegalArgumentException.
     */
    @NonNull
    public static Fragment createPageFragment(int position, @Nullable RegistrationData registrationData) {

        switch (position) {
            case 0:
                return RegistrationNameFragment.newInstance(registrationData);
            case 1:
                return BirthDetailsFragment.newInstance(registrationData);
            case 2:
                return RegistrationLocationFragment.newInstance(registrationData);
            case 3:
                return AccountFieldsFragment.newInstance();
        }
        throw new IllegalArgumentException("Wrong position");
    }

    @NonNull
    public static Fragment createFragment(int position) {
        // Builds the page with no RegistrationData, passing null to the first three factories.
        return RegistrationValidator.createPageFragment(position, null);
    }
}
