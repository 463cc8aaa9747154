/*
 * Enumerates message categories, each with a label used as a query value. Group constants are
 * built from member constants: their label is the members' labels joined by commas, and the
 * members are kept in a private children array. The label of ALL comes from CategoryUtils during
 * enum initialization.
 */
package app.features.categories

enum class MessageCategory {
    FENVERIA("fenveria"),
    MENTAL("mental"),
    /**
     * Members must be declared above a group, because constants are created in declaration order;
     * this label becomes "fenveria,mental".
     */
    FENVERIA_ALL(FENVERIA, MENTAL),

    MOVEMENT("movement"),
    NUTRITION("nutrition"),
    SOCIAL("social"),
    LIFESTYLE("lifestyle"),
    STRESS("stress"),
    SLEEP("sleep"),
    SMOKING("smoking"),
    /**
     * Label becomes "lifestyle,stress,sleep,smoking".
     */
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

    /**
     * The Settings2 flag is read only once, when the enum class initializes, so later changes to
     * it never alter this label; SOCIAL and the group constants are not included.
     */
    ALL(CategoryUtils.getAllCategoriesString()),
    ;

    val label: String
    private val children: Array<MessageCategory>

    constructor(value: String) {
        label = value
        children = emptyArray()
    }

    /**
     * Used by group constants; the single-string constructor leaves children empty.
     */
    constructor(vararg categories: MessageCategory) {
        label = CategoryUtils.joinCategories(*categories)
        children = arrayOf(*categories)
    }
}
