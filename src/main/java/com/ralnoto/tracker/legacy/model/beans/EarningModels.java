package com.ralnoto.tracker.legacy.model.beans;


public class EarningModels {
    public String subCategoriesByKey;
    public String mainCategoriesByKey;
    public String businessPeriod;
    public String key;

    public String getSubCategoriesByKey() {
        return subCategoriesByKey;
    }

    public void setSubCategoriesByKey(String subCategoriesByKey) {
        this.subCategoriesByKey = subCategoriesByKey;
    }

    public String getMainCategoriesByKey() {
        return mainCategoriesByKey;
    }

    public void setMainCategoriesByKey(String mainCategoriesByKey) {
        this.mainCategoriesByKey = mainCategoriesByKey;
    }

    public String getBusinessPeriod() {
        return businessPeriod;
    }

    public void setBusinessPeriod(String businessPeriod) {
        this.businessPeriod = businessPeriod;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
