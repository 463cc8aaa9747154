/*
 * Holds a user's profile as public fields that may all be null. The flags use Boolean wrappers, so
 * an absent one stays null rather than false. Beyond plain accessors, it derives a display name
 * from the name parts when none was given, and it sums the counts of "user" leader relations for
 * the friends count. It also offers a builder for a subset of fields and a small body type for
 * changing only the custom part. Several fields have getters but no setters and are filled only
 * through their public fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserProfileResult implements com.ralnoto.tracker.legacy.callbacks.MediaProvider {
    /**
     * joinDate, modificationTime and relation have only getters; set them through the public
     * fields.
     */
    public String joinDate;
    public String modificationTime;
    public String relation;
    /**
     * public is a Java keyword, so the annotation makes Gson map the JSON key "public" onto this
     * field.
     */
    @com.google.gson.annotations.SerializedName("public")
    public Boolean thePublic;
    public MessageInterests messageInterests;
    /**
     * This and the other Boolean flags can be null, true or false; unboxing a null one into a
     * primitive boolean throws.
     */
    public Boolean phoneNumberConfirmed;
    public String id;
    public List<Link> links;
    public Name name;
    public String displayName;
    public String nickname;
    public String email;
    public String about;
    public String language;
    public Location location;
    public List<Medium> media;
    public Custom custom;
    public Boolean valid;
    public String time;
    public Subject object;
    public String termsOfUse;
    public String phoneNumber;
    public String phoneNumberCanonical;
    public String countryCallingCode;
    public String unitSystem;
    public SharingDefaults sharingDefaults;
    /**
     * Relations of several kinds; only those of kind "user" count toward calculateLeadersCount.
     * There is no setter.
     */
    public List<ResourceRelation> leaders;
    public String dateOfBirth;
    public String timezone;
    public Boolean emailConfirmed;
    public com.ralnoto.tracker.legacy.model.beans.custom.Tenant tenant;

    public UserProfileResult() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /**
     * Returns displayName whenever it is set, even if name is also set. Only when displayName is
     * null and name is present does it join first and last name through DisplayHelper.joinText;
     * with both null it returns null. Example: displayName null, with first name "A" and last name
     * "B", gives joinText("A", "B").
     */
    public String getDisplayName() {
        // A profile read back from the local row carries only its name parts.
        return displayName != null || name == null ? displayName
                : com.ralnoto.tracker.legacy.utils.DisplayHelper.joinText(name.getFirstName(), name.getLastName());
    }

    /**
     * Setting null brings back the joined name parts on the next getDisplayName call.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Subject getObject() {
        return object;
    }

    public void setObject(Subject object) {
        this.object = object;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * No setter: the value is filled only through the public field.
     */
    public String getPhoneNumberCanonical() {
        return phoneNumberCanonical;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
    }

    public SharingDefaults getSharingDefaults() {
        return sharingDefaults;
    }

    public void setSharingDefaults(SharingDefaults sharingDefaults) {
        this.sharingDefaults = sharingDefaults;
    }

    /**
     * Returns the list itself, and calculateLeadersCount reads the same field, so changes a caller
     * makes to it show up in the count.
     */
    public List<ResourceRelation> getLeaders() {
        return leaders;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(Boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Tenant getTenant() {
        return tenant;
    }

    public void setTenant(com.ralnoto.tracker.legacy.model.beans.custom.Tenant tenant) {
        this.tenant = tenant;
    }

    public static class UserProfileResultBuilder {
        /**
         * One instance per builder, filled field by field. Every field is a reference, so any
         * field left unset stays null. displayName has no builder method.
         */
        private final UserProfileResult built = new UserProfileResult();

        public UserProfileResultBuilder id(String id) {
            built.id = id;
            return this;
        }

        public UserProfileResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public UserProfileResultBuilder name(Name name) {
            built.name = name;
            return this;
        }

        public UserProfileResultBuilder nickname(String nickname) {
            built.nickname = nickname;
            return this;
        }

        public UserProfileResultBuilder email(String email) {
            built.email = email;
            return this;
        }

        public UserProfileResultBuilder about(String about) {
            built.about = about;
            return this;
        }

        public UserProfileResultBuilder language(String language) {
            built.language = language;
            return this;
        }

        public UserProfileResultBuilder location(Location location) {
            built.location = location;
            return this;
        }

        public UserProfileResultBuilder media(List<Medium> media) {
            built.media = media;
            return this;
        }

        public UserProfileResultBuilder custom(Custom custom) {
            built.custom = custom;
            return this;
        }

        public UserProfileResultBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public UserProfileResultBuilder time(String time) {
            built.time = time;
            return this;
        }

        public UserProfileResultBuilder object(Subject object) {
            built.object = object;
            return this;
        }

        public UserProfileResultBuilder unitSystem(String unitSystem) {
            built.unitSystem = unitSystem;
            return this;
        }

        public UserProfileResultBuilder dateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public UserProfileResultBuilder timezone(String timezone) {
            built.timezone = timezone;
            return this;
        }

        public UserProfileResultBuilder emailConfirmed(Boolean emailConfirmed) {
            built.emailConfirmed = emailConfirmed;
            return this;
        }

        /**
         * Calling build twice gives the same object, not a copy.
         */
        public UserProfileResult build() {
            return built;
        }
    }

    /**
     * Pairs each constant with the matching primitive boolean, read back through getStatus.
     */
    public enum Status {
        TRUE(true),
        FALSE(false);

        private final boolean status;

        Status(boolean status) {
            this.status = status;
        }

        public boolean getStatus() {
            return status;
        }
    }

    /**
     * Null when name is null, so callers need not check name first.
     */
    public String getFirstName() {
        return name == null ? null : name.getFirstName();
    }

    public String getLastName() {
        return name == null ? null : name.getLastName();
    }

    /** The body of a PATCH that changes only the custom part of a profile. */
    public static class UserProfileResultCustom {
        public Custom custom;

        /**
         * The no-argument form leaves custom null.
         */
        public UserProfileResultCustom() {
        }

        /**
         * Wraps only custom, so a body built from it carries no other profile field.
         */
        public UserProfileResultCustom(Custom custom) {
            this.custom = custom;
        }

        public Custom getCustom() {
            return custom;
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public String getRelation() {
        return relation;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public MessageInterests getMessageInterests() {
        return messageInterests;
    }

    public Boolean getPhoneNumberConfirmed() {
        return phoneNumberConfirmed;
    }

    /** The counts of the user's "user" leader relations added up: counts 3 and 5 give 8. */
    public int calculateLeadersCount() {
        // With leaders null the loop is skipped and the result is 0. Relations of any kind other
        // than "user" add nothing, and calling "user".equals keeps a null kind from throwing.
        int count = 0;
        if (leaders != null) {
            for (ResourceRelation relation : leaders) {
                if ("user".equals(relation.getKind())) {
                    count += relation.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Boxes the sum, which is counted again on every call rather than stored.
     */
    public Integer getFriendsCount() {
        return calculateLeadersCount();
    }
}
