/*
 * Collects the values a user enters while registering, from profile fields to consent switches,
 * and carries them between Android components as a Parcelable. Setters fill the object step by
 * step. writeToParcel and the Parcel constructor move most fields through a Parcel in one fixed
 * order, and CREATOR is the entry point Android uses to rebuild an instance. A map of named
 * boolean flags records agreements, and allFlagsTrue checks all of them at once. The nested Gender
 * enum maps labels to values. The fields declared near the end of the class stay in memory only.
 */
package com.ralnoto.tracker.legacy.holders;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;

import java.util.HashMap;
import java.util.Map;

public class RegistrationData implements Parcelable
{
    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor, and newArray to allocate typed arrays of the requested size.
     */
    public static final Parcelable.Creator<RegistrationData> CREATOR = new Parcelable.Creator<RegistrationData>()
    {
        @Override
        public RegistrationData createFromParcel(Parcel source)
        {
            return new RegistrationData(source);
        }

        @Override
        public RegistrationData[] newArray(int size)
        {
            return new RegistrationData[size];
        }
    };
    /**
     * Weight and height start at -1 and keep that value until a setter or the parcel supplies
     * another.
     */
    private double weight = -1;
    private boolean dirty;
    private Name name;
    private String state;
    private String postalCode;
    private String phone;
    private String phoneCountryCode;
    private String email;
    private String bio;
    private String birthday;
    private Location location;
    private Gender sex;
    private double height = -1;
    private int reservedA;
    private int reservedB;
    private int reservedC;
    private int reservedD;
    /**
     * Defaults to true, so a new instance uses metric units until setMetricUnits(false) is called.
     */
    private boolean metricUnits = true;
    private String country;
    private String city;
    private String county;
    private String facebookId;
    private String lineId;
    /**
     * Boxed so it can hold three states: true, false, or null for no answer given. writeToParcel
     * preserves the null state as well.
     */
    private Boolean consentGiven;
    /**
     * Named agreement switches, one entry per key. Putting the same key again replaces its earlier
     * value.
     */
    private Map<String, Boolean> flags = new HashMap<>();
    private boolean emailVerified;
    private boolean marketing;
    private String nickname;
    private boolean termsAccepted;
    private boolean newsletter;
    private boolean smsOptIn;
    private boolean pushEnabled;
    private boolean dataSharing;

    public RegistrationData()
    {
        // Starts with an empty Name, so getName on a new instance does not return null.
        name = new Name();
    }

