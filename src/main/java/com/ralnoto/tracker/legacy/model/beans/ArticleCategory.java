package com.ralnoto.tracker.legacy.model.beans;


public class ArticleCategory {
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
}
