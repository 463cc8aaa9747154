/*
 * Declares the injection surface for screens, view models, dialogs, a chart, a controller and the
 * application object. Each inject method takes one already created target and returns nothing, so
 * whatever an implementation provides must reach the target through the object itself. Instances
 * come from UiInjector.Factory.create() or AppComponent.injector(), and neither takes arguments.
 * legacyBindings() hands out a Navigator.NavigatorFactory apart from the inject calls. Most
 * screens have a pair of methods: one for the Activity, and one named with a Fragment suffix that
 * usually takes the view model.
 */
package app.di.factory

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.navigation.Navigator
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart
import com.ralnoto.tracker.shared.common.ui.dialog.ConfirmationBottomSheet
import com.ralnoto.tracker.shared.common.ui.dialog.MessageBottomSheet
import com.ralnoto.tracker.shared.common.ui.dialog.menu.BottomMenuDialogFragment
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity
import com.ralnoto.tracker.shared.features.block.dialog.BlockReportDialogFactory
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardItemsController
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineFragment
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeViewModel
import com.ralnoto.tracker.shared.features.me.ui.MePageViewModel
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.SessionDetailsViewModel
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity
import com.ralnoto.tracker.shared.features.revelation.ui.RevelationViewModel
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryDeltaDetailsFragment
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel

interface UiInjector {
    /**
     * Returns Navigator's nested NavigatorFactory type, whereas Session.storage() returns a
     * Navigator itself.
     */
    fun legacyBindings(): Navigator.NavigatorFactory
    // injectors
    fun injectDefaultDeeplinking(target: DefaultDeeplinkingActivity)
    fun injectBlockedUsersList(target: BlockedUsersListActivity)
    /**
     * Takes BlockedUsersListViewModel; most methods named with a Fragment suffix take the matching
     * view model, so pick the method by its parameter type.
     */
    fun injectBlockedUsersListFragment(target: BlockedUsersListViewModel)
    fun injectWolWelcome(target: WolWelcomeActivity)
    fun injectWhatsNew(target: WhatsNewActivity)
    fun injectWhatsNewFragment(target: WhatsNewViewModel)
    fun injectMeSections(target: MeSectionsActivity)
    fun injectMeSectionsFragment(target: MePageViewModel)
    fun injectSubscoreComparison(target: SubscoreComparisonActivity)
    /**
     * Accepts a BlockReportDialogFactory, the class AppModule.provideLegacyStorage builds but
     * returns as a DialogFactory; a caller holding only the DialogFactory type needs the concrete
     * type to call this.
     */
    fun injectLegacyStorageScreen(target: BlockReportDialogFactory)
    /**
     * Takes an actual fragment, SubscoreComparisonDialogFragment, while the next method takes the
     * view model for the same feature.
     */
    fun injectSubscoreComparisonFragment(target: SubscoreComparisonDialogFragment)
    fun injectSubscoreComparisonScreen(target: SubscoreComparisonViewModel)
    fun injectHsRevelation(target: HsRevelationActivity)
    fun injectRevelationFragment(target: RevelationViewModel)
    /**
     * The targets here follow the parameter types rather than the method names:
     * HsTimelineFragment, then LastSyncTimeViewModel.
     */
    fun injectTrackersScreen(target: HsTimelineFragment)
    fun injectTrackersItem(target: LastSyncTimeViewModel)
    /**
     * BottomMenuDialogFragment, HsTimelineChart, ConfirmationBottomSheet and MessageBottomSheet
     * are shared UI pieces rather than screen pairs, and each has its own method.
     */
    fun injectDialogCallbacks(target: BottomMenuDialogFragment)
    fun injectHsTimelineChart(target: HsTimelineChart)
    fun injectHsDetails(target: HsDetailsActivity)
    fun injectHsDetailsFragment(target: HsDetailsViewModel)
    fun injectCommonDialog(target: ConfirmationBottomSheet)
    fun injectCommonPicker(target: MessageBottomSheet)
    /**
     * The seven subcategory screens, indulgences through mindfulness, each have an Activity method
     * and a view model method named with a Fragment suffix.
     */
    fun injectIndulgencesSubcategory(target: IndulgencesSubcategoryActivity)
    fun injectIndulgencesSubcategoryFragment(target: IndulgencesSubcategoryViewModel)
    fun injectSleepSubcategory(target: SleepSubcategoryActivity)
    fun injectSleepSubcategoryFragment(target: SleepSubcategoryViewModel)
    fun injectBodySubcategory(target: BodySubcategoryActivity)
    fun injectBodySubcategoryFragment(target: BodySubcategoryViewModel)
    fun injectActivitySubcategory(target: ActivitySubcategoryActivity)
    fun injectActivitySubcategoryFragment(target: ActivitySubcategoryViewModel)
    fun injectNutritionSubcategory(target: NutritionSubcategoryActivity)
    fun injectNutritionSubcategoryFragment(target: NutritionSubcategoryViewModel)
    fun injectMentalSubcategory(target: MentalSubcategoryActivity)
    fun injectMentalSubcategoryFragment(target: MentalSubcategoryViewModel)
    fun injectMindfulnessSubcategory(target: MindfulnessSubcategoryActivity)
    fun injectMindfulnessSubcategoryFragment(target: MindfulnessSubcategoryViewModel)
    /**
     * Programs list, program details and session details follow the same Activity and view model
     * pairing.
     */
    fun injectProgramsList(target: ProgramsListActivity)
    fun injectProgramsListFragment(target: ProgramsListViewModel)
    fun injectProgramDetails(target: ProgramDetailsActivity)
    fun injectProgramDetailsFragment(target: ProgramDetailsViewModel)
    /**
     * Takes DashboardItemsController, not a fragment.
     */
    fun injectChartsFragment(target: DashboardItemsController)
    fun injectProgramSessionDetails(target: ProgramSessionDetailsActivity)
    fun injectProgramSessionDetailsFragment(target: SessionDetailsViewModel)
    /**
     * Takes HsSummaryDeltaDetailsFragment alone, with no Activity counterpart in this interface.
     */
    fun injectHsSummary(target: HsSummaryDeltaDetailsFragment)
    fun injectPartnerContentDetails(target: PartnerContentDetailsActivity)
    fun injectPartnerContentDetailsFragment(target: PartnerContentDetailsViewModel)
    /**
     * Takes the TrackerApplication instance itself, so application-level objects are injected
     * through the same interface as screens.
     */
    fun injectAppBase(target: TrackerApplication)
    fun injectAssessment(target: AssessmentActivity)
    /**
     * create() takes no arguments, so an implementation cannot receive a Context or module
     * instances through it; AppComponent.injector() is a second way to obtain a UiInjector.
     */
    interface Factory {
        fun create(): UiInjector
    }
}
