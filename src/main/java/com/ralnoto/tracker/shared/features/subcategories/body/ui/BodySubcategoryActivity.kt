/*
 * Runs the body health subcategory screen on the shared subcategory base. It supplies the
 * injection hook, the view model class and the titles, and turns destinations from the view model
 * into navigation.
 */
package com.ralnoto.tracker.shared.features.subcategories.body.ui

import android.os.Bundle
import com.mitefen.R
import app.di.factory.UiInjector
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity
import com.ralnoto.tracker.shared.features.body.navigation.BodyNavigator

class BodySubcategoryActivity
    : SubcategoryBaseActivity<BodySubcategoryViewModel>() {

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectBodySubcategory(this)
    }

    override val viewModelClass = BodySubcategoryViewModel::class.java

    override val screenName: String
        get() = "${getString(R.string.onboarding_hs_s3_hl2)} ${getString(R.string.onboarding_hs_s3_hl4)}"

    override val toolbarTitle: String get() = getString(R.string.wheel_physical_health_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is tied to this activity's lifecycle. Navigation runs only when consume()
        // returns a destination, so a null result is ignored.
        viewModel.stateLiveData.observe(this) {
            it.consume()?.let { destination -> BodyNavigator.navigate(this, destination) }
        }
    }

}
