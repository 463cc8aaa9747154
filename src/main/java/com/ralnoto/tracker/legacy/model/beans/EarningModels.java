/*
 * Plain data bean for one earning model: its key, a BusinessPeriod, a MainCategoriesByKey and a
 * SubCategoriesByKey. It holds no logic of its own. The getters and setters only read and replace
 * the public fields, and any field is null until it is set.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class EarningModels {
    public SubCategoriesByKey subCategoriesByKey;
    public MainCategoriesByKey mainCategoriesByKey;
    public BusinessPeriod businessPeriod;
    public String key;

    public SubCategoriesByKey getSubCategoriesByKey() {
        return subCategoriesByKey;
    }

    public void setSubCategoriesByKey(SubCategoriesByKey subCategoriesByKey) {
        this.subCategoriesByKey = subCategoriesByKey;
    }

    public MainCategoriesByKey getMainCategoriesByKey() {
        return mainCategoriesByKey;
    }

    public void setMainCategoriesByKey(MainCategoriesByKey mainCategoriesByKey) {
        this.mainCategoriesByKey = mainCategoriesByKey;
    }

    public BusinessPeriod getBusinessPeriod() {
        return businessPeriod;
    }

    public void setBusinessPeriod(BusinessPeriod businessPeriod) {
        this.businessPeriod = businessPeriod;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
