/*
 * Holds a user profile as an ActiveAndroid row in the UserProfiles table, on top of SyncedModel,
 * with a unique FenveriaId column. Builder either creates a fresh row or wraps a stored one and
 * writes into it directly, so edits take effect on that object at once and build just returns it.
 * In this class some columns have only an instance setter (social links, language, sharing,
 * achievement time, avatar, friends count) and some only a Builder method (display name, relation,
 * timezone, modification time, location), so an edit path mixes the two where needed.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The user's profile as stored on the device (CurrentUser marks the signed-in user's row): names,
 * contact and social links, place, language, units and sharing defaults; Synced is false while
 * local edits wait to be sent to the server.
 */
@Table(name = "UserProfiles")
public class DBUserProfile extends SyncedModel {

    /**
     * Set only through Builder.currentUser; nothing in this class stops two rows from both being
     * true.
     */
    @Column(name = "CurrentUser")
    private boolean currentUser;

    /**
     * Unique with REPLACE on conflict: saving a second row with the same FenveriaId makes SQLite
     * remove the stored row and keep the new one, so a fresh Builder for a known user replaces
     * rather than duplicates it, losing any column the new row left unset.
     */
    @Column(name = "FenveriaId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String fenveriaId;

    @Column(name = "About")
    private String about;

    @Column(name = "Email")
    private String email;

    /**
     * Boxed, so it can hold null when never set, unlike emailHasBeenChanged, a primitive that
     * starts false.
     */
    @Column(name = "EmailConfirmed")
    private Boolean emailConfirmed;

    @Column(name = "EmailHasBeenChanged")
    private boolean emailHasBeenChanged;

    @Column(name = "JoinDate")
    private String joinDate;

    @Column(name = "ModificationTime")
    private String modificationTime;

    @Column(name = "NameDisplay")
    private String nameDisplay;

    @Column(name = "NameFirst")
    private String nameFirst;

    @Column(name = "NameLast")
    private String nameLast;

    @Column(name = "Nickname")
    private String nickname;

    @Column(name = "Relation")
    private String relation;

    @Column(name = "Timezone")
    private String timezone;

    @Column(name = "UnitSystem")
    private String unitSystem;

    /**
     * Boxed, and getThePublic returns it as is, so callers unboxing it to boolean must handle
     * null.
     */
    @Column(name = "ThePublic")
    private Boolean thePublic;

    @Column(name = "Language")
    private String language;

    @Column(name = "LocationCity")
    private String locationCity;

    @Column(name = "LocationCountry")
    private String locationCountry;

    @Column(name = "County")
    private String county;

    /**
     * Latitude and longitude are boxed Doubles; a profile without a location keeps null in both,
     * and the getters pass that null on.
     */
    @Column(name = "Latitude")
    private Double locationLatitude;

    @Column(name = "Longitude")
    private Double locationLongitude;

    @Column(name = "Facebook")
    private String facebook;

    @Column(name = "Twitter")
    private String twitter;

    @Column(name = "Blog")
    private String blog;

    @Column(name = "AchievementTime")
    private String achievementTime;

    @Column(name = "SharingAchievements")
    private String sharingAchievements;

    @Column(name = "SharingHealthScore")
    private String sharingHealthScore;

    @Column(name = "SharingWorkouts")
    private String sharingWorkouts;

    /**
     * A primitive, so a stored profile never holds null here and a new row starts at zero until
     * setFriendsCount is called.
     */
    @Column(name = "FriendsCount")
    private int friendsCount;

    @Column(name = "MediaAvatarHref")
    private String mediaAvatarHref;

    public DBUserProfile() {
        super();
    }

    public String getFenveriaId() {
        return fenveriaId;
    }

    public String getAbout() {
        return about;
    }

    /**
     * The setters change only the object in memory and never touch synced; the stored row changes
     * once the object is saved.
     */
    public void setAbout(String about) {
        this.about = about;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getNameFirst() {
        return nameFirst;
    }

    public void setNameFirst(String nameFirst) {
        this.nameFirst = nameFirst;
    }

    public String getNameLast() {
        return nameLast;
    }

    public void setNameLast(String nameLast) {
        this.nameLast = nameLast;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public String getCounty() {
        return county;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getAchievementTime() {
        return achievementTime;
    }

    public void setAchievementTime(String achievementTime) {
        this.achievementTime = achievementTime;
    }

    public String getSharingAchievements() {
        return sharingAchievements;
    }

    public void setSharingAchievements(String sharingAchievements) {
        this.sharingAchievements = sharingAchievements;
    }

    public String getSharingHealthScore() {
        return sharingHealthScore;
    }

    public void setSharingHealthScore(String sharingHealthScore) {
        this.sharingHealthScore = sharingHealthScore;
    }

    public String getSharingWorkouts() {
        return sharingWorkouts;
    }

    public void setSharingWorkouts(String sharingWorkouts) {
        this.sharingWorkouts = sharingWorkouts;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public String getMediaAvatarHref() {
        return mediaAvatarHref;
    }

    public void setMediaAvatarHref(String mediaAvatarHref) {
        this.mediaAvatarHref = mediaAvatarHref;
    }

    /** True when the user changed the e-mail address locally and the server must confirm it again. */
    public boolean emailHasBeenChanged() {
        return emailHasBeenChanged;
    }

    /** Builds a new row, or edits the given stored row in place (it keeps its id). */
    public static class Builder {
        /**
         * Either a new row or the caller's stored profile; in the second case every Builder call
         * writes straight into that object, so a partly applied chain already shows in it before
         * build.
         */
        private final DBUserProfile built;

        public Builder() {
            built = new DBUserProfile();
        }

        /**
         * A null profile is not checked here, so the first Builder call on it would throw a
         * NullPointerException.
         */
        public Builder(DBUserProfile profile) {
            built = profile;
        }

        /**
         * Writes the synced field inherited from SyncedModel; the instance setters never change
         * it, so an edit made through them alone leaves synced as it was.
         */
        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }


        public Builder about(String about) {
            built.about = about;
            return this;
        }


        public Builder currentUser(boolean currentUser) {
            built.currentUser = currentUser;
            return this;
        }


        /**
         * Changing this on a wrapped stored row and saving can meet another row with the same
         * FenveriaId, which REPLACE then removes.
         */
        public Builder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }


        /**
         * Only stores the address; emailHasBeenChanged is not raised with it, so an edit that
         * needs that flag calls emailHasBeenChanged(true) as well.
         */
        public Builder email(String email) {
            built.email = email;
            return this;
        }


        public Builder joinDate(String joinDate) {
            built.joinDate = joinDate;
            return this;
        }


        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }


        public Builder nameDisplay(String nameDisplay) {
            built.nameDisplay = nameDisplay;
            return this;
        }


        public Builder nameFirst(String nameFirst) {
            built.nameFirst = nameFirst;
            return this;
        }


        public Builder nameLast(String nameLast) {
            built.nameLast = nameLast;
            return this;
        }


        public Builder nickname(String nickname) {
            built.nickname = nickname;
            return this;
        }


        public Builder relation(String relation) {
            built.relation = relation;
            return this;
        }


        public Builder timezone(String timezone) {
            built.timezone = timezone;
            return this;
        }


        public Builder unitSystem(String unitSystem) {
            built.unitSystem = unitSystem;
            return this;
        }


        public Builder emailConfirmed(Boolean emailConfirmed) {
            built.emailConfirmed = emailConfirmed;
            return this;
        }


        public Builder thePublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }


        public Builder emailHasBeenChanged(boolean emailHasBeenChanged) {
            built.emailHasBeenChanged = emailHasBeenChanged;
            return this;
        }


        public Builder locationCity(String locationCity) {
            built.locationCity = locationCity;
            return this;
        }


        public Builder locationCountry(String locationCountry) {
            built.locationCountry = locationCountry;
            return this;
        }


        /**
         * Latitude and longitude are set separately, so a chain that sets only one leaves the
         * other as it was, which is null on a new row.
         */
        public Builder locationLatitude(Double locationLatitude) {
            built.locationLatitude = locationLatitude;
            return this;
        }


        public Builder locationLongitude(Double locationLongitude) {
            built.locationLongitude = locationLongitude;
            return this;
        }


        public Builder county(String county) {
            built.county = county;
            return this;
        }


        /**
         * Returns the wrapped or newly created instance itself; build does not write anything to
         * the database, so the caller still saves the result.
         */
        public DBUserProfile build() {
            return built;
        }
    }
}
