/*
 * Describes one configurable parameter with its current and default values and an optional list of
 * choices. The JSON key default maps to defaultValue through Gson's SerializedName, since default
 * is a Java keyword.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Parameter {
    /**
     * Primitive booleans start false and have no setters; read them through isMandatory and
     * isConstant.
     */
    public boolean mandatory;
    public boolean constant;
    public String key;
    public String type;
    public String name;
    public String description;
    public String value;
    @SerializedName("default")
    public String defaultValue;
    /**
     * May be null when no choices were given.
     */
    public List<Option> options;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }


    /**
     * getDefault and setDefault read and write the same defaultValue field as getDefaultValue and
     * setDefaultValue, so either pair can be used.
     */
    public String getDefault() {
        return defaultValue;
    }

    public void setDefault(String value) {
        this.defaultValue = value;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isConstant() {
        return constant;
    }
}
