/*
 * One health-score record holding a total score, components and subscores, a delta and
 * explanations. getDataByType turns a Type into one float by picking the total, a component or a
 * subscore, and returns 0 where that part is absent.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
import java.util.List;

public class DatumHealthScores {
    public Subscores subscores;
    public Components components;
    public String id;
    public String time;
    public String date;
    public Double score;
    public Delta delta;
    public String type;
    public List<Explanation> explanations;
    public List<Link> links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Delta getDelta() {
        return delta;
    }

    public void setDelta(Delta delta) {
        this.delta = delta;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Explanation> getExplanations() {
        return explanations;
    }

    public void setExplanations(List<Explanation> explanations) {
        this.explanations = explanations;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Lower-case wire strings for the score kinds. getDataByType switches on the constant itself,
     * not on the string.
     */
    public enum Type {
        HS("hs"),
        BODY("body"),
        LIFESTYLE("lifestyle"),
        FEELINGS("feelings"),
        NUTRITION("nutrition"),
        STRESS("stress");

        private final String type;

        Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** The score of one type: the total, a component, or a subscore; 0 where this datum has none. */
    public float getDataByType(Type type) {
        // Boxed so that a missing part can be told apart from a real 0 until the last line.
        Float value = null;
        switch (type) {
            // Example: a score of 72.5 gives 72.5f, while a null score leaves value null and the
            // method returns 0.
            case HS: value = score == null ? null : score.floatValue(); break;
            // Component and subscore lookups first check their container, so a null components
            // gives 0 for BODY, LIFESTYLE and FEELINGS alike.
            case BODY: value = components == null ? null : components.getBody(); break;
            case LIFESTYLE: value = components == null ? null : components.getLifestyle(); break;
            case FEELINGS: value = components == null ? null : components.getFeeling(); break;
            case NUTRITION: value = subscores == null ? null : subscores.getNutrition(); break;
            // Any other type leaves value null, so the result is 0.
            default: break;
        }
        // Unboxes only after the null check, so no NullPointerException is thrown here.
        return value == null ? 0f : value;
    }

    public Subscores getSubscores() {
        return subscores;
    }

    public Components getComponents() {
        return components;
    }

}
