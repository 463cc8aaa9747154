/*
 * Shows the coach-messages screen for one assessment category, which is passed in and read back
 * through the "category" intent extra. start launches the activity with a custom enter animation,
 * and finish plays the matching exit animation. onCreate runs in a fixed order: inject
 * dependencies, apply the theme, log a screen event, inflate the layout, set up the toolbar, then
 * add the fragment on first creation only. Injection must come first because the theme and
 * tracking steps use the lateinit fields it fills.
 */
package com.ralnoto.tracker.shared.features.assessment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.fragments.coach.CoachMessagesFragment
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.FragmentTransactions
import com.mitefen.R
import app.theme.ThemeManager
import app.di.factory.AppComponent

import javax.inject.Inject

class AssessmentActivity : EventBusActivity() {

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var brandManager: ThemeManager

    companion object {
        /**
         * The category is stored as a Serializable extra under "category", and both
         * showCategoryFragment and trackCoachScreen read it back by that key. Calling
         * overridePendingTransition right after startActivity sets the enter animation for this
         * launch only.
         */
        fun start(activity: Activity, category: Category = Category.ASSESSMENT_ALL) {
            val intent = Intent(activity, AssessmentActivity::class.java).apply {
                putExtra("category", category)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter_anim, android.R.anim.fade_out)
        }
    }

    /**
     * The transition is set after super.finish so this close uses fade_in with exit_anim, the
     * reverse of the pair used in start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.exit_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectAssessment(this)
        // Runs before setContentView, so any theme it sets is in place when the layout is
        // inflated.
        brandManager.applyBrandTheme(this)
        trackCoachScreen()
        setContentView(R.layout.activity_assessment)
        setupToolbar()
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            showCategoryFragment()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_icon)
            setHomeButtonEnabled(true)
            title = getString(R.string.assessment_screen_title)
        }

        // The navigation click goes through the overridden finish, so the back arrow also plays
        // the exit animation.
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun showCategoryFragment() {
        // A missing extra falls back to ASSESSMENT_ALL, the same default that start uses.
        val category = intent.getSerializableExtra("category") as Category?
            ?: Category.ASSESSMENT_ALL

        // The category is passed twice, and the boolean is true only for the seven listed
        // categories. For example, ASSESSMENT_SLEEP gives true and ASSESSMENT_ALL gives false.
        FragmentTransactions.commitSafely(
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, CoachMessagesFragment.newInstanceForReply(
                category, category, false, category == Category.ASSESSMENT_NUTRITION || category == Category.ASSESSMENT_ACTIVITY || category == Category.ASSESSMENT_SLEEP || category == Category.ASSESSMENT_INDULGENCES || category == Category.ASSESSMENT_MINDFULNESS || category == Category.ASSESSMENT_PHYSICALHEALTH || category == Category.ASSESSMENT_MENTALWELLBEING
            ))
        )
    }

    private fun trackCoachScreen() {
        // Unlike showCategoryFragment there is no default here: a missing extra, or
        // ASSESSMENT_ALL, falls to the else branch as null and no event is sent.
        val category = intent.getSerializableExtra("category") as Category?
        val screenName = when (category) {
            Category.ASSESSMENT_NUTRITION -> R.string.nutrition_settings_screen_title
            Category.ASSESSMENT_ACTIVITY -> R.string.activity_settings_screen_title
            Category.ASSESSMENT_SLEEP -> R.string.sleep_settings_screen_title
            Category.ASSESSMENT_INDULGENCES -> R.string.indulgences_settings_screen_title
            Category.ASSESSMENT_MINDFULNESS -> R.string.mindfulness_settings_screen_title
            Category.ASSESSMENT_PHYSICALHEALTH -> R.string.physical_health_settings_screen_title
            Category.ASSESSMENT_MENTALWELLBEING -> R.string.mental_wellbeing_settings_screen_title
            else -> null
        }
        screenName ?.let {
            // Three strings joined by single spaces, with the category title in the middle. The
            // same text fills both rootActivityName and screenTitle.
            val screen = getString(R.string.LHC_assessment_screen_title) + " "+ getString(it) + " " + getString(R.string.coach_session_title)
            analytics.trackScreenEvent(
                ScreenEvent.WOL_SUBCATEGORY_COACH_SCREEN_CREATED,
                TrackingState().apply {
                    rootActivityName = screen
                    screenTitle = screen
                })
        }
    }
}
