package com.ralnoto.tracker.legacy.model.beans;


/**
 * Holds a theme's key and name, and orders themes by name.
 */
public class ArticleTheme implements Comparable<ArticleTheme> {
    public String key;
    public String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Orders themes by name; a missing name sorts first.
     */
    @Override
    public int compareTo(ArticleTheme other) {
        // The comparison is case-sensitive. The key is ignored, so two themes with the same name
        // compare as equal.
        String a = name != null ? name : "";
        String b = other.name != null ? other.name : "";
        return a.compareTo(b);
    }
}
