/*
 * Supplies the shared subcategory screen with what differs for indulgences. It names the injector
 * call for this activity and the view model class to create. It also gives the toolbar title and a
 * screen name built from a prefix string, a space and the indulgences name.
 */
package com.ralnoto.tracker.shared.features.subcategories.indulgences.ui

import com.mitefen.R
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity

/**
 * Hosts the indulgences subcategory screen.
 */
class IndulgencesSubcategoryActivity : SubcategoryBaseActivity<IndulgencesSubcategoryViewModel>() {

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectIndulgencesSubcategory(this)
    }

    override val viewModelClass: Class<IndulgencesSubcategoryViewModel> =
        IndulgencesSubcategoryViewModel::class.java

    override val toolbarTitle: String get() = getString(R.string.wheel_indulgences_title)

    override val screenName: String get() =
        getString(R.string.screen_name_prefix) + " " + getString(R.string.screen_name_indulgences)
}
