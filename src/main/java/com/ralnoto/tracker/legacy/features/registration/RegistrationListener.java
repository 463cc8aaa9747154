/*
 * Receives registration form values from the screens, one setter per field or consent flag, plus
 * setFormValid and showNextStep. RegistrationNameFragment gets it from its attached context. It
 * calls setNickname, setDisplayName or setFullName, setLastName, setNewsletterOptIn,
 * setTermsAccepted and setFormValid as fields validate and consent switches change.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.holders.RegistrationData;

public interface RegistrationListener {

    void setNickname(String nickname);

    void setNewsletterOptIn(boolean optIn);

    void setEmail(String email);

    void setAddress(String address, double lat, double lng, RegistrationData.Gender gender);

    void setPlace(@NonNull String placeId, @NonNull String placeName, @Nullable Location locationDetails);

    void setDisplayName(String displayName);

    void setLastName(String lastName);

    void setPhoneNumber(String phoneNumber);

    void showNextStep();

    void setPassword(String password);

    void setGender(String gender);

    void setFullName(String fullName);

    void setFormValid(boolean valid);

    void setTermsAccepted(boolean accepted);

    void setReferralCode(String referralCode);

    void setPrivacyAccepted(boolean accepted);
}
