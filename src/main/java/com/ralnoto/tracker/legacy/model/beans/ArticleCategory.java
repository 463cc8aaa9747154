package com.ralnoto.tracker.legacy.model.beans;


/**
 * Holds a category's origin id, name and theme key, and orders categories by name.
 */
public class ArticleCategory implements Comparable<ArticleCategory> {
    public String originId;
    public String name;
    public String themeKey;

    public String getOriginId() {
        return originId;
    }

    public String getName() {
        return name;
    }

    public String getThemeKey() {
        return themeKey;
    }

    /**
     * Orders categories by name; a missing name sorts first.
     */
    @Override
    public int compareTo(ArticleCategory other) {
        // Names are compared with String.compareTo, which is case-sensitive. For example, "apple"
        // sorts after "Zebra" because lowercase letters come later. Passing null as other throws
        // NullPointerException.
        String a = name != null ? name : "";
        String b = other.name != null ? other.name : "";
        return a.compareTo(b);
    }
}
