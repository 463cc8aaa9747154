/*
 * Configures the shared subcategory base activity for the mindfulness screen. It supplies the view
 * model class to create, the toolbar title and a screen name made of a prefix and the mindfulness
 * name joined by one space, and it routes injection to the mindfulness entry point.
 */
package com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui

import com.mitefen.R
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity

class MindfulnessSubcategoryActivity : SubcategoryBaseActivity<MindfulnessSubcategoryViewModel>() {

    override val viewModelClass: Class<MindfulnessSubcategoryViewModel>
        get() = MindfulnessSubcategoryViewModel::class.java

    override val toolbarTitle: String
        get() = getString(R.string.wheel_mindfulness_title)

    override val screenName: String
        get() = getString(R.string.screen_name_prefix) + " " + getString(R.string.screen_name_mindfulness)

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectMindfulnessSubcategory(this)
    }
}
