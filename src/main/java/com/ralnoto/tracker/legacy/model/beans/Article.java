package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * Holds one article: its title, its title image and article URIs, its creation date as a string,
 * and its categories.
 */
public class Article {
    public String creationDate;
    public String titleImageUri;
    public String title;
    public String articleUri;
    /**
     * categories is stored as given. It may be null when absent, and it is not sorted here.
     */
    public List<ArticleCategory> categories;

    public String getTitleImageUri() {
        return titleImageUri;
    }

    public void setTitleImageUri(String titleImageUri) {
        this.titleImageUri = titleImageUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUri() {
        return articleUri;
    }

    public void setArticleUri(String articleUri) {
        this.articleUri = articleUri;
    }

    public List<ArticleCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ArticleCategory> categories) {
        this.categories = categories;
    }

    /**
     * creationDate has only a getter, so it is set through the public field or through
     * deserialisation.
     */
    public String getCreationDate() {
        return creationDate;
    }
}
