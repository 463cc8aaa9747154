/*
 * Holds the user's lifestyle answers as an ActiveAndroid row in the Lifestyles table, on top of
 * SyncedModel. LifestyleBuilder either starts empty or copies every answer from a LifestylesDatum
 * in its constructor; its setters then override single answers, and build returns the one row the
 * builder wrote into. Neither constructor touches the synced flag, so it changes only through
 * synced.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;

/**
 * The user's lifestyle answers (alcohol, coffee, exercise, smoking, diet) at one time.
 */
@Table(name = "Lifestyles")
public class DBLifestyle extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    @Column(name = "Alcohol")
    public Double alcohol;

    @Column(name = "Coffee")
    public Double coffee;

    /**
     * Boxed like the smoking columns, so an unanswered question is stored as null rather than zero
     * or false.
     */
    @Column(name = "ExerciseLevel")
    public Integer exerciseLevel;

    @Column(name = "SmokingEver")
    public Boolean smokingEver;

    @Column(name = "SmokingNow")
    public Boolean smokingNow;

    @Column(name = "SmokingProduct")
    public String smokingProduct;

    @Column(name = "SmokingQuantity")
    public Integer smokingQuantity;

    /**
     * smokingQuit and smokingStart are stored as strings exactly as given; nothing here parses or
     * checks them.
     */
    @Column(name = "SmokingQuit")
    public String smokingQuit;

    @Column(name = "SmokingStart")
    public String smokingStart;

    @Column(name = "Diet")
    public String diet;

    public DBLifestyle() {
        super();
    }

    public static class LifestyleBuilder {
        private final DBLifestyle built = new DBLifestyle();

        /**
         * Starts from an empty row with every answer null.
         */
        public LifestyleBuilder() {
        }

        /** Starts from the answers of a lifestyle as the API gives it, diet from its custom part. */
        public LifestyleBuilder(LifestylesDatum datum) {
            // Each answer is copied as is, so a null from the datum stays null in the row.
            built.time = datum.getTime();
            built.expirationTime = datum.getExpirationTime();
            built.alcohol = datum.getAlcohol();
            built.coffee = datum.getCoffee();
            built.exerciseLevel = datum.getExerciseLevel();
            built.smokingEver = datum.getSmokingEver();
            built.smokingNow = datum.getSmokingNow();
            built.smokingProduct = datum.getSmokingProduct();
            built.smokingQuantity = datum.getSmokingQuantity();
            built.smokingQuit = datum.getSmokingQuit();
            built.smokingStart = datum.getSmokingStart();
            // The diet answer sits in the datum's custom part; when that part is absent diet is
            // null, which avoids a NullPointerException from calling getDiet on null.
            built.diet = datum.getCustom() == null ? null : datum.getCustom().getDiet();
        }

        public LifestyleBuilder time(String time) {
            built.time = time;
            return this;
        }

        public LifestyleBuilder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public LifestyleBuilder alcohol(Double alcohol) {
            built.alcohol = alcohol;
            return this;
        }

        public LifestyleBuilder coffee(Double coffee) {
            built.coffee = coffee;
            return this;
        }

        public LifestyleBuilder exerciseLevel(Integer exerciseLevel) {
            built.exerciseLevel = exerciseLevel;
            return this;
        }

        public LifestyleBuilder smokingEver(Boolean smokingEver) {
            built.smokingEver = smokingEver;
            return this;
        }

        public LifestyleBuilder smokingNow(Boolean smokingNow) {
            built.smokingNow = smokingNow;
            return this;
        }

        public LifestyleBuilder smokingProduct(String smokingProduct) {
            built.smokingProduct = smokingProduct;
            return this;
        }

        public LifestyleBuilder smokingQuantity(Integer smokingQuantity) {
            built.smokingQuantity = smokingQuantity;
            return this;
        }

        public LifestyleBuilder smokingQuit(String smokingQuit) {
            built.smokingQuit = smokingQuit;
            return this;
        }

        public LifestyleBuilder smokingStart(String smokingStart) {
            built.smokingStart = smokingStart;
            return this;
        }

        public LifestyleBuilder diet(String diet) {
            built.diet = diet;
            return this;
        }

        /**
         * A row made from a LifestylesDatum keeps SyncedModel's value for synced unless this is
         * called.
         */
        public LifestyleBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * returned row.
         */
        public DBLifestyle build() {
            return built;
        }
    }
}
