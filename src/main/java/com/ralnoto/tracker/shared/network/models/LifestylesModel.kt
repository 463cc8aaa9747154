package com.ralnoto.tracker.shared.network.models

import androidx.annotation.StringDef

data class LifestylesModel(
    val time: String? = null,
    val smokingNow: Boolean? = null,
    val custom: Custom? = null
) {
    /**
     * Lifestyle values the app keeps for itself, such as the diet.
     */
    data class Custom(@DietType val diet: String? = null) {
        @StringDef("none", "vegetarian", "vegan", "pescatarian")
        @Retention(AnnotationRetention.SOURCE)
        annotation class DietType
    }
}
