/*
 * Builds the registration payload from the data collected in a RegistrationData holder. The
 * constructor copies identity, credentials and location, then assembles a Custom block whose
 * contents depend on which fields are non-empty and on flavor switches read from Settings2.
 * Timezone, language, relation, terms, sharing defaults and the public flag are never set by the
 * constructor and stay at their defaults until their setters run. Gson annotations map three
 * fields to JSON keys that differ from the field names.
 */
package com.ralnoto.tracker.legacy.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.SharingDefaults;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Locale;

public class RegistrationRequest {

    private String timezone;
    private String nickname;
    /**
     * Written under the JSON key "public", which is a Java keyword and cannot be a field name.
     */
    @SerializedName("public")
    private boolean thePublic;
    private String email;
    private boolean emailConfirmed;
    private String password;
    private String relation;
    private Name name;
    private Location location;
    private Custom custom;
    private String language;
    private String termsOfUse;
    private SharingDefaults sharingDefaults;
    /**
     * JSON key differs from the field name; the same holds for the phone number field below.
     */
    @SerializedName("countryCallingCode")
    private String phoneCountryCode;
    @SerializedName("phoneNumber")
    private String phoneInternalNumber;

    public RegistrationRequest(RegistrationData data) {
        this.name = data.getName();
        this.nickname = data.getNickname();
        this.email = data.getEmail();

        this.password = data.getPassword();
        this.location = data.getLocation();
        custom = new Custom();
        // Country and city are copied only as a pair; if either is empty, neither is set.
        if (!TextUtils.isEmpty(data.getCountry()) && !TextUtils.isEmpty(data.getCity())) {
            custom.setCountryCode(data.getCountry());
            custom.setCity(data.getCity());
        }
        // A non-empty county forces the country code to "IE" even when a country was set above, so
        // this step must stay after the country/city block: country "FR", city and county all set
        // gives "IE".
        if (!TextUtils.isEmpty(data.getCounty())) {
            custom.setCounty(data.getCounty());
            custom.setCountryCode("IE");
        }
        // Stamped with the current UTC time on every construction, whatever the other input.
        custom.setChallengeSeenTime(DateUtil.formatNowUtc());

        // Both phone fields are set together or not at all; with either one empty both stay null.
        if (!TextUtils.isEmpty(data.getPhone()) && !TextUtils.isEmpty(data.getPhoneCountryCode())) {
            phoneInternalNumber = data.getPhone();
            phoneCountryCode = data.getPhoneCountryCode();
        }

        // The insurance flavor below sets the same flag from the same source, so enabling both
        // switches gives one result.
        if (Settings2.isPartnerCustomerEnabled()) {
            custom.setIsPartnerCustomer(data.isEmailVerified());
        }

        if (Settings2.isInsuranceFlavor()) {
            custom.setIsPartnerCustomer(data.isEmailVerified());
            // The insurance id is taken from the postal code field of the holder.
            custom.setInsuranceId(data.getPostalCode());
            // Only ever set to TRUE here; without marketing consent the value in Custom is left as
            // it was.
            if (data.isMarketing()) {
                custom.setNewsletterEnabled(Boolean.TRUE);
            }
            // Compares with "KR", ignoring case, against the code chosen above; a county forces
            // "IE", so the consent block never runs then, and a null code never matches.
            if (Locale.KOREA.getCountry().equalsIgnoreCase(custom.getCountryCode())) {
                if (data.isTermsAccepted()) {
                    custom.setConsentCollectPersonalInfo(Boolean.TRUE);
                }
                if (data.isNewsletter()) {
                    custom.setConsentProvidePersonalInfo(Boolean.TRUE);
                }
                if (data.isSmsOptIn()) {
                    custom.setConsentCollectSensitiveInfo(Boolean.TRUE);
                }
                // Unlike the TRUE-only consents above, these two copy the boolean whichever way it
                // is, so a false choice is also recorded.
                custom.setConsentCdmMarketing(data.isPushEnabled());
                custom.setConsentThirdPartyMarketing(data.isDataSharing());
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public Location getLocation() {
        return location;
    }

    public Name getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getRelation() {
        return relation;
    }

    public SharingDefaults getSharingDefaults() {
        return sharingDefaults;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean getUserPublic() {
        return thePublic;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSharingDefaults(SharingDefaults sharingDefaults) {
        this.sharingDefaults = sharingDefaults;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUserPublic(boolean aPublic) {
        thePublic = aPublic;
    }
}
