/*
 * Lists the program categories, each paired with a lowercase string held in label.
 */
package com.ralnoto.tracker.shared.features.programs.domain

enum class ProgramCategory(val label: String) {
    ACTIVITY("activity"),
    NUTRITION("nutrition"),
    SLEEP("sleep"),
    MINDFULNESS("mindfulness"),
    PHYSICAL_HEALTH("physical_health"),
    MENTAL_WELLBEING("mental_wellbeing"),
    SELF_CONTROL("self_control")
}
