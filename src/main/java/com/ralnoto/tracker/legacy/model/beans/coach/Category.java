package com.ralnoto.tracker.legacy.model.beans.coach;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.Settings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A coach message category as the REST API names it. Leaf entries carry their own string; group
 * entries join their children's strings with commas. The order of the first entries is the
 * ordinal the coach screen picks its title by.
 */
public enum Category {
    FENVERIA("fenveria"),
    MENTAL("mental"),
    FENVERIA_ALL(FENVERIA, MENTAL),

    MOVEMENT("movement"),
    NUTRITION("nutrition"),
    SOCIAL("social"),
    LIFESTYLE("lifestyle"),
    STRESS("stress"),
    SLEEP("sleep"),
    SMOKING("smoking"),
    LIFESTYLE_ALL(LIFESTYLE, STRESS, SLEEP, SMOKING),

    BODY("body"),
    MEDICAL("medical"),
    BODY_ALL(BODY, MEDICAL),

    KNOWLEDGE_QUIZ("quiz"),
    FINANCIAL("financial"),
    TODAY("today"),

    MINDFULNESS("mindfulness"),
    ACTIVITY("activity"),
    INDULGENCES("indulgences"),

    ONBOARDING("onboarding"),
    PHYSICAL_HEALTH("physicalhealth"),
    MENTAL_WELLBEING("mentalwellbeing"),
    ASSESSMENT_INITIAL("assessment_initial"),
    ASSESSMENT_NUTRITION("assessment_nutrition"),
    ASSESSMENT_ACTIVITY("assessment_activity"),
    ASSESSMENT_SLEEP("assessment_sleep"),
    ASSESSMENT_INDULGENCES("assessment_indulgences"),
    ASSESSMENT_MINDFULNESS("assessment_mindfulness"),
    ASSESSMENT_PHYSICALHEALTH("assessment_physicalhealth"),
    ASSESSMENT_MENTALWELLBEING("assessment_mentalwellbeing"),
    ASSESSMENT_ALL(ASSESSMENT_INITIAL, ASSESSMENT_NUTRITION, ASSESSMENT_ACTIVITY, ASSESSMENT_SLEEP,
            ASSESSMENT_INDULGENCES, ASSESSMENT_MINDFULNESS, ASSESSMENT_PHYSICALHEALTH, ASSESSMENT_MENTALWELLBEING),

    /** The categories goals are set in. */
    GOALS_CATEGORIES(ACTIVITY, NUTRITION, SLEEP, MINDFULNESS, INDULGENCES, FINANCIAL),
    /** Every goal category, the quiz too; filters treat it as matching any goal. */
    ALL_GOALS_CATEGORIES(ACTIVITY, NUTRITION, SLEEP, MINDFULNESS, INDULGENCES, FINANCIAL, KNOWLEDGE_QUIZ),

    /**
     * Every coach category; FINANCIAL only when the setting shows it. Computed once, when the enum
     * is initialised.
     */
    ALL_COACH_CATEGORIES(allCoachCategories());

    private final String categoryString;
    private final Category[] includedCategories;

    Category(String categoryString) {
        this.categoryString = categoryString;
        this.includedCategories = new Category[0];
    }

    Category(Category... categories) {
        StringBuilder builder = new StringBuilder();
        for (Category category : categories) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(category.categoryString);
        }
        this.categoryString = builder.toString();
        this.includedCategories = categories;
    }

    private static Category[] allCoachCategories() {
        List<Category> list = new ArrayList<>(Arrays.asList(FENVERIA, MENTAL, MOVEMENT, NUTRITION, LIFESTYLE,
                STRESS, SLEEP, SMOKING, BODY, MEDICAL));
        if (Settings2.showCoachFinancialCategory()) {
            list.add(FINANCIAL);
        }
        return list.toArray(new Category[0]);
    }

    public String getCategoryString() {
        return categoryString;
    }

    /** The leaf categories a group stands for; a leaf stands for itself. */
    public Category[] getIncludedCategories() {
        return includedCategories.length == 0 ? new Category[]{this} : includedCategories.clone();
    }

    /** Exact match on the category string; null when none matches. */
    @Nullable
    public static Category getCategory(@Nullable String categoryString) {
        for (Category category : values()) {
            if (category.categoryString.equals(categoryString)) {
                return category;
            }
        }
        return null;
    }

    /** The category of the string, ALL_COACH_CATEGORIES when none matches. */
    public static Category getCoachCategory(@Nullable String categoryString) {
        Category category = getCategory(categoryString);
        return category != null ? category : ALL_COACH_CATEGORIES;
    }

    /** The category of the string, ALL_GOALS_CATEGORIES when none matches. */
    public static Category getGoalsCategory(@Nullable String categoryString) {
        Category category = getCategory(categoryString);
        return category != null ? category : ALL_GOALS_CATEGORIES;
    }

    /** The goal categories shown; FINANCIAL only when the setting shows it. */
    public static List<Category> getGoalsCategoriesList() {
        List<Category> list = new ArrayList<>();
        for (Category category : GOALS_CATEGORIES.includedCategories) {
            if (category != FINANCIAL || Settings2.showCoachFinancialCategory()) {
                list.add(category);
            }
        }
        return list;
    }

    public static List<Category> getAllGoalsCategoriesList() {
        return new ArrayList<>(Arrays.asList(ALL_GOALS_CATEGORIES.includedCategories));
    }
}
