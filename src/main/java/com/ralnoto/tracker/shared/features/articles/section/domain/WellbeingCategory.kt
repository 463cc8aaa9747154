/*
 * Lists seven wellbeing categories, each paired with its lowercase snake_case string in value.
 */
package com.ralnoto.tracker.shared.features.articles.section.domain

enum class WellbeingCategory(val value: String) {
    ACTIVITY("activity"),
    NUTRITION("nutrition"),
    SLEEP("sleep"),
    MINDFULNESS("mindfulness"),
    PHYSICAL_HEALTH("physical_health"),
    MENTAL_WELLBEING("mental_wellbeing"),
    SELF_CONTROL("self_control")
}
