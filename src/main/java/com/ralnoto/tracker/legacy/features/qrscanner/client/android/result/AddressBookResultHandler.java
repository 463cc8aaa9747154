/*
 * Builds the on-screen text for a scanned contact card. Each present field is appended in a fixed
 * order: names, pronunciation, title, organization, addresses, phone numbers, emails, URLs,
 * birthday and note. The leading names are rendered bold. Phone numbers go through the platform
 * formatter. The birthday is parsed against several accepted patterns and re-rendered in the
 * device's medium date style, and it is left out when no pattern accepts it.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AddressBookResultHandler extends ResultHandler {

    /**
     * parseDate tries these in array order, so the compact forms come before the hyphenated ones;
     * for example "19900517" is read by the first pattern.
     */
    private static final DateFormat[] DATE_FORMATS = {
            new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
    };

    static {
        // Strict parsing makes out-of-range values such as month 13 throw instead of rolling over
        // into the next year, so parseDate moves on to the next pattern.
        for (DateFormat format : DATE_FORMATS) {
            format.setLenient(false);
        }
    }

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    /**
     * Returns epoch milliseconds from the first pattern that accepts the string, or -1 when every
     * pattern throws ParseException; getDisplayText checks for that -1.
     */
    private static long parseDate(String dateString) {
        for (DateFormat currentFormat : DATE_FORMATS) {
            try {
                return currentFormat.parse(dateString).getTime();
            } catch (ParseException pe) {
                // continue
            }
        }
        return -1;
    }

    @Override
    public CharSequence getDisplayText() {
        AddressBookParsedResult result = (AddressBookParsedResult) getParsedResult();
        StringBuilder displayResult = new StringBuilder(100);

        ParsedResult.maybeAppend(result.getNames(), displayResult);

        // Captured right after the names so the bold span covers exactly the name text and nothing
        // appended later; zero means no names were present.
        int namesLength = displayResult.length();
        String nickname = result.getPronunciation();
        // The pronunciation goes in parentheses on its own line after the names, e.g. names "Ann
        // Lee" with pronunciation "an lee" give "Ann Lee\n(an lee)".
        if (nickname != null && !nickname.isEmpty()) {
            displayResult.append("\n(");
            displayResult.append(nickname);
            displayResult.append(')');
        }
        ParsedResult.maybeAppend(result.getTitle(), displayResult);
        ParsedResult.maybeAppend(result.getOrg(), displayResult);
        ParsedResult.maybeAppend(result.getAddresses(), displayResult);
        String[] numbers = result.getPhoneNumbers();
        if (numbers != null) {
            for (String number : numbers) {
                // Null entries in the array are skipped before the platform formatter sees them.
                if (number != null) {
                    ParsedResult.maybeAppend(PhoneNumberUtils.formatNumber(number), displayResult);
                }
            }
        }
        ParsedResult.maybeAppend(result.getEmails(), displayResult);
        ParsedResult.maybeAppend(result.getURLs(), displayResult);
        String birthday = result.getBirthday();
        if (birthday != null && !birthday.isEmpty()) {
            long date = parseDate(birthday);
            // A birthday that matches none of the patterns is omitted entirely rather than shown
            // as raw text.
            if (date != -1) {
                ParsedResult.maybeAppend(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date),
                        displayResult);
            }
        }
        ParsedResult.maybeAppend(result.getNote(), displayResult);

        // Without names the plain String is returned, so callers receive either a Spannable or a
        // String.
        if (namesLength > 0) {
            // Bold the names to make them stand out a bit
            Spannable styled = new SpannableString(displayResult.toString());
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, namesLength, 0);
            return styled;
        } else {
            return displayResult.toString();
        }
    }

}
