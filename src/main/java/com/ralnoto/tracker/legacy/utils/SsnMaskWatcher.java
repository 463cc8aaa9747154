/*
 * Formats an EditText's digits into a dash-separated mask as the user types, e.g. "12345" becomes
 * "123-45-***" and eight digits fill "123-45-678". The Android text callbacks work as a pair.
 * onTextChanged rejects input longer than ten digits and builds a prefix regex, and
 * afterTextChanged rewrites the field with the masked text when the masked value matches that
 * regex. Rewrites go through setText with ignoreChanges raised, so the callbacks they trigger are
 * skipped. lastText keeps the latest masked value so over-long input can be rolled back.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

/**
 * Masking state is static, so only one field is tracked at a time. Each watcher keeps its own
 * field, and a new watcher resets the dash offset.
 */
public class SsnMaskWatcher implements TextWatcher {

    private static final String SSN_MASK = "***-**-***";
    private static final int SSN_MAX_LENGTH = 10;
    private static final String SYMBOLS_TO_FORBID = "N-.,+#()|{}[]<>:;\" '~`/\\*&^%$@!";
    /**
     * An insertion is dropped only when all of the inserted text occurs as a run inside
     * SYMBOLS_TO_FORBID, so typed symbols such as '-' or '*' are blocked while most
     * multi-character pastes pass.
     */
    private static final InputFilter symbolFilter = (source, start, end, dest, dstart, dend) -> {
        if (source != null && SYMBOLS_TO_FORBID.contains("" + source)) {
            return "";
        }
        return null;
    };
    private static Pattern allowedPattern;
    private static String lastText = "";
    private static boolean ignoreChanges = false;
    private EditText editText;
    private static int dashOffset = 0;
    private static boolean overLength = false;

    public SsnMaskWatcher(EditText field) {
        editText = field;
        // setFilters replaces the field's whole filter array, so any filters set earlier, such as
        // a length limit, are removed.
        editText.setFilters(new InputFilter[]{symbolFilter});
        dashOffset = 0;
    }

    /**
     * Fills the mask left to right and steps over each dash position. Digits that would land at
     * index ten or beyond are dropped, so a ninth digit never appears. Null or empty input returns
     * "".
     */
    public static String mask(String ssn) {
        if (ssn == null || "".equals(ssn)) {
            return ("");
        }

        String digits = stripMask(String.valueOf(ssn));
        int max = digits.length();
        StringBuilder maskedField = new StringBuilder(SSN_MASK);

        // Number of dashes inserted so far
        int dashes = 0;

        for (int i = 0; i < max; i++) {
            int length = i + dashes;

            if (SSN_MAX_LENGTH > length) {
                if (SSN_MASK.charAt(length) == '-') {
                    maskedField.setCharAt(length, '-');
                    dashes++;
                }
                maskedField.setCharAt(i + dashes, digits.charAt(i));
            }

        }
        return maskedField.toString();
    }

    /**
     * Removes every '*' and '-', turning a masked value back into bare digits; null gives "".
     */
    public static String stripMask(String input) {
        return input != null ? input.replaceAll("[\\*\\-]", "") : "";
    }

    /**
     * Before any pattern has been built, every string is accepted.
     */
    public static boolean matchesPattern(@NonNull String s) {
        Pattern pattern = allowedPattern;
        return pattern == null || pattern.matcher(s).find();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!ignoreChanges) {
            String digits = stripMask(String.valueOf(s));

            // Each digit is allowed two regex characters, so more than ten digits (over 20) marks
            // the input over length and skips the rewrite in afterTextChanged.
            int patternLength = digits.length() * 2;

            if (20 < patternLength) {
                overLength = true;
                return;
            }

            String restrictedPattern = "";
            overLength = false;

            // The digit count plus the dashes already inserted equals the length of the last
            // masked text, so the pattern is left unchanged.
            if ((digits.length() + dashOffset) == lastText.length()) {
                return;
            }

            String pattern = "\\d\\d\\d\\-\\d\\d\\-\\d\\d\\d";
            // The allowed regex is the prefix of the full pattern whose length is twice the digit
            // count, e.g. two digits give "\d\d".
            restrictedPattern = pattern.substring(0, patternLength);
            allowedPattern = Pattern.compile(restrictedPattern);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!ignoreChanges && !overLength && matchesPattern(mask(s.toString()))) {

            // Reset so the dash count is rebuilt from scratch for this text.
            dashOffset = 0;

            String digits = stripMask(String.valueOf(s));

            int max = digits.length();
            StringBuilder maskedField = new StringBuilder(SSN_MASK);
            int length = 0;

            for (int i = 0; i < max; i++) {
                length = i + dashOffset;

                if (SSN_MAX_LENGTH > length) {
                    if (SSN_MASK.charAt(length) == '-') {
                        maskedField.setCharAt(length, '-');
                        dashOffset++;
                    }

                    maskedField.setCharAt(i + dashOffset, digits.charAt(i));
                } else {
                    ignoreChanges = true;
                    editText.setText(lastText);
                    editText.setSelection(lastText.length());
                    ignoreChanges = false;
                }
            }

            // The masked text is written only when the last digit fit inside the mask. The cursor
            // goes after the last digit, counting the inserted dashes.
            if (SSN_MAX_LENGTH > length) {
                final String masked = maskedField.toString();

                lastText = masked;

                ignoreChanges = true;

                editText.setText(masked);
                editText.setSelection(digits.length() + dashOffset);

                ignoreChanges = false;
            }
        }
    }
}
