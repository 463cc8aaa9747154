/*
 * Hosts the activity subcategory screen. It injects its dependencies, builds the screen name and
 * toolbar title from string resources, and observes the view model's navigation results. Each
 * result it gets is handed to TrackersNavigator.
 */
package com.ralnoto.tracker.shared.features.subcategories.activity.ui

import android.os.Bundle
import app.di.factory.UiInjector
import com.mitefen.R
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator

class ActivitySubcategoryActivity : SubcategoryBaseActivity<ActivitySubcategoryViewModel>() {

    override fun injectDependencies(sharedComponent: UiInjector) {
        sharedComponent.injectActivitySubcategory(this)
    }

    override val viewModelClass = ActivitySubcategoryViewModel::class.java

    /**
     * Joins the section and subcategory names with one space; as a getter, it is rebuilt on every
     * read.
     */
    override val screenName get() = getString(R.string.screen_name_section).plus(" ").plus(getString(R.string.screen_name_subcategory))

    override val toolbarTitle get() = getString(R.string.wheel_activity_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing with this activity as owner ties the subscription to its lifecycle; only a
        // non-null result of consume() leads to navigation.
        viewModel.resultLiveData.observe(this) { dest ->
            dest.consume()?.let { destination ->
                TrackersNavigator.navigate(this, screenName, destination)
            }
        }
    }
}
