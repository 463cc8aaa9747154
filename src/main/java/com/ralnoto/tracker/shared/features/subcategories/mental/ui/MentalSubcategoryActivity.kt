/*
 * Supplies the shared subcategory screen with what differs for mental wellbeing. It names the
 * injector call for this activity and the view model class to create. It also gives the toolbar
 * title and a screen name built from a prefix string, a space and the mental wellbeing name.
 */
package com.ralnoto.tracker.shared.features.subcategories.mental.ui

import com.mitefen.R
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity

/**
 * Hosts the mental subcategory score and related content.
 */
class MentalSubcategoryActivity : SubcategoryBaseActivity<MentalSubcategoryViewModel>() {

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectMentalSubcategory(this)
    }

    override val viewModelClass: Class<MentalSubcategoryViewModel> =
        MentalSubcategoryViewModel::class.java

    override val toolbarTitle: String get() = getString(R.string.wheel_mental_wellbeing_title)

    override val screenName: String get() =
        getString(R.string.screen_name_prefix) +
            " " + getString(R.string.screen_name_mental_wellbeing)
}
