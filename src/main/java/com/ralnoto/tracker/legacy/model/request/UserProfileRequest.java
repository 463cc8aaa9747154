/*
 * Mutable profile-update payload with a field per editable attribute, mapped by Gson. The public
 * and email-confirmed flags use Boolean wrappers so they can stay null until set. setName and
 * setNickname are gated in opposite ways by Settings2.isNicknameOnly, so for a fixed setting only
 * one of them has any effect. about, oldPassword and language can be set but have no getters here.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.google.gson.annotations.SerializedName;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;

import java.util.HashMap;

public class UserProfileRequest {

    /**
     * Mapped to the JSON key "public", a Java keyword that cannot be a field name.
     */
    @SerializedName("public")
    private Boolean thePublic;
    /**
     * Null until setEmailConfirmed runs; that setter takes a primitive, so after any call it holds
     * a value.
     */
    private Boolean emailConfirmed;
    private String about;
    private String nickname;
    private String email;
    private String password;
    private String relation;
    private String language;
    private String unitSystem;
    private String phoneNumber;
    private String termsOfUse;
    private String oldPassword;
    /**
     * Sharing settings keyed by a string, replaced as a whole map by the setter.
     */
    private HashMap<String, Sharing> sharingDefaults;
    private Location location;
    private Custom custom;
    private Name name;
    private Tenant tenant;
    private String countryCallingCode;

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public Custom getCustom() {
        return custom;
    }

    public String getEmail() {
        return email;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRelation() {
        return relation;
    }

    public HashMap<String, Sharing> getSharingDefaults() {
        return sharingDefaults;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public boolean isEmailConfirmed() {
        // Null is reported as false; unboxing null directly would throw a NullPointerException.
        return emailConfirmed == null ? false : emailConfirmed;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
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
        // In nickname-only mode the call is ignored and any earlier name is kept.
        if (!Settings2.isNicknameOnly()) this.name = name;
    }

    public void setNickname(String nickname) {
        // Outside nickname-only mode the call is ignored, the opposite gate to setName.
        if (Settings2.isNicknameOnly()) this.nickname = nickname;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSharingDefaults(HashMap<String, Sharing> sharingDefaults) {
        this.sharingDefaults = sharingDefaults;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public void setThePublic(Boolean thePublic) {
        this.thePublic = thePublic;
    }

    public void setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
    }
}
