/*
 * Exercises the Me, health score, body, sleep, lifestyle and overview screens under Robolectric
 * against a local backend. Each test launches a real activity and polls with waitFor until a view,
 * a view model's LiveData or the backend's stored data reaches the expected state. Reads of stored
 * data go through held, which signs in over HTTP on every call. The helpers confirmLatestDialog,
 * pick, showTileAndPostWeight and dashboardTile drive dialogs and set up or read the dashboard
 * tiles. Tests that touch the goals cache clear CacheManager themselves, since it outlives a
 * single test.
 */
package com.ralnoto.tracker.legacy.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.network.client.Backend
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.mitefen.R
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.callbacks.Predicate
import com.ralnoto.tracker.legacy.dialogs.NumberPickerDialog
import com.ralnoto.tracker.legacy.holders.MetricType
import com.ralnoto.tracker.legacy.model.MessageDataHolder
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.request.WeightRequest
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.GoalUtils
import com.ralnoto.tracker.legacy.utils.MessageHelper
import com.ralnoto.tracker.legacy.utils.UnitFormatter
import com.ralnoto.tracker.legacy.view.BullsEyeView
import com.ralnoto.tracker.legacy.view.viewpager.CachedPagerAdapter
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardRegularItemUiModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardUiModel
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineUiModel
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeUiModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryUiModel
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import com.ralnoto.tracker.shared.features.sessions.model.SessionsSectionUiModel
import com.ralnoto.tracker.shared.network.features.programs.ProgramRepository
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment
import com.github.mikephil.charting.charts.BarChart
import com.ralnoto.tracker.legacy.features.sleeps.LocalSleepTableActivity
import health.PlainSdkPreferences
import health.post
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** The Me, health score, body, sleep and dashboard jobs, signed in to the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HealthJobsTest {

    /**
     * Shared by the rule chain, by held (which builds its requests from backend.url), by the post
     * call in the goal test and by the offline test, which stops its server partway through.
     */
    private val backend = Backend(signIn = true)

    /**
     * RuleChain sets up the outer rule first, so preferences exist before the database, and the
     * backend starts last; teardown runs in reverse order.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(PlainSdkPreferences()).around(ActiveAndroidDatabase()).around(backend)

    /**
     * The Robolectric application, used to build intents and view models and to read strings
     * outside any activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 200 times, about 20 seconds in all: it drains the main looper, then returns the
     * first non-null result of what, or null once the attempts run out. Callers turn a false
     * condition into null with takeIf so it counts as not ready yet. Exceptions from what are not
     * caught, so one failed check ends the test instead of being retried.
     */
    private fun <T> waitFor(what: () -> T?): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The return inside let leaves waitFor itself, because repeat is inline, so polling
            // ends at the first value.
            what()?.let { return it }
            // The pause gives background threads, such as network calls and their callbacks, time
            // to post work for the next idle to run.
            Thread.sleep(100)
        }
        return null
    }

    /**
     * Collects, depth first, the text of every TextView (EditText included) under view, in child
     * order. Views that are neither text nor groups add nothing, so a page with no text yields an
     * empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The items the stand-in holds in one of the user's collections. */
    private fun held(path: String): JsonArray {
        // Signs in with the password grant on every call, so each read gets a fresh token. A
        // non-200 answer or a body without "data" throws, which waitFor passes on as a failure.
        val client = OkHttpClient()
        val form = FormBody.Builder().add("grant_type", "password")
            .add("username", Backend.EMAIL).add("password", Backend.PASSWORD).build()
        // The token endpoint returns JSON whose access_token is then sent as a Bearer header on
        // the data request.
        val token = client.newCall(Request.Builder().url(backend.url + "/oauth2/token").post(form).build())
            .execute().body()!!.string()
        val access = JsonParser.parseString(token).asJsonObject["access_token"].asString
        val body = client.newCall(Request.Builder().url(backend.url + path).header("Authorization", "Bearer $access").build())
            .execute().body()!!.string()
        // Only the "data" array of the response is returned; any other fields are dropped.
        return JsonParser.parseString(body).asJsonObject.getAsJsonArray("data")
    }

    /**
     * Presses the positive button of the most recent dialog. The cast fails if that dialog is not
     * a framework AlertDialog.
     */
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the click's posted work, such as the next dialog appearing, before the
        // caller moves on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun meScreenShowsTheStoredScoreAndItsComponents() {
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()
        val activity = controller.get()

        // The total score fills in after loading, so the wait is on non-empty text. The lifestyle
        // component is read without waiting because it is expected to be filled by the same
        // update.
        assertEquals("652", waitFor { activity.findViewById<TextView>(R.id.hsValueTv)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        assertEquals("630", activity.findViewById<TextView>(R.id.hsLifestyleValueTv).text.toString())
        controller.destroy()
    }

    @Test
    fun meScreenListsTheJoinedProgramSession() {
        // blockingAwait makes the join reach the backend before the screen loads, so the first
        // load already includes the session.
        ProgramRepository().joinProgramSession("ps31", "p3").blockingAwait()
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()
        val sections = controller.get().findViewById<RecyclerView>(R.id.meSectionsRecyclerView)

        // the sessions section's nested list lays out its row once the outer list shows the section
        val title = waitFor {
            // indexOfFirst gives -1 while the section is absent, and takeIf drops it. Scrolling is
            // repeated on each attempt because the nested list only creates its rows after the
            // outer list binds that position.
            controller.get().viewModel.mePageItems.value?.indexOfFirst { it is SessionsSectionUiModel }?.takeIf { it >= 0 }?.let { sections.scrollToPosition(it) }
            controller.get().findViewById<RecyclerView>(R.id.programSessionsRv)?.findViewById<TextView>(R.id.programSessionTitleTv)
        }
        assertEquals("Park gate walk", title!!.text.toString())
        controller.destroy()
    }

    @Test
    fun meMenuButtonOpensTheDrawerWhosePickOpensItsScreen() {
        val activity = Robolectric.buildActivity(MeSectionsActivity::class.java).setup().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.meToolbarContainer)

        activity.findViewById<View>(R.id.meMenuButton).performClick()
        // the drawer slides in computeScroll, which a draw pass calls
        assertNotNull(waitFor { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.LEFT).takeIf { it } })
        val list = activity.findViewById<ListView>(ViewIds.drawerListView)
        // Clicks the fourth row (position 3, id 3) of the drawer's list, with no row view.
        list.performItemClick(null, 3, 3)

        // The drawer is stepped again on each attempt. nextStartedActivity removes the intent it
        // returns from Robolectric's queue, so it is read only once it exists.
        val started = waitFor { drawer.computeScroll(); shadowOf(activity).nextStartedActivity }
        assertEquals(SocialActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun meScreenShowsTheLastSyncOfTheConnectedTracker() {
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()

        // The sync row is read from the view model's list rather than from views, so it does not
        // need to be scrolled into place.
        val lastSync = waitFor { controller.get().viewModel.mePageItems.value?.filterIsInstance<LastSyncTimeUiModel>()?.firstOrNull() }
        assertEquals("Garmin", lastSync!!.trackerLabel)
        controller.destroy()
    }

    @Test
    fun partnerProgramOfTheSleepScreenOpensItsDetails() {
        val activity = Robolectric.buildActivity(SleepSubcategoryActivity::class.java).setup().get()
        // Waits for the programs list to lay out its first row. Before that, getChildAt returns
        // null.
        val row = waitFor { activity.findViewById<RecyclerView>(R.id.programsSectionRv)?.getChildAt(0) }!!

        row.performClick()
        // The intent that the click recorded is used to launch the details screen, because
        // Robolectric does not start the next activity by itself.
        val details = Robolectric.buildActivity(PartnerContentDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertNotNull(waitFor { details.findViewById<TextView>(R.id.partnerContentDetailsTitleTv)?.takeIf { it.text.toString() == "Sleep better" } })
    }

    @Test
    fun sleepAssessmentRefusesHoursOutOfRangeThenHoldsTheAnswer() {
        val intent = Intent(app, AssessmentActivity::class.java).putExtra("category", Category.ASSESSMENT_SLEEP)
        val list = Robolectric.buildActivity(AssessmentActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.vnh_list)
        // isShown waits until the question's input is visible, not only inflated.
        val input = waitFor { list.findViewById<TextView>(R.id.user_input)?.takeIf { it.isShown } }!!

        // the question asks 3 to 12 hours
        input.text = "20"
        shadowOf(Looper.getMainLooper()).idle()
        // With 20, outside the 3 to 12 range, the done button must stay disabled.
        assertFalse(list.findViewById<View>(R.id.done_button).isEnabled)
        input.text = "7"
        list.findViewById<View>(R.id.done_button).performClick()

        // The answer is checked on the backend: message a001 must be marked completed with its
        // first input's response equal to 7.
        val answer = waitFor { held("/users/1/messages?ids=a001")[0].asJsonObject.takeIf { it["completed"].asBoolean } }
        assertEquals(7.0, answer!!.getAsJsonArray("inputs")[0].asJsonObject["response"].asDouble, 0.0)
    }

    @Test
    fun assessmentKeepsOneCoachFragmentWhenRecreated() {
        val intent = Intent(app, AssessmentActivity::class.java).putExtra("category", Category.ASSESSMENT_SLEEP)
        // recreate destroys the activity and builds it again from saved state, as after a
        // configuration change.
        val controller = Robolectric.buildActivity(AssessmentActivity::class.java, intent).setup().recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // The count is 1 only if the recreated activity reuses the restored fragment. If it adds
        // another one, the count becomes 2.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it.id == R.id.fragment_container })
        controller.destroy()
    }

    @Test
    fun activityScreenShowsAnOverachievedGoalAtItsTarget() {
        // six walking days of the five the goal asks
        post(backend, "/users/1/messages/g001", """{"objectives": [{"key": "walk-days", "value": 6.0, "targetValue": 5.0}]}""")
        // The objective is posted before the screen opens, so the first load already sees 6 of 5.
        val controller = Robolectric.buildActivity(ActivitySubcategoryActivity::class.java).setup()

        val goal = waitFor { controller.get().viewModel.sectionsLiveData.value?.filterIsInstance<LinkAction>()?.firstOrNull { it.label == "Walk 30 minutes a day" } }
        // The progress text is expected to end with the target, 5, in both places, not the 6 that
        // was achieved.
        assertTrue(goal!!.progress(app).endsWith(" 5 5"))
        controller.destroy()
    }

    @Test
    fun subscoreComparisonShowsTheSleepSubscoreOfTheLatestScore() {
        val me = Robolectric.buildActivity(MeSectionsActivity::class.java).setup().get()
        // the Me page's refresh has stored the latest score with its subscores
        waitFor { me.findViewById<TextView>(R.id.hsValueTv)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        // The Me activity above is left open; only its refresh is needed to store the score this
        // screen reads.
        val intent = SubscoreComparisonActivity.createIntent(app, Category.ASSESSMENT_SLEEP)
        val activity = Robolectric.buildActivity(SubscoreComparisonActivity::class.java, intent).setup().get()

        // The dialog fragment is found by its class's simple name as the tag, and its view exists
        // only after it is shown, hence the polling.
        val today = waitFor {
            activity.supportFragmentManager.findFragmentByTag(SubscoreComparisonDialogFragment::class.java.simpleName)
                ?.view?.findViewById<TextView>(R.id.subscoreTodayScoreTv)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals("657", today)
    }

    @Test
    fun lifestyleScreenShowsTheSubscoresOfTheLatestScore() {
        val activity = Robolectric.buildActivity(LifestyleActivity::class.java).setup().get()

        // valueLeft stays 0 until the subscores arrive, so a positive value marks the first load.
        val bullsEye = waitFor { activity.findViewById<BullsEyeView>(R.id.bullsEye)?.takeIf { it.valueLeft > 0 } }
        // sleep, movement, depression and nutrition, in tens
        assertEquals(listOf(65, 60, 61, 58), listOf(bullsEye!!.valueLeft, bullsEye.valueTop, bullsEye.valueRight, bullsEye.valueBottom))
        // the score chart takes the first load too, which comes before the screen's window is drawn
        assertNotNull(waitFor { activity.findViewById<BarChart>(R.id.chart)?.data?.takeIf { it.yMax == 630f } })
    }

    @Test
    fun restingHeartRateOutOfRangeIsRefusedThenPosted() {
        val intent = BodyActivity.addValueIntent(app, MetricType.RESTING_HEART_RATE)
        // The intent opens the body screen straight on the resting heart rate entry form.
        val activity = Robolectric.buildActivity(BodyActivity::class.java, intent).setup().get()
        val rate = waitFor { activity.findViewById<EditText>(R.id.second_input) }!!
        // Clicking the first field opens one dialog, then a second after the first is confirmed.
        // Both are accepted with their positive buttons before the rate is typed.
        activity.findViewById<View>(R.id.first_input).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirmLatestDialog()
        confirmLatestDialog()

        rate.setText("300")
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.findViewById<Toolbar>(ViewIds.toolbar).menu
        // A rate of 300 is out of range, so the toolbar's save item is disabled.
        assertFalse(menu.findItem(ViewIds.actionSave).isEnabled)
        rate.setText("58")
        shadowOf(Looper.getMainLooper()).idle()
        // performIdentifierAction runs the save item as if it were tapped.
        menu.performIdentifierAction(ViewIds.actionSave, 0)

        // Success is read from the backend's heart rates: any entry whose resting value is 58.
        assertNotNull(waitFor { held("/users/1/heartrates").firstOrNull { it.asJsonObject["resting"].asInt == 58 } })
    }

    @Test
    fun healthScoreDetailsShowTheWeekDeltaAndTheTimeline() {
        val controller = Robolectric.buildActivity(HsDetailsActivity::class.java).setup()

        val week = waitFor {
            controller.get().viewModel.uiModelsLiveData.value?.filterIsInstance<HsSummaryUiModel>()?.firstOrNull()?.summaryWeekSection
        }
        // The week summary's total change is expected to be +12.
        assertEquals(12, week!!.totalDelta)
        // the timeline's page charts the held scores
        controller.get().findViewById<RecyclerView>(R.id.hsDetailsRv).scrollToPosition(5)
        // Position 5 is expected to hold the timeline. Its chart has one entry per stored score,
        // two here.
        assertNotNull(waitFor { controller.get().findViewById<LineChart>(R.id.mpLineChart)?.data?.dataSets?.firstOrNull()?.takeIf { it.entryCount == 2 } })
        controller.destroy()
    }

    @Test
    fun healthScoreSummaryDaysCountBackFromToday() {
        val controller = Robolectric.buildActivity(HsDetailsActivity::class.java).setup()

        val days = waitFor {
            controller.get().viewModel.uiModelsLiveData.value?.filterIsInstance<HsSummaryUiModel>()?.firstOrNull()?.summaryDaySection
        }
        // the held scores are of yesterday (+12) and the day before (-4); today has none yet
        assertEquals(listOf(0, 12, -4), days!!.take(3).map { it.totalDelta })
        controller.destroy()
    }

    @Test
    fun healthScoreDetailsReloadedOfflineKeepTheScreen() {
        val controller = Robolectric.buildActivity(HsDetailsActivity::class.java).setup()
        // Finds the timeline's position in the view model's list, so the scroll does not depend on
        // a fixed index.
        val timeline = waitFor { controller.get().viewModel.uiModelsLiveData.value?.indexOfFirst { it is HsTimelineUiModel }?.takeIf { it >= 0 } }
        controller.get().findViewById<RecyclerView>(R.id.hsDetailsRv).scrollToPosition(timeline!!)
        assertNotNull(waitFor { controller.get().findViewById<LineChart>(R.id.mpLineChart)?.data?.dataSets?.firstOrNull()?.takeIf { it.entryCount == 2 } })
        // the network is gone when the user retries: the new list has no timeline, the other sections stay
        backend.server.stop()
        // With the server stopped, this reload cannot reach the network. The wait is on the first
        // list without a timeline, and the summary must still be in it.
        controller.get().viewModel.loadSections()
        val items = waitFor { controller.get().viewModel.uiModelsLiveData.value?.takeIf { items -> items.none { it is HsTimelineUiModel } } }
        assertTrue(items!!.any { it is HsSummaryUiModel })
        controller.destroy()
    }

    @Test
    fun healthScoreSummaryIsEmptyWhileThePlaceholdersShow() {
        // a view model that has not loaded yet holds only the loading placeholders
        val days = HsDetailsViewModel(app).summaryDaySectionLiveData
        // LiveData from transformations only computes a value while it has an active observer. An
        // empty observer is enough to make it compute.
        days.observeForever {}
        assertNull(days.value)
    }

    @Test
    fun enteredWeightIsPostedOnceItIsInRange() {
        val intent = BodyActivity.addValueIntent(app, MetricType.WEIGHT)
        val controller = Robolectric.buildActivity(BodyActivity::class.java, intent).setup()
        val activity = controller.get()
        // The weight form's fields are named in camelCase, unlike the heart rate form's snake_case
        // fields.
        val weight = waitFor { activity.findViewById<EditText>(R.id.fourthInput) }!!
        activity.findViewById<View>(R.id.firstInput).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Same two dialog confirmations as in the heart rate test, opened by the first field.
        confirmLatestDialog()
        confirmLatestDialog()

        weight.setText("999")
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.findViewById<Toolbar>(ViewIds.toolbar).menu
        // 999 is out of range and keeps save disabled. 81.5 then enables it, which is checked
        // before saving.
        assertFalse(menu.findItem(ViewIds.actionSave).isEnabled)
        weight.setText("81.5")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.findItem(ViewIds.actionSave).isEnabled)
        menu.performIdentifierAction(ViewIds.actionSave, 0)

        // Any stored weight whose mass is exactly 81.5 counts.
        assertNotNull(waitFor { held("/users/1/weights").firstOrNull { it.asJsonObject["mass"].asDouble == 81.5 } })
        controller.destroy()
    }

    @Test
    fun sleepEntryAsksForEmptyFieldsThenPostsTheSleep() {
        val controller = Robolectric.buildActivity(SleepManualEntryActivity::class.java).setup()
        val activity = controller.get()
        val save = waitFor { activity.findViewById<View>(R.id.saveButton) }!!

        // Saving with empty fields shows the fill-all-fields toast and posts nothing.
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(StringIds.fillAllFields), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.minutesInput).setText("2")
        save.performClick()

        val sleeps = waitFor { held("/users/1/sleeps").takeIf { it.size() > 0 } }
        // The message is the whole array, or "null" if the wait timed out, so a failure shows what
        // the backend holds.
        assertEquals(sleeps.toString(), 2, sleeps!![0].asJsonObject["awoken"].asInt)
        controller.destroy()
    }

    /** Puts the dashboard item in the Me page's tiles and posts a weight of mass, as the weight form does. */
    private fun showTileAndPostWeight(item: Int, mass: Double) {
        // Saving an order with a single id makes that tile the only one shown.
        AppPreferences(app).saveItemsOrder(listOf(item))
        // blockingFirst waits for the post to finish, so the screen opened next finds the weight
        // stored. The time is now, formatted in UTC.
        ApiService.getInstance().addWeightWithFlag(WeightRequest.WeightRequestBuilder()
            .time(DateUtil.formatUtc(Date())).mass(mass).source("Mitefen").build(), false).blockingFirst()
    }

    /** The Me page's dashboard tile whose value shows text, if it is there yet. */
    private fun dashboardTile(me: MeSectionsActivity, text: String) =
        me.viewModel.mePageItems.value?.filterIsInstance<DashboardUiModel>()?.firstOrNull()
            ?.items?.filterIsInstance<DashboardRegularItemUiModel>()?.firstOrNull { it.value.contains(text) }

    @Test
    fun dashboardWeightTileShowsTheLatestWeight() {
        // Tile id 7 is the one expected to show weight.
        showTileAndPostWeight(7, 68.4)
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()

        // The value may show with a unit, so the tile is matched on containing "68.4".
        assertNotNull(waitFor { dashboardTile(controller.get(), "68.4") })
        controller.destroy()
    }

    @Test
    fun dashboardBmiTileShowsTheBmiOfAnEnteredWeight() {
        // Tile id 8 shows BMI: 1.68 squared is 2.8224, and 70 / 2.8224 is about 24.80, shown as
        // 24.8.
        showTileAndPostWeight(8, 70.0)
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()

        // 70 kg over the seeded height of 1.68 m
        assertNotNull(waitFor { dashboardTile(controller.get(), "24.8") })
        controller.destroy()
    }

    /**
     * 0.996 m is 99.6 cm, which rounds to 100 cm. The formatter must carry that into the metres
     * and show 42 m.
     */
    @Test
    fun dashboardAscentJustUnderAWholeMetreShowsThatMetre() {
        // the ascent tile's text for 41.996 m, not 41 m and 100 cm after the point
        assertEquals("42 " + app.getString(R.string.unit_meters), UnitFormatter.formatMeasurementPair(41.996, app.resources))
    }

    @Test
    fun todayCardWeightTileOfTheOverviewShowsTheLatestWeight() {
        // Same setup as the Me tile test, but the value is read from the overview's pager.
        showTileAndPostWeight(7, 83.2)
        val controller = Robolectric.buildActivity(MeOverviewActivity::class.java).setup()

        // the pager opens on its today page, whose tiles its measure lays out
        val pager = controller.get().findViewById<ViewPager>(R.id.dashboardPager)
        // The pager's adapter hands back page views. The current page's text is searched for the
        // weight.
        val value = waitFor { texts((pager.adapter as CachedPagerAdapter).getItem(pager.currentItem) as View).firstOrNull { "83.2" in it } }
        assertNotNull(value)
        controller.destroy()
    }

    @Test
    fun deletingEveryTodayCardInEditModeNotifiesTheRowsItShows() {
        // visible() attaches the activity to a window, so the lists are laid out and have view
        // holders to click.
        val controller = Robolectric.buildActivity(MeOverviewActivity::class.java).setup().visible()
        val pager = controller.get().findViewById<ViewPager>(R.id.dashboardPager)
        val list = ((pager.adapter as CachedPagerAdapter).getItem(pager.currentItem) as View).findViewById<RecyclerView>(R.id.card_me_button_recyclerView)
        controller.get().findViewById<View>(R.id.me_edit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The adapter is taken after edit mode is on, and all later clicks go to it.
        val adapter = list.adapter!!
        // the rows the list knows of: the count it started with, moved by what the adapter notifies
        var rows = adapter.itemCount
        // Keeps a count that changes only through notifications. If the adapter removes rows
        // without notifying, the count and itemCount diverge.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(start: Int, count: Int) { rows -= count }
            override fun onItemRangeInserted(start: Int, count: Int) { rows += count }
        })
        // The repeat count is fixed from the starting itemCount. Each pass deletes the card at
        // position 0, leaving one tile beyond the cards.
        repeat(adapter.itemCount - 1) {
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.TOGGLE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the add tile and the empty tile
        assertEquals(2, adapter.itemCount)
        // Every removal and insertion must have been notified, so the observer's count matches the
        // adapter's real size.
        assertEquals(adapter.itemCount, rows)
        controller.destroy()
    }

    @Test
    fun todayCardsOfTheOverviewLeaveOutASavedIdOfNoCard() {
        // Id 0 is a known card; 42 has no card and must be skipped rather than crash or add a row.
        AppPreferences(app).saveItemsOrder(listOf(0, 42))
        val controller = Robolectric.buildActivity(MeOverviewActivity::class.java).setup().visible()
        val pager = controller.get().findViewById<ViewPager>(R.id.dashboardPager)
        // The list is read at once, without waiting, because the cards come from the saved order.
        val list = ((pager.adapter as CachedPagerAdapter).getItem(pager.currentItem) as View).findViewById<RecyclerView>(R.id.card_me_button_recyclerView)

        // the sleep card alone
        assertEquals(listOf(0), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
        controller.destroy()
    }

    @Test
    fun aGoalRemovedFromTheCachedGoalsIsNotServedAgain() {
        // A fresh start of the app: no goals list cached by an earlier test of this class.
        CacheManager.instance.clear()
        // Each call fetches goals that are not completed, and may be served from the cache.
        val goals = { CoachMessageRepository.getInstance().fetchGoalsByCompletion(false).blockingFirst().data }
        // Removes g001 from the cached list under the user-goals key.
        GoalUtils.removeById(goals().first { it.id == "g001" }, AnalyticsEvent.GET_USER_GOALS)

        // the cached goals, still fresh, come without it
        assertEquals(emptyList<String>(), goals().map { it.id })
        // Cleared again so the emptied cache does not leak into later tests.
        CacheManager.instance.clear()
    }

    @Test
    fun aUserGoalTakenOutOfTheCachedGoalsMarksThemForReload() {
        // Starts from an empty cache, so the fetch below goes to the backend and caches its
        // result.
        CacheManager.instance.clear()
        val goal = CoachMessageRepository.getInstance().fetchGoalsByCompletion(false).blockingFirst().data.first { it.id == "g001" }
        // Removing a user goal through MessageHelper is expected to mark the cached goals stale
        // instead of editing them.
        MessageHelper.removeUserGoalMessage(MessageDataHolder(goal))

        // a stale entry is not read from
        assertNull(CacheManager.instance.findItem(AnalyticsEvent.GET_USER_GOALS, Predicate<Any> { true }))
    }

    @Test
    fun goalsPageOfTheOverviewListsAGoalAddedWhileTheScreenWasAway() {
        val controller = Robolectric.buildActivity(MeOverviewActivity::class.java).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.dashboardPager)
        // Page index 2 is the goals page.
        pager.currentItem = 2
        // Read again on each call because the pager can replace the page view.
        val page = { (pager.adapter as CachedPagerAdapter).getItem(2) as View }
        assertNotNull(waitFor { texts(page()).firstOrNull { it == "Walk 30 minutes a day" } })

        // Adds a goal on the backend while the screen is open but without telling the screen.
        CoachMessageRepository.getInstance().postNotificationToSelf(NotificationDatum.Builder().message("goal-bedtime").build()).blockingFirst()
        // each return reloads the page: the cached goals come first, then the refreshed ones
        val rows = { page().findViewById<RecyclerView>(R.id.card_me_button_recyclerView).adapter!!.itemCount }
        // Each pause and resume reloads the page. The wait ends when the list holds 2 rows, the
        // first goal and the added one.
        assertNotNull(waitFor { controller.pause().resume(); rows().takeIf { it == 2 } })
        controller.destroy()
    }

    @Test
    fun sleepScreenChartsTheDaySummaryAndOpensItsSleepTable() {
        // The chart's first entry is the seeded day, 7.75 hours in bed.
        val controller = Robolectric.buildActivity(MeSleepActivity::class.java).setup()
        val activity = controller.get()

        // the seeded day: 7.75 hours in bed
        assertNotNull(waitFor { activity.findViewById<BarChart>(R.id.chart)?.data?.dataSets?.firstOrNull()?.getEntryForIndex(0)?.takeIf { it.y == 7.75f } })
        // The footer opens the local sleep table. Its intent is launched by hand, as in the
        // partner test.
        activity.findViewById<View>(R.id.textStackFooterText).performClick()
        // The table reads sleeps stored locally by the sync that the summary screen starts, so it
        // is polled until they arrive.
        val table = Robolectric.buildActivity(LocalSleepTableActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // the seeded sleep of that night, stored by the sleep sync the summaries start
        assertNotNull(waitFor { texts(table.findViewById(R.id.recyclerView)).takeIf { "93%" in it } })
        controller.destroy()
    }

    @Test
    fun stressScreenChartsTheFeelingsOfTheHeldScores() {
        // Days without a score chart as 0 and are filtered out, so only the two stored feelings
        // values, 600 and 610, are compared, in order.
        val controller = Robolectric.buildActivity(StressActivity::class.java).setup()

        // the feelings components of the two seeded scores
        assertNotNull(waitFor { controller.get().findViewById<BarChart>(R.id.chart)?.data?.dataSets?.firstOrNull()
            ?.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y }.filter { it > 0 } }?.takeIf { it == listOf(600f, 610f) } })
        controller.destroy()
    }

    @Test
    fun lifestyleActivitiesHeaderShowsTheWorkoutSummary() {
        // The steps count is shown with a thousands separator: 8421 appears as "8,421".
        val controller = Robolectric.buildActivity(LifestyleActivitiesActivity::class.java).setup()

        // the seeded day's workout summary
        assertNotNull(waitFor { controller.get().findViewById<TextView>(R.id.lifestyle_steps)?.text?.toString()?.takeIf { it == "8,421" } })
        controller.destroy()
    }

    @Test
    fun lifestyleAnswersAreSavedOnceTheFormIsAnswered() {
        val activity = Robolectric.buildActivity(MeLifestyleQuestionsActivity::class.java).setup().get()
        // The save button starts disabled and is checked after the first idle.
        val save = activity.findViewById<View>(R.id.saveButton)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(save.isEnabled)

        // exercise level 2, not smoking, never smoked, 2 cups, 1.5 drinks (the alcohol picker's fourth half step)
        for (id in listOf(R.id.scale_option_three, R.id.third_question_second_option, R.id.fourth_question_first_option)) {
            activity.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        pick(activity, R.id.coffeeField, 2)
        // The alcohol picker counts in halves: value 3 is 3 × 0.5 = 1.5 drinks.
        pick(activity, R.id.alcoholField, 3)
        // Save is still disabled because the diet question is unanswered.
        assertFalse(save.isEnabled)
        activity.findViewById<View>(R.id.sixth_question_second_option).performClick() // vegetarian
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(save.isEnabled)
        save.performClick()

        // The lifestyle record is read from the backend. The diet is expected under a nested
        // "custom" object.
        val saved = waitFor { held("/users/1/lifestyles").firstOrNull()?.asJsonObject }!!
        assertEquals(2, saved["exerciseLevel"].asInt)
        assertEquals(1.5, saved["alcohol"].asDouble, 0.0)
        assertEquals("vegetarian", saved.getAsJsonObject("custom")["diet"].asString)
    }

    /** Turns the number picker a form row opens to the value and confirms it. */
    private fun pick(activity: FragmentActivity, row: Int, value: Int) {
        // The row's click shows a NumberPickerDialog, found below by its class's simple name as
        // the tag.
        activity.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag(NumberPickerDialog::class.java.simpleName) as DialogFragment).dialog!!
        // NumberPicker.setValue does not call the picker's change listener. The value counts only
        // if the dialog reads the picker when confirmed.
        dialog.findViewById<NumberPicker>(R.id.numberPicker).value = value
        // android.R.id.button3 is the neutral button of the framework's alert dialog layout. Here
        // it is pressed to confirm.
        dialog.findViewById<View>(android.R.id.button3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