    public String getBio()
    {
        return bio;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getPhoneCountryCode()
    {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode)
    {
        this.phoneCountryCode = phoneCountryCode;
    }

    public Gender getSex()
    {
        return sex;
    }

    public double getWeight()
    {
        return weight;
    }

    public boolean allFlagsTrue()
    {
        // Returns false when no flag has been put, and also when any flag is false. Example:
        // {"ToU"=true} gives true; adding another key mapped to false makes it false.
        return !flags.isEmpty() && !flags.containsValue(false);
    }

    public boolean isMetricUnits()
    {
        return metricUnits;
    }

    public void putFlag(String key, boolean value)
    {
        flags.put(key, value);
    }

    public void setBirthday(String date)
    {
        this.birthday = date;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setPushEnabled(boolean pushEnabled)
    {
        this.pushEnabled = pushEnabled;
    }

    public void setTermsAccepted(boolean termsAccepted)
    {
        this.termsAccepted = termsAccepted;
    }

    public void setSmsOptIn(boolean smsOptIn)
    {
        this.smsOptIn = smsOptIn;
    }

    public void setNewsletter(boolean newsletter)
    {
        this.newsletter = newsletter;
    }

    public void setDataSharing(boolean dataSharing)
    {
        this.dataSharing = dataSharing;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setCounty(String county)
    {
        this.county = county;
    }

    public void setMetricUnits(boolean metricUnits)
    {
        this.metricUnits = metricUnits;
    }

    public void setHeight(double height)
    {
        this.height = height;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public String getCity()
    {
        return city;
    }

    public boolean isPushEnabled()
    {
        return pushEnabled;
    }

    public void setEmailVerified(boolean verified)
    {
        this.emailVerified = verified;
    }

    public boolean isTermsAccepted()
    {
        return termsAccepted;
    }

    public void setTermsOfUseAccepted(boolean termsOfUseAccepted)
    {
        // Stores the choice in the flags map under "ToU" rather than in termsAccepted. It
        // therefore counts toward allFlagsTrue but not toward isTermsAccepted.
        putFlag("ToU", termsOfUseAccepted);
    }

    public boolean isSmsOptIn()
    {
        return smsOptIn;
    }

    public boolean isNewsletter()
    {
        return newsletter;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    public boolean isDataSharing()
    {
        return dataSharing;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setName(Name name)
    {
        this.name = name;
    }

    public void setMarketing(Boolean marketing)
    {
        // The Boolean is unboxed into a primitive field, so the argument must not be null;
        // unboxing null throws NullPointerException.
        this.marketing = marketing;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setBio(String bio)
    {
        this.bio = bio;
    }

    public String getCountry()
    {
        return country;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setSex(Gender sex)
    {
        this.sex = sex;
    }

    public String getCounty()
    {
        return county;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    public Boolean getConsentGiven()
    {
        return consentGiven;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public double getHeight()
    {
        return height;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public boolean isEmailVerified()
    {
        return emailVerified;
    }

    public String getLineId()
    {
        return lineId;
    }

    public Location getLocation()
    {
        return location;
    }

    public String getState()
    {
        return state;
    }

    public Name getName()
    {
        return name;
    }

    public boolean isMarketing()
    {
        return marketing;
    }

    public String getNickname()
    {
        return nickname;
    }

    @NonNull
    @Override
    public String toString()
    {
        // The text covers only identity and body fields. Email, phone, bio, flags and the consent
        // and opt-in values are left out.
        return "RegistrationData{" +
                "mName=" + name +
                ", nickname=" + nickname +
                ", mBirthday='" + birthday + '\'' +
                ", mLocation=" + location +
                ", mSex=" + sex +
                ", mWeight=" + weight +
                ", mHeight=" + height +
                ", mCountry='" + country + '\'' +
                ", mCity='" + city + '\'' +
                ", county='" + county + '\'' +
                ", facebookId ='" + facebookId + '\'' +
                ", lineId ='" + lineId + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        // 0 tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each write here has a matching read in the Parcel constructor at the same position.
        // Adding, removing or moving a field on one side without the other shifts every later
        // read.
        dest.writeByte(dirty ? (byte) 1 : (byte) 0);
        dest.writeParcelable(name, 0);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(bio);
        dest.writeString(birthday);
        dest.writeParcelable(location, 0);
        // Gender is written as its ordinal, or -1 when unset, so reordering the enum constants
        // changes what stored values mean.
        dest.writeInt(sex == null ? -1 : sex.ordinal());
        dest.writeDouble(weight);
        dest.writeDouble(height);
        dest.writeInt(reservedA);
        dest.writeInt(reservedB);
        dest.writeInt(reservedC);
        dest.writeInt(reservedD);
        dest.writeByte(metricUnits ? (byte) 1 : (byte) 0);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(facebookId);
        dest.writeString(lineId);
        // The whole flags map is written, including keys whose value is false.
        dest.writeMap(this.flags);
        // 1 = true, -1 = false, 0 = not set
        dest.writeByte(consentGiven != null ? (consentGiven ? (byte) 1 : (byte) -1) : (byte) 0);
        dest.writeByte(emailVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(marketing ? (byte) 1 : (byte) 0);
        dest.writeString(nickname);
        dest.writeByte(termsAccepted ? (byte) 1 : (byte) 0);
        dest.writeByte(newsletter ? (byte) 1 : (byte) 0);
        dest.writeByte(smsOptIn ? (byte) 1 : (byte) 0);
        dest.writeByte(pushEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(dataSharing ? (byte) 1 : (byte) 0);
        // Written last, so it is also the last value the Parcel constructor reads.
        dest.writeString(phoneCountryCode);
    }

    protected RegistrationData(Parcel in)
    {
        // Reads follow writeToParcel one for one. For booleans, any nonzero byte means true.
        this.dirty = in.readByte() != 0;
        this.name = in.readParcelable(Name.class.getClassLoader());
        this.state = in.readString();
        this.postalCode = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.bio = in.readString();
        this.birthday = in.readString();
        this.location = in.readParcelable(Location.class.getClassLoader());
        int tmpSex = in.readInt();
        // -1 restores null. Any other value indexes Gender.values(), so 0 gives MALE and 1 gives
        // FEMALE, while a value outside 0..1 throws ArrayIndexOutOfBoundsException.
        this.sex = tmpSex == -1 ? null : Gender.values()[tmpSex];
        this.weight = in.readDouble();
        this.height = in.readDouble();
        this.reservedA = in.readInt();
        this.reservedB = in.readInt();
        this.reservedC = in.readInt();
        this.reservedD = in.readInt();
        this.metricUnits = in.readByte() != 0;
        this.country = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.facebookId = in.readString();
        this.lineId = in.readString();
        // Entries go into the map created by the field initializer, which is already in place when
        // the constructor body runs.
        in.readMap(this.flags, ClassLoader.getSystemClassLoader());
        byte tmpConsentGiven = in.readByte();
        // 0 gives null, 1 gives true, and any other byte, such as -1, gives false.
        this.consentGiven = tmpConsentGiven == 0 ? null : tmpConsentGiven == 1;
        this.emailVerified = in.readByte() != 0;
        this.marketing = in.readByte() != 0;
        this.nickname = in.readString();
        this.termsAccepted = in.readByte() != 0;
        this.newsletter = in.readByte() != 0;
        this.smsOptIn = in.readByte() != 0;
        this.pushEnabled = in.readByte() != 0;
        this.dataSharing = in.readByte() != 0;
        this.phoneCountryCode = in.readString();
    }

    /**
     * Each constant carries a lowercase label used to match text input.
     */
    public enum Gender
    {
        MALE("male"), FEMALE("female");
        private String label;

        Gender(String label)
        {
            this.label = label;
        }

        public static int indexFromLabel(String label)
        {
            // A case-insensitive match on "male" returns 0. Any other text, including null,
            // returns 1, so unknown labels map to FEMALE's index.
            return MALE.getLabel().equalsIgnoreCase(label) ? 0 : 1;
        }

        public static Gender fromLabel(String label)
        {
            // Follows the same rule as indexFromLabel: "male" in any case gives MALE, and
            // everything else, null included, gives FEMALE.
            return MALE.getLabel().equalsIgnoreCase(label) ?
                    MALE :
                    FEMALE;
        }

        public String getLabel()
        {
            return label;
        }

    }

    // Values of the registration form that are kept for this screen only; they are not written to
    // the parcel.
    private String password;
    private String address;
    private double latitude;
    private double longitude;
    private boolean locationEnabled;
    private boolean formValid;
    private String referralCode;
    private boolean privacyAccepted;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setLocationEnabled(boolean locationEnabled)
    {
        this.locationEnabled = locationEnabled;
    }

    public void setFormValid(boolean formValid)
    {
        this.formValid = formValid;
    }

    public void setReferralCode(String referralCode)
    {
        this.referralCode = referralCode;
    }

    public void setPrivacyAccepted(boolean privacyAccepted)
    {
        this.privacyAccepted = privacyAccepted;
    }

    public boolean hasEmail()
    {
        // A null or zero-length email counts as absent. Text made only of spaces counts as
        // present.
        return email != null && !email.isEmpty();
    }
}
