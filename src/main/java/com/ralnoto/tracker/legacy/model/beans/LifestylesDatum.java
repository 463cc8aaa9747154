/*
 * Lifestyle answers: alcohol, coffee, exercise level, smoking history and a nested custom diet,
 * plus ids, times and links. The AsString methods turn the nullable numbers into form text, with
 * "" for a missing answer. The copy constructor seeds a new entry from an earlier one. Equality
 * and hashing look only at exerciseLevel and custom, so entries that differ in drinks or smoking
 * still compare equal.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;

import java.text.NumberFormat;
import java.util.List;

public class LifestylesDatum {
    public String id;
    public String time;
    public String modificationTime;
    public String expirationTime;
    /**
     * Boxed numbers and flags: null means not answered, which the AsString methods turn into "".
     */
    public Double alcohol;
    public Double coffee;
    public Integer exerciseLevel;
    public Boolean smokingEver;
    public Boolean smokingNow;
    public String smokingProduct;
    public Integer smokingQuantity;
    public String smokingQuit;
    public String smokingStart;
    /**
     * Primitive ints with no setters: they start at 0, the copy constructor skips them, and they
     * are set only through the public fields.
     */
    public int minSmokingQuantity;
    public int maxSmokingQuantity;
    public LifestylesDatum.Custom custom;
    public Boolean valid;
    public List<Link> links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Double getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(Double alcohol) {
        this.alcohol = alcohol;
    }

    public Double getCoffee() {
        return coffee;
    }

    public void setCoffee(Double coffee) {
        this.coffee = coffee;
    }

    public Integer getExerciseLevel() {
        return exerciseLevel;
    }

    public void setExerciseLevel(Integer exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }

    public Boolean getSmokingEver() {
        return smokingEver;
    }

    public void setSmokingEver(Boolean smokingEver) {
        this.smokingEver = smokingEver;
    }

    public Boolean getSmokingNow() {
        return smokingNow;
    }

    public void setSmokingNow(Boolean smokingNow) {
        this.smokingNow = smokingNow;
    }

    public String getSmokingProduct() {
        return smokingProduct;
    }

    public void setSmokingProduct(String smokingProduct) {
        this.smokingProduct = smokingProduct;
    }

    public Integer getSmokingQuantity() {
        return smokingQuantity;
    }

    public void setSmokingQuantity(Integer smokingQuantity) {
        this.smokingQuantity = smokingQuantity;
    }

    public String getSmokingQuit() {
        return smokingQuit;
    }

    public void setSmokingQuit(String smokingQuit) {
        this.smokingQuit = smokingQuit;
    }

    public String getSmokingStart() {
        return smokingStart;
    }

    public void setSmokingStart(String smokingStart) {
        this.smokingStart = smokingStart;
    }

    public LifestylesDatum.Custom getCustom() {
        return custom;
    }

    public void setCustom(LifestylesDatum.Custom custom) {
        this.custom = custom;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    /**
     * Maps each product to its lowercase wire string, so PIPE gives "pipe"; the datum itself
     * stores that string, not the enum.
     */
    public enum SmokingProduct {
        CIGARETTE("cigarette"), CIGAR("cigar"), PIPE("pipe"), SMOKELESS("smokeless");

        private final String value;

        SmokingProduct(String value) {
            this.value = value;
        }

        /** The value sent and stored as smokingProduct. */
        public String getValue() {
            return value;
        }
    }

    /**
     * Custom answers holding a diet string; they are compared by value, so two datums with equal
     * diets can match in equals.
     */
    public static class Custom {
        public String diet;

        public Custom() {
        }

        public Custom(String diet) {
            this.diet = diet;
        }

        public String getDiet() {
            return diet;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Custom)) {
                return false;
            }
            // Objects.equals treats two null diets as equal, and hashCode gives 0 for a null diet,
            // so both methods stay in step.
            return java.util.Objects.equals(diet, ((Custom) o).diet);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(diet);
        }
    }

    /** Cups as a whole number, "" when not answered. */
    public String getCoffeeAsString() {
        // intValue truncates toward zero: 2.9 cups gives "2", and 0.5 gives "0".
        return coffee == null ? "" : String.valueOf(coffee.intValue());
    }

    /** Drinks with the picker's half steps, in the API locale the form parses them back in, "" when not answered. */
    public String getAlcoholAsString() {
        // A new NumberFormat is made on each call, with its default of at most three fraction
        // digits and no trailing zeros: 2.0 gives "2", and 1.5 gives "1.5" or "1,5" depending on
        // that locale's decimal separator.
        return alcohol == null ? "" : NumberFormat.getInstance(AppLocale.getApiSupportedLanguage()).format(alcohol);
    }

    /**
     * String.valueOf on the boxed value: 12 gives "12", and null gives "".
     */
    public String getSmokingQuantityAsString() {
        return smokingQuantity == null ? "" : String.valueOf(smokingQuantity);
    }

    /**
     * Leaves every boxed field null and the two quantity limits at 0.
     */
    public LifestylesDatum() {
    }

    /** A copy of the answers and the time of other; the custom answers are shared. */
    public LifestylesDatum(LifestylesDatum other) {
        // other must not be null. id, modificationTime, expirationTime, valid, links and the
        // quantity limits are not copied, so the copy starts with null ids and links and with
        // limits of 0.
        this.time = other.time;
        this.exerciseLevel = other.exerciseLevel;
        this.alcohol = other.alcohol;
        this.coffee = other.coffee;
        this.smokingEver = other.smokingEver;
        this.smokingNow = other.smokingNow;
        this.smokingProduct = other.smokingProduct;
        this.smokingQuantity = other.smokingQuantity;
        this.smokingQuit = other.smokingQuit;
        this.smokingStart = other.smokingStart;
        // This is the same Custom object, not a new one: setting the diet on either entry changes
        // both.
        this.custom = other.custom;
    }

    /** Equal when the exercise level and the custom answers are equal. */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass such as LifestyleResult compare equal to a plain datum with
        // the same exercise level and custom answers.
        if (!(o instanceof LifestylesDatum)) {
            return false;
        }
        LifestylesDatum other = (LifestylesDatum) o;
        return java.util.Objects.equals(exerciseLevel, other.exerciseLevel) && java.util.Objects.equals(custom, other.custom);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike; changing
        // exerciseLevel or custom after the entry is put into a HashSet or used as a HashMap key
        // breaks lookup.
        return java.util.Objects.hash(exerciseLevel, custom);
    }

    /** Smallest daily quantity the quantity picker offers. */
    public int getMinSmokingQuantity() {
        return minSmokingQuantity;
    }

    /** Largest daily quantity the quantity picker offers. */
    public int getMaxSmokingQuantity() {
        return maxSmokingQuantity;
    }
}
