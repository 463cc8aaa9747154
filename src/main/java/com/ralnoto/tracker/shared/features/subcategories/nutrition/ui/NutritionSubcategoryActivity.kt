/*
 * Configures the shared subcategory base activity for the nutrition screen. It supplies the view
 * model class to create, the toolbar title and a screen name made of a prefix and the nutrition
 * name joined by one space, and it routes injection to the nutrition entry point.
 */
package com.ralnoto.tracker.shared.features.subcategories.nutrition.ui

import com.mitefen.R
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity

class NutritionSubcategoryActivity : SubcategoryBaseActivity<NutritionSubcategoryViewModel>() {

    override val viewModelClass: Class<NutritionSubcategoryViewModel>
        get() = NutritionSubcategoryViewModel::class.java

    override val toolbarTitle: String
        get() = getString(R.string.wheel_nutrition_title)

    override val screenName: String
        get() = getString(R.string.screen_name_prefix) + " " + getString(R.string.screen_name_nutrition)

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectNutritionSubcategory(this)
    }
}
