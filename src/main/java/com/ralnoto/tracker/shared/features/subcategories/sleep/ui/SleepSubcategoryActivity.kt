/*
 * Hosts the sleep subcategory screen on the shared subcategory base: it injects itself through the
 * UI injector and turns navigation events from its view model into screen launches via
 * SleepDestinationNavigator.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui

import android.os.Bundle

import com.mitefen.R
import app.di.factory.UiInjector

import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity

class SleepSubcategoryActivity : SubcategoryBaseActivity<SleepSubcategoryViewModel>() {

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectSleepSubcategory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a non-null result of consume() triggers navigation; the host activity and
        // screenName are handed to the navigator as launcher and analytics title.
        viewModel.sleepNavigationEvents.observe(this) { event ->
            event.consume()?.let {
                SleepDestinationNavigator.navigate(this, screenName, it)
            }
        }
    }

    /**
     * Joins the sleep screen name and the shared suffix with one space; the same string becomes
     * the analytics title for navigation.
     */
    override val screenName: String
        get() = getString(R.string.sleep_screen_name) + " " + getString(R.string.subcategory_screen_name_suffix)

    override val toolbarTitle: String
        get() = getString(R.string.wheel_sleep_title)
    override val viewModelClass: Class<SleepSubcategoryViewModel>
        get() = SleepSubcategoryViewModel::class.java
}
