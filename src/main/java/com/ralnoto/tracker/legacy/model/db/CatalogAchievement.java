/*
 * ActiveAndroid maps each @Column field to the named column of the CatalogAchievements table and
 * fills the fields when loading a row. The accessors only read and write the fields, and nothing
 * reaches the table until the row is saved.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One tier of an achievement of the server's catalog kept on the device: key and tier, name,
 * description, icon, category and the target value to reach.
 */
@Table(name = "CatalogAchievements")
public class CatalogAchievement extends BaseFenveriaModel {

    /**
     * This key has no unique constraint, unlike CatalogActivity's, so several rows may share one
     * key, for instance one per tier.
     */
    @Column(name = "Key")
    private String key;

    @Column(name = "Kind")
    private String kind;

    /**
     * Stored as text, so sorting on this column compares characters rather than instants.
     */
    @Column(name = "ModificationTime")
    private String modificationTime;

    @Column(name = "Name")
    private String name;

    @Column(name = "Icon")
    private String icon;

    /**
     * Boxed, so a row can hold null besides true and false; unboxing a null throws.
     */
    @Column(name = "Valid")
    private Boolean valid;

    @Column(name = "Category")
    private String category;

    /**
     * May be null, so check it before comparing or unboxing.
     */
    @Column(name = "Tier")
    private Integer tier;

    @Column(name = "Unit")
    private String unit;

    /**
     * A Double in whatever unit the unit field names; it may be null.
     */
    @Column(name = "TargetValue")
    private Double targetValue;

    @Column(name = "Description")
    private String description;

    @Column(name = "Action")
    private String action;

    /**
     * ActiveAndroid creates rows through this no-argument constructor when it loads them.
     */
    public CatalogAchievement() {
        super();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getTier() {
        return tier;
    }

    public void setTier(Integer tier) {
        this.tier = tier;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
