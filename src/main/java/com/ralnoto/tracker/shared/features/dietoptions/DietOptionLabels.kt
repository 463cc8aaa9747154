package com.ralnoto.tracker.shared.features.dietoptions

import android.content.Context
import com.mitefen.R
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionPlaceholder
import com.ralnoto.tracker.shared.network.models.LifestylesModel

class DietOptionLabels(context: Context) {

    val pescatarianLabel: String = context.getString(R.string.diet_options_pescatarian)
    val veganLabel: String       = context.getString(R.string.diet_options_vegan)
    val vegetarianLabel: String  = context.getString(R.string.diet_options_vegetarian)
    val noneLabel: String        = context.getString(R.string.common_none)
    private val selectLabel: String = context.getString(R.string.common_select)

    fun selectLabelFor(@Suppress("UNUSED_PARAMETER") dietOptionsSelectDomainModel: DietOptionPlaceholder) = selectLabel

    /**
     * Any text that matches none of the three diet labels becomes "none", including the None label
     * itself.
     */
    fun toDomainValue(uiValue: String): String = when (uiValue) {
        pescatarianLabel -> "pescatarian"
        veganLabel -> "vegan"
        vegetarianLabel -> "vegetarian"
        else -> "none"
    }

    /**
     * Unknown values fall back to the Select prompt rather than None, so only an explicit "none"
     * shows the None label.
     */
    fun toUiLabel(@LifestylesModel.Custom.DietType domainValue: String) = when (domainValue) {
        "pescatarian" -> pescatarianLabel
        "vegetarian"  -> vegetarianLabel
        "vegan"       -> veganLabel
        "none"        -> noneLabel
        else          -> selectLabel
    }
}
