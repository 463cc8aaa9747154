/*
 * Inflates layouts under Robolectric to check that each one yields its expected binding class,
 * that a bound variable and a changed listener reach their views, and that an included layout's
 * binding runs together with its outer binding. Two tests call mapper classes directly through
 * reflection: the module's DataBinderMapperImpl, to check how it validates root tags, and the
 * app-level androidx DataBinderMapperImpl, to check tag and variable-id lookups. Every inflation
 * goes through one themed context, so the theme attributes used in the layouts resolve.
 */
package com.ralnoto.tracker.legacy.databinding

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.mitefen.R
import com.ralnoto.tracker.legacy.BR
import com.ralnoto.tracker.legacy.model.beans.Parameter
import com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mappers and the binding classes they build.
 */
@RunWith(RobolectricTestRunner::class)
class BindingMapperTest {

    // The app theme, as the screens that inflate these layouts have it.
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.appTheme)
    /**
     * Built from the themed wrapper, so every layout inflated here resolves attributes against
     * appTheme.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Loads the module's generated mapper by name and calls its no-argument constructor, so
     * getDataBinder can be called without going through DataBindingUtil; each call returns a new
     * instance.
     */
    private fun legacyMapper() =
        Class.forName("com.ralnoto.tracker.legacy.DataBinderMapperImpl").getDeclaredConstructor().newInstance() as DataBinderMapper

    /**
     * Depth-first in child order, so texts come out in layout order; views that are neither a
     * TextView nor a ViewGroup add nothing.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyLayoutTheMapperNamesInflatesToItsBinding() {
        // Maps each layout resource id to the simple name its inflated binding must have at
        // runtime; most names do not come from the layout's file name (screen_store gives
        // RecyclerBindingImpl).
        val expected = mapOf(
            R.layout.activities_details_layout to "FrameScrollSpinnerBindingImpl",
            R.layout.activity_create_challenges to "ChallengePagerBindingImpl",
            R.layout.activity_enter_code to "SettingsFormBinding",
            R.layout.activity_legal_notice to "LegalNoticeScrollBinding",
            R.layout.activity_my_lifestyle_questions to "RadioOptionsBindingImpl",
            R.layout.activity_notifications to "RelativeListTextBinding",
            R.layout.activity_splits_map to "FrameRelativeBinding",
            R.layout.articles_carousel_layout to "PagerBindingImpl",
            R.layout.coach_chat_date_header_view to "SingleTextBindingImpl",
            R.layout.coach_chat_fragment_layout to "ContentListBinding",
            R.layout.coach_details_layout to "ProfileBindingImpl",
            R.layout.coach_goals_unified_view_fragment_layout to "RecyclerRefreshBindingImpl",
            R.layout.create_challenge_first_fragment to "RadioChoiceBindingImpl",
            R.layout.create_challenge_fourth_fragment to "EditImageCirclesBindingImpl",
            R.layout.create_challenge_second_fragment to "FormBindingImpl",
            R.layout.create_challenge_third_fragment to "OptionsBindingImpl",
            R.layout.footer_view to "ProgressFrameBinding",
            R.layout.fragment_group_challenges to "ScrollPagerBindingImpl",
            R.layout.fragment_me_sleep_graph to "ScrollStatsBinding",
            R.layout.fragment_sleep_header_layout to "SleepDashboardBinding",
            R.layout.general_workout_manual_entry_layout to "ScrollFormBindingImpl",
            R.layout.goals_carousel_layout to "ProgressPagerBindingImpl",
            R.layout.header_chart to "HeaderChartBindingImpl",
            R.layout.header_group_members to "GroupDetailBindingImpl",
            R.layout.header_view to "TextBannerBindingImpl",
            R.layout.header_view_w_link to "ScreenLayoutBindingImpl",
            R.layout.item_blood_value to "CheckBoxTextBindingImpl",
            R.layout.item_group_challenge to "ActivityTypeItemBindingImpl",
            R.layout.item_group_layout to "TextItemBindingImpl",
            R.layout.item_news_stream to "CardListItemBinding",
            R.layout.item_news_stream_comment to "ImageTextRowBindingImpl",
            R.layout.item_sleep_layout to "RelativeTextStackBinding",
            R.layout.item_social_friends to "IconTextBindingImpl",
            R.layout.item_user_layout to "IconToggleBindingImpl",
            R.layout.layout_add_blood_value to "EditFormBindingImpl",
            R.layout.layout_add_bloodpressure_value to "LayoutAddBloodpressureValueBindingImpl",
            R.layout.layout_add_bloodwork_value to "LayoutAddBloodworkValueBindingImpl",
            R.layout.layout_add_weight_value to "LayoutAddWeightValueBindingImpl",
            R.layout.lifestyle_activities_my_workouts_layout to "FramedListBindingImpl",
            R.layout.more_manual_entry_values_layout to "TableFormBindingImpl",
            R.layout.more_workout_manual_entry_layout to "ManualEntryBindingImpl",
            R.layout.save_cancel_btn_layout to "ButtonBarBindingImpl",
            R.layout.screen_about_app to "ScrollableTextBinding",
            R.layout.screen_another_coach_goals to "RecyclerListBindingImpl",
            R.layout.screen_coach_goals_list to "SwipeListBinding",
            R.layout.screen_coach_goals_list_with_no_data to "RefreshListBindingImpl",
            R.layout.screen_coach_settings to "ListBindingImpl",
            R.layout.screen_live_map to "RecyclerChildBindingImpl",
            R.layout.screen_me_quality_of_life_questions to "ListViewBinding",
            R.layout.screen_me_timeline to "ExpandableListPageBindingImpl",
            R.layout.screen_membership_management to "ButtonPanelBindingImpl",
            R.layout.screen_steps to "ScreenStepsBindingImpl",
            R.layout.screen_store to "RecyclerBindingImpl",
            R.layout.screen_web_view_default to "WebViewPageBindingImpl",
            R.layout.setting_edit_text to "SettingEditTextBindingImpl",
            R.layout.setting_select to "SettingSelectBinding",
            R.layout.setting_switch to "SwitchSettingBindingImpl",
            R.layout.settings_connection_init to "ButtonGridBinding",
            R.layout.single_article_category_layout to "SingleArticleCategoryLayoutBindingImpl",
            R.layout.sleep_dashboard_layout to "ContentTextBindingImpl",
            R.layout.tab_app_about to "ScrollTextsBindingImpl"
        )
        for ((layout, cls) in expected) {
            val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, layout, null, false)
            // The layout's entry name is the failure message, so a mismatch names the layout; a
            // null binding fails here with a null class name rather than at the !! below.
            assertEquals(context.resources.getResourceEntryName(layout), cls, binding?.javaClass?.simpleName)
            // Runs one binding pass with every variable still unset, so binding code that throws
            // on missing values fails the test.
            binding!!.executePendingBindings()
        }
    }

    @Test
    fun aBoundVariableReachesItsView() {
        // Per the table, item_group_layout inflates to TextItemBindingImpl.
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.item_group_layout, null, false)!!

        // setVariable returns true only when the layout declares this variable, so false would
        // mean BR.name is unknown to it.
        assertTrue(binding.setVariable(BR.name, "Runners"))
        // Bindings are applied lazily; without this pass the TextView would still be empty when
        // read.
        binding.executePendingBindings()

        // The layout must hold exactly one TextView, and that view shows the bound name.
        assertEquals(listOf("Runners"), textViews(binding.root).map { it.text.toString() })
    }

    @Test
    fun aRowBindingHoldsEachTextViewUnderItsOwnId() {
        val binding: ImageTextRowBinding = DataBindingUtil.inflate(inflater, R.layout.item_news_stream_comment, null, false)!!

        // Both fields must be backed by their own ids, in the order title, then detail.
        assertEquals(listOf(R.id.row_title, R.id.row_detail), listOf(binding.titleView.id, binding.detailView.id))
    }

    @Test
    fun aSelectSettingTakesTheModelsNewClickListener() {
        val binding: SelectSettingBinding = DataBindingUtil.inflate(inflater, R.layout.setting_select, null, false)!!
        // A Parameter with an empty option list is enough to build the model; the second
        // constructor argument is null.
        val model = SelectSettingViewModel(Parameter().apply { name = "Unit"; options = emptyList() }, null)
        binding.setModel(model)
        binding.executePendingBindings()
        // View has no getter for its click listener, so the listener installed by the first pass
        // is read from the shadow.
        val first = shadowOf(binding.valueText).onClickListener

        // Signals only the clickListener property, so the next pass re-reads just that value from
        // the model.
        model.notifyPropertyChanged(BR.clickListener)
        binding.executePendingBindings()

        // The view must now hold a different listener object than after the first pass.
        assertNotSame(first, shadowOf(binding.valueText).onClickListener)
    }

    @Test
    fun anIncludedLayoutIsBoundWithItsOuterBinding() {
        // Per the comment below, this layout wraps a values table and the included save and cancel
        // bar.
        val outer: ViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.more_workout_manual_entry_layout, null, false)!!
        // Drains the main looper, so work posted during inflation is done before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // ScrollView > content LinearLayout > [values table, save/cancel buttons]
        val content = (outer.root as ViewGroup).getChildAt(0) as ViewGroup
        // getBinding returns the binding attached to the included root view, or null if none was
        // built for it.
        val buttons = DataBindingUtil.getBinding<ViewDataBinding>(content.getChildAt(1))
        assertNotNull(buttons)

        // Marks every expression of the outer binding dirty; the next assert confirms the flag is
        // set.
        outer.invalidateAll()
        assertTrue(outer.hasPendingBindings())
        // An included binding hands executePendingBindings to its containing binding, so running
        // the child must clear the outer's pending work too.
        buttons!!.executePendingBindings()

        assertFalse(outer.hasPendingBindings())
    }

    @Test
    fun theButtonBarNamesEachButtonByItsId() {
        // Uses the typed binding, so each button is reached through its generated field.
        val buttons: ButtonBarBinding = DataBindingUtil.inflate(inflater, R.layout.save_cancel_btn_layout, null, false)!!

        assertEquals(R.id.positiveButton, buttons.positiveButton.id)
        assertEquals(R.id.negativeButton, buttons.negativeButton.id)
    }

    @Test
    fun anActivityContentIsBoundToItsLayout() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Replaces the content of a plain activity with the inflated layout and returns its
        // binding.
        val binding: ViewDataBinding = DataBindingUtil.setContentView(activity, R.layout.screen_store)

        assertTrue(binding is RecyclerBindingImpl)
        // The binding's root must be the first child of the content frame, which shows it became
        // the activity's content rather than a detached view.
        assertEquals(binding.root, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun theMapperChecksTheRootTagOfALayoutItKnows() {
        val mapper = legacyMapper()
        val root = FrameLayout(context)
        // This mapper does not know fragment_profile, so it returns null instead of throwing.
        assertNull(mapper.getDataBinder(null, root, R.layout.fragment_profile))
        try {
            // A known layout whose root has no tag must throw a RuntimeException with exactly the
            // message below.
            mapper.getDataBinder(null, root, R.layout.screen_store)
            fail("an untagged root was bound")
        } catch (e: RuntimeException) {
            assertEquals("view must have a tag", e.message)
        }
        // A tag of another layout, in the "layout/<name>_0" form that generated layouts put on
        // their roots.
        root.tag = "layout/screen_steps_0"
        try {
            // IllegalArgumentException is a RuntimeException; this catch uses the narrower type,
            // so the mismatch case must throw exactly this kind, with a message that names the
            // requested layout.
            mapper.getDataBinder(null, root, R.layout.screen_store)
            fail("a root of another layout was bound")
        } catch (e: IllegalArgumentException) {
            assertTrue(e.message!!.contains("screen_store"))
        }
    }

    @Test
    fun tagsAndVariableIdsResolveThroughTheAppMapper() {
        // The constructor is made accessible first, so reflection can call it whatever its
        // visibility.
        val app = Class.forName("androidx.databinding.DataBinderMapperImpl").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as DataBinderMapper

        // The lookup goes by the tag text, which differs from the layout's entry name.
        assertEquals(R.layout.screen_about_app, app.getLayoutId("layout/screen_about_fenveria_0"))
        // A tag built from the resource entry name is unknown to the mapper and gives 0.
        assertEquals(0, app.getLayoutId("layout/screen_about_app_0"))
        assertEquals("viewModel", app.convertBrIdToString(BR.viewModel))
        // No mapper claims fragment_profile, so DataBindingUtil returns null, which matches the
        // null from getDataBinder above.
        assertNull(DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_profile, null, false))
    }
}
