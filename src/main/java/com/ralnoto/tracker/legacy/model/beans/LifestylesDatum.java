package com.ralnoto.tracker.legacy.model.beans;


public class LifestylesDatum {
    public String smokingStart;
    public String smokingProduct;
    public Custom custom;
    public String smokingEver;
    public String smokingNow;
    public String smokingQuantity;
    public String smokingQuit;
    public String exerciseLevel;
    public String alcohol;
    public String coffee;
    public String time;
    public String coffeeAsString;
    public String alcoholAsString;
    public String modificationTime;
    public String smokingQuantityAsString;
    public String minSmokingQuantity;
    public String maxSmokingQuantity;

    public String getSmokingStart() {
        return smokingStart;
    }

    public void setSmokingStart(String smokingStart) {
        this.smokingStart = smokingStart;
    }

    public String getSmokingProduct() {
        return smokingProduct;
    }

    public void setSmokingProduct(String smokingProduct) {
        this.smokingProduct = smokingProduct;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public String getSmokingEver() {
        return smokingEver;
    }

    public void setSmokingEver(String smokingEver) {
        this.smokingEver = smokingEver;
    }

    public String getSmokingNow() {
        return smokingNow;
    }

    public void setSmokingNow(String smokingNow) {
        this.smokingNow = smokingNow;
    }

    public String getSmokingQuantity() {
        return smokingQuantity;
    }

    public void setSmokingQuantity(String smokingQuantity) {
        this.smokingQuantity = smokingQuantity;
    }

    public String getSmokingQuit() {
        return smokingQuit;
    }

    public void setSmokingQuit(String smokingQuit) {
        this.smokingQuit = smokingQuit;
    }

    public String getExerciseLevel() {
        return exerciseLevel;
    }

    public void setExerciseLevel(String exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(String alcohol) {
        this.alcohol = alcohol;
    }

    public String getCoffee() {
        return coffee;
    }

    public void setCoffee(String coffee) {
        this.coffee = coffee;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCoffeeAsString() {
        return coffeeAsString;
    }

    public void setCoffeeAsString(String coffeeAsString) {
        this.coffeeAsString = coffeeAsString;
    }

    public String getAlcoholAsString() {
        return alcoholAsString;
    }

    public void setAlcoholAsString(String alcoholAsString) {
        this.alcoholAsString = alcoholAsString;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getSmokingQuantityAsString() {
        return smokingQuantityAsString;
    }

    public void setSmokingQuantityAsString(String smokingQuantityAsString) {
        this.smokingQuantityAsString = smokingQuantityAsString;
    }

    public String getMinSmokingQuantity() {
        return minSmokingQuantity;
    }

    public void setMinSmokingQuantity(String minSmokingQuantity) {
        this.minSmokingQuantity = minSmokingQuantity;
    }

    public String getMaxSmokingQuantity() {
        return maxSmokingQuantity;
    }

    public void setMaxSmokingQuantity(String maxSmokingQuantity) {
        this.maxSmokingQuantity = maxSmokingQuantity;
    }
}
