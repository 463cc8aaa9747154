/*
 * Checks values the user enters. Regular expressions cover names, emails, passwords and free text,
 * and character scans cover phone numbers and six-digit codes. Numeric checks use inclusive ranges
 * read from the VendorSingleton configuration on each call. The password pattern is the exception:
 * its length bounds are read once, when the class is first loaded. Only validateRangeWithError has
 * a side effect, setting an error on the given EditText.
 */
package com.ralnoto.tracker.legacy.utils;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class InputValidators {

    /**
     * Matches the whole string: one or more Unicode letters, combining marks, digits, spaces, or
     * the characters . , ' ` ‘ ’ -. An empty name fails.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L}\\p{M}0-9 .,'`‘’-]+$");;
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\!\\#\\$\\&\\'\\*\\/\\=\\?\\^\\`\\{\\|\\}\\~]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
    /**
     * Requires an uppercase letter, a lowercase letter, and either a digit or one of the listed
     * symbols. Total length must lie between getCaloriePerStep() cast to int and
     * getMaxRetryCount(). Both bounds are fixed into the pattern when the class loads, so later
     * configuration changes do not affect it.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])" + "((?=.*?[0-9])|(?=.*?[-!#$&'()*+,.:;<=>?@^_`{|}~\\/\"%\\\\\\[\\]])).{" + (int) VendorSingleton.getInstance().getCaloriePerStep() + "," + VendorSingleton.getInstance().getMaxRetryCount() + "}$");
    /**
     * Accepts one or more characters, none of them from the excluded set. An empty string fails.
     */
    public static final Pattern VALID_TEXT_PATTERN = Pattern.compile("^[^!¡?÷?¿/=#$ˆ&*(){}|~<>;:\\^\\[\\]]+$");
    /**
     * Inclusive range from getMinRouteSegments() to getMaxRouteSegments(). On failure the EditText
     * error shows the out-of-range text followed by "min - max". A valid value leaves any earlier
     * error in place.
     */
    public static boolean validateRangeWithError( final int value, @Nullable final EditText errorFeedView) {
        final TrackerConfig config = VendorSingleton.getInstance();
        final boolean valid = value >= config.getMinRouteSegments() && value <= config.getMaxRouteSegments();
        if (errorFeedView != null && !valid) {
            errorFeedView.setError(errorFeedView.getContext().getString(StringIds.out_of_range_error) + " " + config.getMinRouteSegments() + " - " + config.getMaxRouteSegments());
        }
        return valid;
    }

    /**
     * "+4912345" passes. "+" alone fails for lack of digits, and "4912345" fails the prefix check.
     * Spaces and other non-letter characters after the plus are allowed.
     */
    public static boolean isPhoneNumber(@NonNull final String number) {
        return containsDigitsButNoLetters(number) && number.startsWith("+");
    }


    /**
     * Closed range from getMinBatteryPercent() to getRetryDelaySeconds().
     */
    public static boolean isValidBatteryPercent(final double num) {
        return num >= VendorSingleton.getInstance().getMinBatteryPercent() && num <= VendorSingleton.getInstance().getRetryDelaySeconds();
    }

    public static boolean isValidUrl(final String url) {
        try {
            new URL(url);
            return true;
        } catch (final MalformedURLException e) {
            return false;
        }
    }

    public static boolean isValidEmail(final String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isValidHydration(final double num) {
        return num >= VendorSingleton.getInstance().getCaloriePerStep() && num <= VendorSingleton.getInstance().getHydrationLimit();
    }

    public static boolean isValidStopDuration(final double num) {
        return num >= VendorSingleton.getInstance().getStopDurationSeconds() && num <= VendorSingleton.getInstance().getRestDistance();
    }

    /**
     * Returns true when at least one digit and no letter appear after the first character. An
     * empty or one-character string gives false.
     */
    public static boolean containsDigitsButNoLetters(@NonNull final String text) {
        boolean numbers = false;
        boolean letters = true;
        // The first character is skipped
        for (int i = 1; i < text.length(); i++) {
            final char character = text.charAt(i);
            if (Character.isDigit(character)) {
                numbers = true;
            }
            if (Character.isLetter(character)) {
                letters = false;
            }
        }
        return numbers & letters;
    }

    /**
     * Character.isDigit accepts Unicode decimal digits beyond 0–9, so non-ASCII digits also pass.
     */
    public static boolean isSixDigitCode(@NonNull final String code) {
        if (code.length() == 6) {
            for (int i = 0; i < code.length(); i++) {
                if (!Character.isDigit(code.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isValidName(final String firstname) {
        return NAME_PATTERN.matcher(firstname).matches();
    }

    public static boolean isValidPassword(final String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isValidAge(final double num) {
        return num >= VendorSingleton.getInstance().getMinAgeYears() && num <= VendorSingleton.getInstance().getSleepStartMinutes();
    }

    public static boolean isValidWeight(final double num) {
        return num >= VendorSingleton.getInstance().getMinWeightKg() && num <= VendorSingleton.getInstance().getMaxWeightKg();
    }

    public static boolean isValidHeight(final double num) {
        return num >= VendorSingleton.getInstance().getHeightFactor() && num <= VendorSingleton.getInstance().getHeightCm();
    }

    public static boolean isValidStrideLength(final double num) {
        return num >= VendorSingleton.getInstance().getGravityScale() && num <= VendorSingleton.getInstance().getStrideLength();
    }

    public static boolean isValidSystolic(final int num) {
        return num >= VendorSingleton.getInstance().getMinSystolic() && num <= VendorSingleton.getInstance().getMaxSystolic();
    }

    public static boolean isValidDiastolic(final int num) {
        return num >= VendorSingleton.getInstance().getMinDiastolic() && num <= VendorSingleton.getInstance().getMaxDiastolic();
    }

    public static boolean isValidRestingHeartRate(final double num) {
        return num >= VendorSingleton.getInstance().getMinRestingHeartRate() && num <= VendorSingleton.getInstance().getMaxRestingHeartRate();
    }

    /**
     * The weight (kg) a fat value is taken from must itself be a valid weight.
     */
    public static boolean isValidFatMass(final double weight) {
        return isValidWeight(weight);
    }

    public static boolean isValidFatPercentage(final double num) {
        // Zero is excluded here, unlike the other range checks, whose lower bounds are inclusive.
        return num > 0 && num <= VendorSingleton.getInstance().getMaxFatPercentage();
    }

    public static boolean isValidWaist(final double num) {
        return num >= VendorSingleton.getInstance().getMinWaistCm() && num <= VendorSingleton.getInstance().getMaxWaistCm();
    }
}
