/*
 * Maps each wheel sector key to the subcategory screen it opens, launching that screen through
 * SubcategoryBaseActivity.launch with the host activity and the target activity class. Each of the
 * seven branches calls the same launcher and differs only in the class passed.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.app.Activity
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey

object SectorNavigator {
    /**
     * Starts the screen from hostActivity and returns nothing, so the caller cannot tell which
     * screen opened.
     */
    fun navigate(hostActivity: Activity, wheelSectorKey: SectorKey) {
        when (wheelSectorKey) {
            // Keys map in order, first to seventh: body, nutrition, indulgences, activity,
            // mindfulness, sleep and mental; for example, SectorKey.ThirdSectorKey opens
            // IndulgencesSubcategoryActivity.
            SectorKey.FirstSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                BodySubcategoryActivity::class.java
            )
            SectorKey.SecondSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                NutritionSubcategoryActivity::class.java
            )
            SectorKey.ThirdSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                IndulgencesSubcategoryActivity::class.java
            )
            SectorKey.FourthSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                ActivitySubcategoryActivity::class.java
            )
            SectorKey.FifthSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                MindfulnessSubcategoryActivity::class.java
            )
            SectorKey.SixthSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                SleepSubcategoryActivity::class.java
            )
            SectorKey.SeventhSectorKey -> SubcategoryBaseActivity.launch(
                hostActivity,
                MentalSubcategoryActivity::class.java
            )
        }
    }
}
