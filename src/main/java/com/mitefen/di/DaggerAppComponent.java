/*
 * Builds the app's object graph and hands its objects to the application, screens, view models and
 * legacy services. The Builder takes the one caller-supplied AppModule, the constructor makes the
 * other six modules, and initialize wires every provider field, mostly wrapped in DoubleCheck so
 * each holds one shared instance. getSource returns a factory for UiInjectorImpl, whose
 * legacyBindings leads on through NavigatorFactoryImpl to NavigatorImpl. Those injectors keep only
 * a reference back to this component and read its provider fields, so all of them hand out the
 * same cached objects. injectApplication, reached from both injector kinds, also pushes the token
 * manager into two static holders.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import api.healthscore.HealthScorePreferenceStore;
import api.service.CatalogUriService;
import api.service.CountSource;
import api.service.ObjectRepository;
import api.service.ObjectService;
import app.avatar.ImageLoader;
import app.avatar.data.AvatarRepositoryImpl;
import app.avatar.domain.UpdateAvatarHrefUseCase;
import app.catalog.repository.ScoreRepository;
import app.di.factory.ActivityFeatureFactory;
import app.di.factory.ActivityLogFactory;
import app.di.factory.AlertDataFactory;
import app.di.factory.AnalyticsFactory;
import app.di.factory.ApiServiceFactory;
import app.di.factory.AuthTokenFactory;
import app.di.factory.BadgeFeatureFactory;
import app.di.factory.CacheManagerFactory;
import app.di.factory.ChallengeFeatureFactory;
import app.di.factory.ChartDataFactory;
import app.di.factory.ChartFeatureFactory;
import app.di.factory.ComplaintModelFactory;
import app.di.factory.ComplaintRepositoryFactory;
import app.di.factory.ComplaintSummaryFactory;
import app.di.factory.ComplaintUseCaseFactory;
import app.di.factory.ComplaintUseCaseProviderFactory;
import app.di.factory.ConfigFactory;
import app.di.factory.DashboardFeatureFactory;
import app.di.factory.DatabaseHelperFactory;
import app.di.factory.FeatureModule;
import app.di.factory.FeatureRepositoryProvider;
import app.di.factory.GoalDataFactory;
import app.di.factory.GoalFeatureFactory;
import app.di.factory.HealthMapperFactory;
import app.di.factory.HealthScoreFactory;
import app.di.factory.HealthScoreFeatureFactory;
import app.di.factory.HistoryFeatureFactory;
import app.di.factory.LaunchIntentFactory;
import app.di.factory.LegacyCacheFactory;
import app.di.factory.LegacyRepositoryFactory;
import app.di.factory.LegacyServiceFactory;
import app.di.factory.LogEntryFactory;
import app.di.factory.MetricsFactory;
import app.di.factory.NetworkStoreFactory;
import app.di.factory.NotificationFeatureFactory;
import app.di.factory.ParserFactory;
import app.di.factory.PreferencesFactory;
import app.di.factory.ProfileEntryFactory;
import app.di.factory.ProfileFeatureFactory;
import app.di.factory.ProfileStoreFactory;
import app.di.factory.ReminderFeatureFactory;
import app.di.factory.ReportDataFactory;
import app.di.factory.ResultMapperFactory;
import app.di.factory.RouteFeatureFactory;
import app.di.factory.ScheduleFactory;
import app.di.factory.ScoreDataFactory;
import app.di.factory.ScreenModule;
import app.di.factory.SessionFactory;
import app.di.factory.SettingsPresenterFactory;
import app.di.factory.StatisticsDataFactory;
import app.di.factory.StatsFeatureFactory;
import app.di.factory.SummaryFeatureFactory;
import app.di.factory.SyncEngineFactory;
import app.di.factory.TrackerDataFactory;
import app.di.factory.TrainingFeatureFactory;
import app.di.factory.TrendFeatureFactory;
import app.di.factory.UiInjector;
import app.di.factory.WorkoutFeatureFactory;
import app.domain.core.Localizer;
import app.domain.model.DomainModel;
import app.domain.repository.PageRepository;
import app.domain.repository.SectionUseCaseFactory;
import app.domain.usecase.PageSectionsUseCase;
import app.domain.core.UseCase;
import app.resources.TrackerApplication;
import app.theme.ThemeManager;
import billing.api.BillingClient;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.IntentResolver;
import com.ralnoto.tracker.legacy.ServiceIntentHolder;
import com.ralnoto.tracker.legacy.ServiceIntentInjector;
import com.ralnoto.tracker.legacy.activities.ActivityArgsInjector;
import com.ralnoto.tracker.legacy.activities.ActivityIntentSetter;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.activities.FriendActivityInjector;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.activities.SchemeResolverActivity;
import com.ralnoto.tracker.legacy.activities.SchemeResolverIntentSetter;
import com.ralnoto.tracker.legacy.activities.StoreActivity;
import com.ralnoto.tracker.legacy.activities.StoreActivityInjector;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivityInjector;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory;
import com.ralnoto.tracker.legacy.auth.SyncTokenManager;
import com.ralnoto.tracker.legacy.connection.ConnectionClient;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragmentInjector;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment_MembersInjector;
import com.ralnoto.tracker.legacy.fragments.FieldSetters;
import com.ralnoto.tracker.legacy.fragments.FriendsFragment;
import com.ralnoto.tracker.legacy.fragments.FriendsFragmentAccessor;
import com.ralnoto.tracker.legacy.fragments.SocialFragment;
import com.ralnoto.tracker.legacy.fragments.ViewCreatorBinder;
import com.ralnoto.tracker.legacy.fragments.WorkoutHistoryFragment;
import com.ralnoto.tracker.legacy.fragments.coach.CoachFragmentIntents;
import com.ralnoto.tracker.legacy.fragments.coach.CoachMessagesFragment;
import com.ralnoto.tracker.legacy.fragments.devices.ConnectedServicesFragment;
import com.ralnoto.tracker.legacy.fragments.devices.ConnectedServicesFragmentInjector;
import com.ralnoto.tracker.legacy.fragments.devices.HuaweiHealthConnectFragment;
import com.ralnoto.tracker.legacy.fragments.devices.HuaweiHealthConnectFragmentInjector;
import com.ralnoto.tracker.legacy.fragments.devices.ServiceConnectionFragment;
import com.ralnoto.tracker.legacy.fragments.devices.ServiceConnectionFragmentInjector;
import com.ralnoto.tracker.legacy.fragments.profile.AccountSettingsFragment;
import com.ralnoto.tracker.legacy.fragments.profile.AuthServiceSetter;
import com.ralnoto.tracker.legacy.fragments.profile.IntentSetter;
import com.ralnoto.tracker.legacy.fragments.profile.PrivacySettingsFragment;
import com.ralnoto.tracker.legacy.navigation.Navigator;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.SessionHolder;
import com.ralnoto.tracker.legacy.signin.SignInClient;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart;
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.TimelineChartBinder;
import com.ralnoto.tracker.shared.common.ui.dialog.ButtonInjector;
import com.ralnoto.tracker.shared.common.ui.dialog.ConfirmationBottomSheet;
import com.ralnoto.tracker.shared.common.ui.dialog.MessageBottomSheet;
import com.ralnoto.tracker.shared.common.ui.dialog.ToolbarInjector;
import com.ralnoto.tracker.shared.common.ui.dialog.menu.BottomMenuDialogFragment;
import com.ralnoto.tracker.shared.common.ui.dialog.menu.ListInjector;
import com.ralnoto.tracker.shared.deeplinking.DeeplinkInjector;
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity;
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository;
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository;
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity;
import com.ralnoto.tracker.shared.features.assessment.AssessmentInjector;
import com.ralnoto.tracker.shared.features.block.dialog.AnalyticsInjector;
import com.ralnoto.tracker.shared.features.block.dialog.BlockReportDialogFactory;
import com.ralnoto.tracker.shared.features.block.BlockUserUseCase;
import com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase;
import com.ralnoto.tracker.shared.features.block.UnblockUserUseCase;
import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.BloodworkCollectionMapper;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.BodyValuesRepository;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.HeartRateCollectionMapper;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.PhysicalValuesCollectionMapper;
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository;
import com.ralnoto.tracker.shared.features.comparison.domain.CategoryComparisonUseCase;
import com.ralnoto.tracker.shared.features.comparison.domain.OverallComparisonUseCase;
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListInjector;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListPresenterInjector;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel;
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository;
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardItemsController;
import com.ralnoto.tracker.shared.features.dashboard.ui.DetailsInjector;
import com.ralnoto.tracker.shared.features.dashboard.usecase.HideDashboardItemUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.LoadMoreDashboardItemsUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.RemoveDashboardItemUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.ReorderDashboardItemsUseCase;
import com.ralnoto.tracker.shared.features.dashboard.usecase.ResetDashboardUseCase;
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionSaveUseCase;
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsRepository;
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsSectionProvider;
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository;
import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository;
import com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository;
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository;
import com.ralnoto.tracker.shared.features.healthscore.sections.ItemAdapter;
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryBaseActivity;
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryItemFactory;
import com.ralnoto.tracker.shared.features.healthscore.sections.ViewModelStateInjector;
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryRowFactory;
import com.ralnoto.tracker.shared.features.healthscore.sections.ViewModelInjector;
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummarySectionSource;
import com.ralnoto.tracker.shared.features.healthscore.summary.repository.HsSummaryRepository;
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsInjector;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsPresenterInjector;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel;
import com.ralnoto.tracker.shared.features.hsTimeline.FieldInjector;
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineFragment;
import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource;
import com.ralnoto.tracker.shared.features.hsgreeting.domain.BaseHsDetailsGreetingRepository;
import com.ralnoto.tracker.shared.features.hsgreeting.domain.HsDetailsGreetingProvider;
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeViewModel;
import com.ralnoto.tracker.shared.features.lastsynctime.ModelInjector;
import com.ralnoto.tracker.shared.features.me.ui.MeFragmentInjector;
import com.ralnoto.tracker.shared.features.me.ui.MeItemAdapter;
import com.ralnoto.tracker.shared.features.me.ui.MePageViewModel;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivityInjector;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper;
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository;
import com.ralnoto.tracker.shared.features.messages.repository.MessagesDataSource;
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageCompletedUseCase;
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageSeenUseCase;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel;
import com.ralnoto.tracker.shared.features.partnercontent.data.ProgramDetailsRepositoryImpl;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivityInjector;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsFragmentInjector;
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentFetcher;
import com.ralnoto.tracker.shared.features.partnerprograms.description.data.ProgramDescriptionRepositoryImpl;
import com.ralnoto.tracker.shared.features.programdetails.ProgramDetailsUseCase;
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivityInjector;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsFragmentInjector;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivityInjector;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListFragmentInjector;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivityInjector;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsFragmentInjector;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.SessionDetailsViewModel;
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository;
import com.ralnoto.tracker.shared.features.programslist.GetAllProgramsUseCase;
import com.ralnoto.tracker.shared.features.programslist.GetPastProgramsUseCase;
import com.ralnoto.tracker.shared.features.programslist.GetUpcomingProgramsUseCase;
import com.ralnoto.tracker.shared.features.programslist.ProgramsListRepository;
import com.ralnoto.tracker.shared.features.programslist.data.ProgramsListRepositoryImpl;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivityInjector;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationFragmentInjector;
import com.ralnoto.tracker.shared.features.revelation.ui.RevelationViewModel;
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivityInjector;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonFragmentInjector;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModelInjector;
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryDeltaDetailsFragment;
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryFragmentInjector;
import com.ralnoto.tracker.shared.features.sessiondetails.GetProgramSessionDetailsUseCase;
import com.ralnoto.tracker.shared.features.sessiondetails.JoinProgramSessionUseCase;
import com.ralnoto.tracker.shared.features.sessiondetails.LeaveProgramSessionUseCase;
import com.ralnoto.tracker.shared.features.sessiondetails.ProgramSessionDetailsRepository;
import com.ralnoto.tracker.shared.features.sessions.SessionsRepositoryImpl;
import com.ralnoto.tracker.shared.features.sessions.impl.ProgramSessionsRepositoryImpl;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.GetSmokingHabitsSectionUseCase;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SaveSmokingHabitsUseCase;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsRepository;
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.SubcategoriesActivityInjector;
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.body.ui.SubcategoriesBodyFragmentInjector;
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesFieldSetter;
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalFieldSetter;
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessFieldSetter;
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionFieldSetter;
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepFieldSetter;
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel;
import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository;
import com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase;
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository;
import com.ralnoto.tracker.shared.features.trackers.repository.datasource.TrackersDataSource;
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersLastSyncFlow;
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository;
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionInteractor;
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionRepository;
import com.ralnoto.tracker.shared.features.welcome.ui.WelcomeFieldSetter;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivityFieldSetter;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel;
import com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepository;
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewFieldSetter;
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextRepositoryFacade;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelFoldingUseCase;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelScreenUseCase;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository;
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintServiceImpl;
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository;
import com.ralnoto.tracker.shared.network.features.programs.RemoteProgramRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlin.jvm.functions.Function1;

/**
 * App-wide dependency graph, written by hand in the form Dagger generates (the build runs no
 * annotation processing). Every provider field is wired once in initialize. Fields wrapped in
 * DoubleCheck hold one lazily created instance shared by all injectors; use cases are built anew
 * for each injection over those shared repositories.
 */
@SuppressWarnings("all")
public final class DaggerAppComponent implements SourceProvider {
  /**
   * Self-reference passed to every nested factory and injector. They are static nested classes, so
   * this field is their only route back to the provider fields below.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Supplied by the caller through the Builder. The factories for context, analytics, the object
   * service and repository, most intents, the deep-link resolver, billing and the view function
   * take it. It is a different type from coreModule, which shares the simple name AppModule but
   * lives in another package.
   */
  private final AppModule appModule;
  /**
   * Built by the constructor with no arguments. It is the module for preferences, the theme
   * manager, image loader, dialog factory, sign-in client, localizer, the complaint and avatar
   * wiring, the trackers repository, and the three blocking use cases built at injection time.
   */
  private final app.di.factory.AppModule coreModule;
  /**
   * Used two ways: as the module for several section factories, and called directly inside lambdas
   * in initialize, for example provideHealthscoreDataSource and provideMessagesDataSource.
   */
  private final FeatureModule featureModule;
  /**
   * Also used two ways. In initialize it is the module for the subcategory score repositories. In
   * UiInjectorImpl its create methods turn a shared repository into a use case on each injection.
   */
  private final FeatureRepositoryProvider featureRepositoryProvider;
  /**
   * Module for the revelation launch intent, the connection client, the sync token manager and the
   * auth interceptor factory.
   */
  private final ScreenModule screenModule;
  /**
   * Module for the Home sections factory, the Me item adapter and the Me sections mapper.
   */
  private final HomeModule homeModule;
  /**
   * Module for the subcategory screens' adapter, related articles, privacy policy use case, and
   * item and row factories.
   */
  private final ServicesModule servicesModule;

  /**
   * The provider fields are non-final because initialize assigns them after construction. Code
   * that read one before initialize returned would see null. Lambdas inside initialize read them
   * only when first called, so that is not a concern for them.
   */
  private Provider<Context> contextProvider;
  /**
   * Cached preferences wrapper. Many later providers take it, so it is wired directly after the
   * context it is built from.
   */
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<AnalyticsTracker> analyticsTrackerProvider;
  /**
   * Built by NetworkStoreFactory from preferences and context, and cached. The injectors pass this
   * one object to setters with many different names (listener, dialogs, preferences, presenter
   * field), so every screen that takes it gets the same instance.
   */
  private Provider<ThemeManager> themeManagerProvider;
  /**
   * Built by ConfigFactory from coreModule alone. The injectors pass it to setters named presenter
   * and navigator as well, so follow the argument, not the setter name.
   */
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<ObjectService> objectServiceProvider;
  private Provider<ObjectRepository> objectRepositoryProvider;
  /**
   * Not cached. The deep-link resolver receives this Provider itself, and five legacy injections
   * call get() for their own Intent.
   */
  private Provider<Intent> meActivityIntentProvider;
  private Provider<Intent> meSectionsIntentProvider;
  private Provider<Intent> welcomeIntentProvider;
  private Provider<Intent> blockedUsersIntentProvider;
  private Provider<Intent> revelationIntentProvider;
  /**
   * Yields a NullableBox rather than a bare Intent. Only MeSectionsActivity receives it, through
   * its launcher field.
   */
  private Provider<NullableBox<Intent>> whatsNewIntentProvider;
  /**
   * One cached resolver, built from the main intent provider and the object service and
   * repository. It goes to the deep-link activity, the Me sections screen, every subcategory
   * activity and the application.
   */
  private Provider<IntentResolver> deeplinkingResolverProvider;
  private Provider<BillingClient> billingClientProvider;
  /**
   * A Kotlin function from a Context to a View, built from the theme manager. Only
   * WorkoutHistoryFragment receives it.
   */
  private Provider<Function1<Context, View>> viewFactoryProvider;
  private Provider<DialogFactory> dialogFactoryProvider;
  private Provider<SignInClient> signInClientProvider;
  private Provider<ConnectionClient> connectionClientProvider;
  /**
   * Cached. injectApplication hands this same object to both static holders, and
   * PrivacySettingsFragment receives it too.
   */
  private Provider<SyncTokenManager> syncTokenManagerProvider;
  /**
   * Cached. The application and ApiManager receive the same instance.
   */
  private Provider<AuthInterceptorFactory> authInterceptorFactoryProvider;
  private Provider<Localizer> localizerProvider;
  /**
   * Built with a no-argument constructor but taken by many repositories (blocked users, avatar,
   * comparison, greeting, smoking, diet options, summary and timeline). Because it is cached, all
   * of them share one ScoreRepository.
   */
  private Provider<ScoreRepository> scoreRepositoryProvider;
  private Provider<HealthScorePreferenceStore> healthScorePreferenceStoreProvider;
  /**
   * The health score data source from featureModule. The update, summary and timeline repositories
   * are each built over it.
   */
  private Provider<HealthScoreRepository> healthScoreRepositoryProvider;
  /**
   * Cached, so the subcategory HealthscoreUseCase and both save use cases (smoking habits and diet
   * options) all write through one update repository.
   */
  private Provider<HealthScoreUpdateRepository> healthScoreUpdateRepositoryProvider;
  private Provider<WheelUiStateRepository> wheelUiStateRepositoryProvider;
  /**
   * One complaint service behind both the complaint repository and the blocked-users repository.
   */
  private Provider<ComplaintServiceImpl> complaintServiceProvider;
  private Provider<ComplaintRepository> complaintRepositoryProvider;
  private Provider<BlockedUsersRepository> blockedUsersRepositoryProvider;
  private Provider<AvatarRepositoryImpl> avatarRepositoryProvider;
  /**
   * Not cached, so each get() goes back to MetricsFactory. Only the Me page view model receives
   * one.
   */
  private Provider<UpdateAvatarHrefUseCase> updateAvatarHrefUseCaseProvider;
  private Provider<TrackersRepository> trackersRepositoryProvider;
  private Provider<CatalogUriService> catalogUriServiceProvider;
  private Provider<MessagesDataSource> messagesDataSourceProvider;
  /**
   * Shared by the Home sections factory and the Me page's seen and completed use cases.
   */
  private Provider<MessageRepository> messageRepositoryProvider;
  private Provider<PageRepository> pageRepositoryProvider;
  private Provider<HealthscoreSectionRepository> healthscoreSectionRepositoryProvider;
  private Provider<GoalsSectionRepository> goalsSectionRepositoryProvider;
  private Provider<ArticlesSectionRepository> articlesSectionRepositoryProvider;
  /**
   * One dashboard repository shared by the Home sections factory, the charts controller's five use
   * cases, and the sleep and activity view models.
   */
  private Provider<DashboardRepository> dashboardRepositoryProvider;
  private Provider<ChallengesSectionRepository> challengesSectionRepositoryProvider;
  private Provider<AchievementsRepository> achievementsRepositoryProvider;
  /**
   * Built from the preference store, the update repository and the wheel UI state. Home sections
   * and the revelation screen read it.
   */
  private Provider<WheelSectionRepository> wheelSectionRepositoryProvider;
  private Provider<WhatsNextAchievementsRepository> whatsNextAchievementsRepositoryProvider;
  private Provider<WhatsNewMessagesRepository> whatsNewMessagesRepositoryProvider;
  private Provider<ComparisonRepository> comparisonRepositoryProvider;
  private Provider<BaseHsDetailsGreetingRepository> hsDetailsGreetingRepositoryProvider;
  /**
   * Declared as ProgramsDataSource but filled with RemoteProgramRepository. It is the one data
   * source behind the programs list, partner content and program description repositories, and
   * behind each subcategory's programs section.
   */
  private Provider<ProgramsDataSource> programsDataSourceProvider;
  private Provider<ProgramSessionsRepository> programSessionsRepositoryProvider;
  private Provider<ProgramsListRepository> programsListRepositoryProvider;
  private Provider<ProgramSessionDetailsRepository> programSessionDetailsRepositoryProvider;
  /**
   * Two types share the simple name ProgramDetailsRepository, so both are written with their
   * packages. This one backs partner content.
   */
  private Provider<com.ralnoto.tracker.shared.features.partnercontent.domain.ProgramDetailsRepository> partnerContentRepositoryProvider;
  /**
   * The second ProgramDetailsRepository, holding a ProgramDescriptionRepositoryImpl. It backs
   * ProgramDetailsUseCase.
   */
  private Provider<com.ralnoto.tracker.shared.features.programdetails.ProgramDetailsRepository> programDetailsRepositoryProvider;
  /**
   * Consumed only by the Me page's PageSectionsUseCase. It combines eleven repositories.
   */
  private Provider<SectionUseCaseFactory> sectionUseCaseFactoryProvider;
  /**
   * Not cached; each MeSectionsActivity injection calls get() once.
   */
  private Provider<MeItemAdapter> meItemAdapterProvider;
  private Provider<MeSectionsMapper> meSectionsMapperProvider;
  private Provider<ItemAdapter> itemAdapterProvider;
  private Provider<SeeRelatedArticlesRepository> relatedArticlesRepositoryProvider;
  /**
   * A generic UseCase over DomainModel, not cached. Only the body subcategory view model receives
   * it.
   */
  private Provider<UseCase<DomainModel>> privacyPolicyUseCaseProvider;
  private Provider<SubcategoryItemFactory> subcategoryItemFactoryProvider;
  private Provider<SubcategoryRowFactory> subcategoryRowFactoryProvider;
  /**
   * Only the subscore messages repository takes it.
   */
  private Provider<CountSource> countSourceProvider;
  private Provider<SubscoreMessagesRepository> subscoreMessagesRepositoryProvider;
  /**
   * Not cached, so every subcategory view model asks HealthMapperFactory again. The subscore
   * messages repository beneath it is shared.
   */
  private Provider<GetSubscoreMessageCounterUseCase> subscoreMessageCounterUseCaseProvider;
  /**
   * The next seven repositories live in packages whose simple names could clash, so several are
   * written with their packages. Each feeds exactly one subcategory view model.
   */
  private Provider<com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreRepository> activityScoreRepositoryProvider;
  private Provider<IndulgencesRepository> indulgencesRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreRepository> mentalScoreRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreRepository> mindfulnessScoreRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreRepository> nutritionScoreRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository> physicalHealthRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository> sleepScoreRepositoryProvider;
  /**
   * Read by both the indulgences get and save use cases, so both work on the same repository.
   */
  private Provider<SmokingHabitsRepository> smokingHabitsRepositoryProvider;
  private Provider<DietOptionsRepository> dietOptionsRepositoryProvider;
  /**
   * Only the body subcategory reads it, through three mappers over one instance.
   */
  private Provider<BodyValuesRepository> bodyValuesRepositoryProvider;
  private Provider<AvailableProgramsSectionRepository> availableProgramsSectionRepositoryProvider;
  private Provider<HsSummaryRepository> hsSummaryRepositoryProvider;
  private Provider<HsTimelineDataSource> hsTimelineDataSourceProvider;
  /**
   * Not cached. HsDetailsViewModel receives the result of one get() per injection.
   */
  private Provider<HsTimelineUseCase> hsTimelineUseCaseProvider;

  /**
   * The constructor is private, so this is the only way to obtain a component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder.build is the only caller and has already checked that appModule is set.
   */
  private DaggerAppComponent(AppModule appModule) {
    this.appModule = appModule;
    // The six remaining modules must be assigned before initialize runs, because the factories
    // there are handed these fields and would otherwise receive null.
    this.coreModule = new app.di.factory.AppModule();
    this.featureModule = new FeatureModule();
    this.featureRepositoryProvider = new FeatureRepositoryProvider();
    this.screenModule = new ScreenModule();
    this.homeModule = new HomeModule();
    this.servicesModule = new ServicesModule();
    // Called last, so every module field is set when the providers are wired.
    initialize();
  }

  /**
   * Wires every app-level provider and creates nothing yet: DoubleCheck builds each object on its
   * first get(). A factory keeps the Provider it receives, so a field must be assigned before it is
   * passed on.
   */
  private void initialize() {
    // Context is wired first. Preferences, the theme manager, the intents and several later
    // factories take contextProvider, and a factory given the field before this line would hold
    // null.
    contextProvider = DoubleCheck.provider(AppContextFactory.create(appModule));
    // Comes before the theme manager, sync token manager and the preference-based repositories,
    // which take this provider.
    appPreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(coreModule, contextProvider));
    analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(appModule));
    // Depends on both providers above, so it must come after them.
    themeManagerProvider = DoubleCheck.provider(NetworkStoreFactory.create(coreModule, appPreferencesProvider, contextProvider));
    imageLoaderProvider = DoubleCheck.provider(ConfigFactory.create(coreModule));
    // The object service and repository are wired before the deep-link resolver that takes them.
    objectServiceProvider = DoubleCheck.provider(ObjectServiceFactory.create(appModule));
    objectRepositoryProvider = DoubleCheck.provider(ObjectRepositoryFactory.create(appModule));
    // The intents are not cached: every receiver gets its own Intent and may add extras or flags.
    meActivityIntentProvider = MeActivityIntentFactory.create(appModule, contextProvider);
    meSectionsIntentProvider = MeSectionsIntentFactory.create(appModule, contextProvider);
    welcomeIntentProvider = WolWelcomeIntentFactory.create(appModule, contextProvider);
    blockedUsersIntentProvider = BlockedUsersIntentFactory.create(appModule, contextProvider);
    // The only intent from screenModule rather than appModule. MePageViewModel and
    // CoachMessagesFragment receive it.
    revelationIntentProvider = LaunchIntentFactory.create(screenModule, contextProvider);
    whatsNewIntentProvider = WhatsNewIntentFactory.create(appModule, contextProvider);
    // Receives meActivityIntentProvider as a Provider, not an Intent, so the resolver itself
    // decides when to ask it for an Intent.
    deeplinkingResolverProvider = DoubleCheck.provider(DeeplinkingResolverFactory.create(appModule,
        meActivityIntentProvider, objectServiceProvider, objectRepositoryProvider));
    billingClientProvider = DoubleCheck.provider(BillingClientFactory.create(appModule));
    // Takes the theme manager, which is already wired above.
    viewFactoryProvider = DoubleCheck.provider(BrandViewFunctionFactory.create(appModule, themeManagerProvider));
    dialogFactoryProvider = DoubleCheck.provider(LegacyServiceFactory.create(coreModule, contextProvider));
    // Cached sign-in client. It is later handed to the trackers repository and to two connection
    // screens.
    signInClientProvider = DoubleCheck.provider(LegacyCacheFactory.create(coreModule));
    connectionClientProvider = DoubleCheck.provider(LegacyRepositoryFactory.create(screenModule));
    // Takes context and preferences. It sits in screenModule, unlike most other shared services.
    syncTokenManagerProvider = DoubleCheck.provider(AuthTokenFactory.create(screenModule, contextProvider,
        appPreferencesProvider));
    authInterceptorFactoryProvider = DoubleCheck.provider(SessionFactory.create(screenModule));
    localizerProvider = DoubleCheck.provider(ParserFactory.create(coreModule));

    // Classes built with their own constructors, shared app-wide.
    scoreRepositoryProvider = DoubleCheck.provider(() -> new ScoreRepository());
    // The lambda reads appPreferencesProvider when first called, not here. Order among
    // lambda-built providers therefore does not matter, as long as initialize finishes before the
    // first get().
    healthScorePreferenceStoreProvider = DoubleCheck.provider(
        () -> new HealthScorePreferenceStore(appPreferencesProvider.get()));
    // Calls the featureModule method directly instead of going through a factory. DoubleCheck
    // still makes it run at most once per component.
    healthScoreRepositoryProvider = DoubleCheck.provider(() -> featureModule.provideHealthscoreDataSource());
    // Combines preferences, score repository and health score repository. All three are fetched
    // from their cached providers inside the lambda.
    healthScoreUpdateRepositoryProvider = DoubleCheck.provider(() -> featureModule.provideHealthscoreUpdateRepository(
        appPreferencesProvider.get(), scoreRepositoryProvider.get(), healthScoreRepositoryProvider.get()));
    // The same preferences object also backs the section and preference-store repositories.
    wheelUiStateRepositoryProvider = DoubleCheck.provider(
        () -> new WheelUiStateRepository(appPreferencesProvider.get()));
    // A no-argument complaint service, cached so both blocking repositories below share it.
    complaintServiceProvider = DoubleCheck.provider(() -> new ComplaintServiceImpl());

    // Blocking: the list, block and unblock use cases all wrap this one repository.
    complaintRepositoryProvider = DoubleCheck.provider(ComplaintUseCaseProviderFactory.create(coreModule,
        complaintServiceProvider));
    // Combines the complaint service with the score repository. injectBlockedUsersListFragment
    // builds its three use cases over this provider, and BlockReportDialogFactory receives it as
    // well.
    blockedUsersRepositoryProvider = DoubleCheck.provider(ComplaintRepositoryFactory.create(coreModule,
        complaintServiceProvider, scoreRepositoryProvider));
    // The avatar repository is built over the shared score repository.
    avatarRepositoryProvider = DoubleCheck.provider(ApiServiceFactory.create(coreModule, scoreRepositoryProvider));
    // Not wrapped in DoubleCheck; it passes the preferences and avatar providers on to
    // MetricsFactory.
    updateAvatarHrefUseCaseProvider = MetricsFactory.create(coreModule, appPreferencesProvider, avatarRepositoryProvider);
    // The inner DoubleCheck for TrackersDataSource is stored in no field, so only this factory
    // reaches it. With the outer cache as well, there is one data source and one trackers
    // repository per component.
    trackersRepositoryProvider = DoubleCheck.provider(SyncEngineFactory.create(coreModule, contextProvider,
        DoubleCheck.provider(() -> new TrackersDataSource()), signInClientProvider));

    // Home and Me sections.
    catalogUriServiceProvider = DoubleCheck.provider(CacheManagerFactory.create(featureModule));
    // Called on featureModule at first get(); messageRepositoryProvider is the only reader.
    messagesDataSourceProvider = DoubleCheck.provider(() -> featureModule.provideMessagesDataSource());
    // Combines the messages source with the catalog URI service. The catalog URI service is also
    // taken by partner content at 509.
    messageRepositoryProvider = DoubleCheck.provider(ComplaintSummaryFactory.create(featureModule,
        messagesDataSourceProvider, catalogUriServiceProvider));
    // Built from context and read only by the Me page's PageSectionsUseCase.
    pageRepositoryProvider = DoubleCheck.provider(DatabaseHelperFactory.create(featureModule, contextProvider));
    healthscoreSectionRepositoryProvider = DoubleCheck.provider(
        () -> new HealthscoreSectionRepository(appPreferencesProvider.get()));
    // The goals repository comes from provideFeatureLinks with the localizer. It backs both the
    // Home sections and each subcategory's goals use case.
    goalsSectionRepositoryProvider = DoubleCheck.provider(() -> featureModule.provideFeatureLinks(localizerProvider.get()));
    articlesSectionRepositoryProvider = DoubleCheck.provider(ScheduleFactory.create(featureModule));
    // provideLegacySettings receives the preferences object and returns the dashboard repository.
    dashboardRepositoryProvider = DoubleCheck.provider(() -> featureModule.provideLegacySettings(appPreferencesProvider.get()));
    challengesSectionRepositoryProvider = DoubleCheck.provider(ChartFeatureFactory.create(featureModule, localizerProvider));
    achievementsRepositoryProvider = DoubleCheck.provider(ActivityLogFactory.create(featureModule));
    // Receives the three providers it depends on, so the preference store, update repository and
    // wheel UI state must be wired above it, as they are.
    wheelSectionRepositoryProvider = DoubleCheck.provider(ResultMapperFactory.create(featureModule,
        healthScorePreferenceStoreProvider, healthScoreUpdateRepositoryProvider, wheelUiStateRepositoryProvider));
    // Read by the Home sections, the Me page's WhatsNextRepositoryFacade and the revelation
    // screen's WheelScreenUseCase.
    whatsNextAchievementsRepositoryProvider = DoubleCheck.provider(ProfileStoreFactory.create(featureModule));
    // Built from preferences and context. The WhatsNew view model and the Me page each wrap it in
    // a new interactor.
    whatsNewMessagesRepositoryProvider = DoubleCheck.provider(SettingsPresenterFactory.create(featureModule,
        appPreferencesProvider, contextProvider));
    // Combines the preference store and the score repository. Subscore comparison, revelation and
    // details each build a comparison use case over this one instance.
    comparisonRepositoryProvider = DoubleCheck.provider(DashboardFeatureFactory.create(featureModule,
        healthScorePreferenceStoreProvider, scoreRepositoryProvider));
    // Built from the same two inputs as comparison, for HsDetailsGreetingProvider on the details
    // screen.
    hsDetailsGreetingRepositoryProvider = DoubleCheck.provider(ProfileEntryFactory.create(featureModule,
        healthScorePreferenceStoreProvider, scoreRepositoryProvider));

    // Programs: one data source shared by every programs repository.
    programsDataSourceProvider = DoubleCheck.provider(() -> new RemoteProgramRepository());
    // A no-argument SessionsRepositoryImpl used only by the Home sections factory. It is a
    // different object and class from programSessionDetailsRepositoryProvider at 508.
    programSessionsRepositoryProvider = DoubleCheck.provider(() -> new SessionsRepositoryImpl());
    // The list repository reads the shared data source at first get().
    programsListRepositoryProvider = DoubleCheck.provider(
        () -> new ProgramsListRepositoryImpl(programsDataSourceProvider.get()));
    // Holds ProgramSessionsRepositoryImpl. The session details screen's get, join and leave use
    // cases all share it.
    programSessionDetailsRepositoryProvider = DoubleCheck.provider(() -> new ProgramSessionsRepositoryImpl());
    // LogEntryFactory takes no module, only the data source and the catalog URI service.
    partnerContentRepositoryProvider = DoubleCheck.provider(LogEntryFactory.create(programsDataSourceProvider,
        catalogUriServiceProvider));
    // Declared as the programdetails repository type but filled with
    // ProgramDescriptionRepositoryImpl over the shared data source.
    programDetailsRepositoryProvider = DoubleCheck.provider(
        () -> new ProgramDescriptionRepositoryImpl(programsDataSourceProvider.get()));

    // Takes eleven providers, so every one must be assigned above this line. That is why it
    // follows the programs block, where programSessionsRepositoryProvider is wired.
    sectionUseCaseFactoryProvider = DoubleCheck.provider(HomeSectionsFactory.create(homeModule,
        healthscoreSectionRepositoryProvider, messageRepositoryProvider, goalsSectionRepositoryProvider,
        articlesSectionRepositoryProvider, dashboardRepositoryProvider, challengesSectionRepositoryProvider,
        achievementsRepositoryProvider, wheelSectionRepositoryProvider, whatsNextAchievementsRepositoryProvider,
        programSessionsRepositoryProvider, trackersRepositoryProvider));
    // Not cached. It receives the image loader, resolver and theme manager providers.
    meItemAdapterProvider = MeItemAdapterFactory.create(homeModule, imageLoaderProvider, deeplinkingResolverProvider,
        themeManagerProvider);
    // Cached and built from context; the Me page view model reads it.
    meSectionsMapperProvider = DoubleCheck.provider(MeSectionsMapperFactory.create(homeModule, contextProvider));

    // Subcategory screens. Adapters are not cached: each screen gets its own.
    itemAdapterProvider = ItemAdapterFactory.create(servicesModule, themeManagerProvider, deeplinkingResolverProvider,
        imageLoaderProvider);
    // Cached; every subcategory view model receives this one instance.
    relatedArticlesRepositoryProvider = DoubleCheck.provider(SeeRelatedArticlesRepositoryFactory.create(servicesModule));
    // Not wrapped in DoubleCheck, so each body view model injection calls CacheUseCaseFactory
    // again.
    privacyPolicyUseCaseProvider = CacheUseCaseFactory.create(servicesModule);
    // Built from context. The base subcategory view model receives it through setNavigator.
    subcategoryItemFactoryProvider = DoubleCheck.provider(SubcategoryItemFactoryFactory.create(servicesModule,
        contextProvider));
    // Only the body view model receives it, as its privacy policy mapper.
    subcategoryRowFactoryProvider = DoubleCheck.provider(SubcategoryRowFactoryFactory.create(servicesModule));
    countSourceProvider = DoubleCheck.provider(AnalyticsFactory.create(featureRepositoryProvider));
    // Combines with the count source. The counter use case below is the only reader.
    subscoreMessagesRepositoryProvider = DoubleCheck.provider(HistoryFeatureFactory.create(featureRepositoryProvider,
        countSourceProvider));
    subscoreMessageCounterUseCaseProvider = HealthMapperFactory.create(featureRepositoryProvider,
        subscoreMessagesRepositoryProvider);
    // Seven score repositories follow, each built by its own factory from
    // featureRepositoryProvider and the shared preference store. Each feeds exactly one
    // subcategory view model through a matching create method.
    activityScoreRepositoryProvider = DoubleCheck.provider(RouteFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    indulgencesRepositoryProvider = DoubleCheck.provider(ActivityFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    mentalScoreRepositoryProvider = DoubleCheck.provider(ReminderFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    mindfulnessScoreRepositoryProvider = DoubleCheck.provider(GoalFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    nutritionScoreRepositoryProvider = DoubleCheck.provider(ChallengeFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    // Despite the physical name, this feeds the body subcategory view model.
    physicalHealthRepositoryProvider = DoubleCheck.provider(TrainingFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    sleepScoreRepositoryProvider = DoubleCheck.provider(StatsFeatureFactory.create(featureRepositoryProvider,
        healthScorePreferenceStoreProvider));
    // Built over the score repository rather than the preference store, unlike the seven above.
    smokingHabitsRepositoryProvider = DoubleCheck.provider(SummaryFeatureFactory.create(featureRepositoryProvider,
        scoreRepositoryProvider));
    // createUserSummarySource returns the diet options repository. It runs inside the lambda only
    // at first get().
    dietOptionsRepositoryProvider = DoubleCheck.provider(
        () -> featureRepositoryProvider.createUserSummarySource(scoreRepositoryProvider.get()));
    // The body values repository takes nothing beyond the module.
    bodyValuesRepositoryProvider = DoubleCheck.provider(BadgeFeatureFactory.create(featureRepositoryProvider));
    // Read only by the mindfulness view model's AvailableProgramsSectionInteractor.
    availableProgramsSectionRepositoryProvider = DoubleCheck.provider(WorkoutFeatureFactory.create(featureRepositoryProvider));
    // The summary and timeline sources below both combine the score repository with the health
    // score repository.
    hsSummaryRepositoryProvider = DoubleCheck.provider(HealthScoreFactory.create(featureRepositoryProvider,
        scoreRepositoryProvider, healthScoreRepositoryProvider));
    // Passed as a Provider to the timeline use case factory on the next line.
    hsTimelineDataSourceProvider = DoubleCheck.provider(HealthScoreFeatureFactory.create(featureRepositoryProvider,
        scoreRepositoryProvider, healthScoreRepositoryProvider));
    // Not cached. The details view model receives the result of one get() per injection.
    hsTimelineUseCaseProvider = ProfileFeatureFactory.create(featureRepositoryProvider, hsTimelineDataSourceProvider);
  }

  /**
   * Returns a new factory on each call. Every injector it creates shares this component's
   * app-level instances.
   */
  @Override
  public UiInjector.Factory getSource() {
    // Returns a new factory per call but passes the same component, so nothing shared is
    // duplicated.
    return new ActivityComponentFactory(appComponent);
  }

  /**
   * Fills activities, fragments, views and view models. Holds nothing of its own: shared objects
   * come from appComponent, use cases are built per injection.
   */
  private static final class UiInjectorImpl implements UiInjector {
    /**
     * The only state; every injection reads shared objects through it.
     */
    private final DaggerAppComponent appComponent;

    private UiInjectorImpl(DaggerAppComponent appComponent) {
      // Stored so the injection methods can read the component's provider fields.
      this.appComponent = appComponent;
    }

    /**
     * A new goals section use case per subcategory view model over the shared goals repository.
     */
    private com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase activeGoalsSectionUseCase() {
      // Called by five subcategory view models: indulgences, sleep, activity, nutrition and
      // mindfulness. Mental and body do not take a goals section.
      return appComponent.featureRepositoryProvider.createGoalsSource(appComponent.goalsSectionRepositoryProvider.get());
    }

    @Override
    public Navigator.NavigatorFactory legacyBindings() {
      // A new factory per call. Every NavigatorImpl it creates reads the same component.
      return new NavigatorFactoryImpl(appComponent);
    }

    @Override
    public void injectDefaultDeeplinking(DefaultDeeplinkingActivity target) {
      // The deep-link activity receives only the cached resolver.
      DeeplinkInjector.setRouter(target, appComponent.deeplinkingResolverProvider.get());
    }

    @Override
    public void injectBlockedUsersList(BlockedUsersListActivity target) {
      // Setter names differ from what they receive: setListener takes the theme manager and
      // setPresenter the image loader.
      BlockedUsersListInjector.setAnalytics(target, appComponent.analyticsTrackerProvider.get());
      BlockedUsersListInjector.setListener(target, appComponent.themeManagerProvider.get());
      BlockedUsersListInjector.setPresenter(target, appComponent.imageLoaderProvider.get());
    }

    @Override
    public void injectBlockedUsersListFragment(BlockedUsersListViewModel target) {
      // Builds three throwaway factories per injection and asks each once. All three use cases
      // wrap the same cached blocked-users repository.
      BlockedUsersListPresenterInjector.setFirstPresenter(target,
          ComplaintUseCaseFactory.create(appComponent.coreModule, appComponent.blockedUsersRepositoryProvider).get());
      BlockedUsersListPresenterInjector.setAnalytics(target,
          ComplaintModelFactory.create(appComponent.coreModule, appComponent.blockedUsersRepositoryProvider).get());
      BlockedUsersListPresenterInjector.setSecondPresenter(target,
          NotificationFeatureFactory.create(appComponent.coreModule, appComponent.blockedUsersRepositoryProvider).get());
    }

    @Override
    public void injectWolWelcome(WolWelcomeActivity target) {
      // The welcome screen receives only the theme manager.
      WelcomeFieldSetter.setPresenterField(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectWhatsNew(WhatsNewActivity target) {
      // Three cached objects: theme manager, preferences and analytics.
      WhatsNewActivityFieldSetter.setPresenterField(target, appComponent.themeManagerProvider.get());
      WhatsNewActivityFieldSetter.setUtilsField(target, appComponent.appPreferencesProvider.get());
      WhatsNewActivityFieldSetter.setAnalyticsField(target, appComponent.analyticsTrackerProvider.get());
    }

    @Override
    public void injectWhatsNewFragment(WhatsNewViewModel target) {
      // A new interactor per view model, over the repository the Me page also reads.
      WhatsNewFieldSetter.setModelField(target,
          new WhatsNewMessagesInteractor(appComponent.whatsNewMessagesRepositoryProvider.get()));
    }

    @Override
    public void injectMeSections(MeSectionsActivity target) {
      // Six values follow. Only whatsNewIntentProvider and meItemAdapterProvider are uncached, so
      // those two are fetched afresh per injection.
      MeSectionsActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
      MeSectionsActivityInjector.injectRepository(target, appComponent.deeplinkingResolverProvider.get());
      MeSectionsActivityInjector.injectNavigator(target, appComponent.imageLoaderProvider.get());
      MeSectionsActivityInjector.injectViewModel(target, appComponent.meItemAdapterProvider.get());
      MeSectionsActivityInjector.injectLogger(target, appComponent.appPreferencesProvider.get());
      MeSectionsActivityInjector.injectLauncher(target, appComponent.whatsNewIntentProvider.get());
    }

    @Override
    public void injectMeSectionsFragment(MePageViewModel target) {
      // A new PageSectionsUseCase per view model, combining the page repository with the shared
      // sections factory.
      MeFragmentInjector.injectBuildMePageUseCase(target, new PageSectionsUseCase(
          appComponent.pageRepositoryProvider.get(), appComponent.sectionUseCaseFactoryProvider.get()));
      // The revelation intent provider is not cached, so each view model receives its own Intent.
      MeFragmentInjector.injectIntent(target, appComponent.revelationIntentProvider.get());
      MeFragmentInjector.injectMeSectionsDomainUiModelsMapper(target, appComponent.meSectionsMapperProvider.get());
      // The completed use case here and the seen use case below wrap the same message repository,
      // so both work through one object.
      MeFragmentInjector.injectPostMessageCompletedUseCase(target,
          new SetMessageCompletedUseCase(appComponent.messageRepositoryProvider.get()));
      MeFragmentInjector.injectPostMessageSeenUseCase(target,
          new SetMessageSeenUseCase(appComponent.messageRepositoryProvider.get()));
      MeFragmentInjector.injectPreferencesManager(target, appComponent.appPreferencesProvider.get());
      // Fetched from an uncached provider, so MetricsFactory supplies it per injection.
      MeFragmentInjector.injectUpdateAvatarHrefInPreferencesUseCase(target,
          appComponent.updateAvatarHrefUseCaseProvider.get());
      // A new facade over the cached WhatsNext repository, also read by the Home sections.
      MeFragmentInjector.injectUpdateWhatsNextMessageUseCase(target,
          new WhatsNextRepositoryFacade(appComponent.whatsNextAchievementsRepositoryProvider.get()));
      // The same cached WheelUiStateRepository is handed to the wheel section repository's
      // factory, so the folding use case and the wheel section share it.
      MeFragmentInjector.injectUpdateWheelFoldStateUseCase(target,
          new WheelFoldingUseCase(appComponent.wheelUiStateRepositoryProvider.get()));
      MeFragmentInjector.injectWhatsNewMessagesUseCase(target,
          new WhatsNewMessagesInteractor(appComponent.whatsNewMessagesRepositoryProvider.get()));
    }

    @Override
    public void injectSubscoreComparison(SubscoreComparisonActivity target) {
      // The subscore comparison activity receives only the theme manager.
      SubscoreComparisonActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectLegacyStorageScreen(BlockReportDialogFactory target) {
      // Both setters receive repositories despite their names: the blocked-users repository first,
      // then the complaint repository.
      AnalyticsInjector.setAnalyticsTracker(target, appComponent.blockedUsersRepositoryProvider.get());
      AnalyticsInjector.setTracker(target, appComponent.complaintRepositoryProvider.get());
    }

    @Override
    public void injectSubscoreComparisonFragment(SubscoreComparisonDialogFragment target) {
      // The dialog fragment receives only analytics.
      SubscoreComparisonFragmentInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
    }

    @Override
    public void injectSubscoreComparisonScreen(SubscoreComparisonViewModel target) {
      // CategoryComparisonUseCase over the comparison repository that the revelation and details
      // screens wrap in OverallComparisonUseCase.
      SubscoreComparisonViewModelInjector.injectSubscoreComparisonUseCase(target,
          new CategoryComparisonUseCase(appComponent.comparisonRepositoryProvider.get()));
    }

    @Override
    public void injectHsRevelation(HsRevelationActivity target) {
      HsRevelationActivityInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
      HsRevelationActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectRevelationFragment(RevelationViewModel target) {
      // Combines the wheel section and WhatsNext repositories into a new WheelScreenUseCase per
      // view model.
      HsRevelationFragmentInjector.injectBuildWheelSectionUseCase(target, new WheelScreenUseCase(
          appComponent.wheelSectionRepositoryProvider.get(), appComponent.whatsNextAchievementsRepositoryProvider.get()));
      // A new OverallComparisonUseCase per view model, as in injectHsDetailsFragment.
      HsRevelationFragmentInjector.injectGetHsComparisonUseCase(target,
          new OverallComparisonUseCase(appComponent.comparisonRepositoryProvider.get()));
    }

    @Override
    public void injectTrackersScreen(HsTimelineFragment target) {
      // This method is named for trackers but fills HsTimelineFragment, and only with the theme
      // manager.
      FieldInjector.setListener(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectTrackersItem(LastSyncTimeViewModel target) {
      // A new TrackersLastSyncFlow per view model, over the one trackers repository.
      ModelInjector.setDependency(target, new TrackersLastSyncFlow(appComponent.trackersRepositoryProvider.get()));
    }

    @Override
    public void injectDialogCallbacks(BottomMenuDialogFragment target) {
      // The bottom menu receives only the theme manager.
      ListInjector.setListener(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectHsTimelineChart(HsTimelineChart target) {
      // The chart view receives the theme manager through TimelineChartBinder.
      TimelineChartBinder.setListener(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectHsDetails(HsDetailsActivity target) {
      // The details activity receives analytics and the theme manager, the latter through
      // setDialogs.
      HsDetailsInjector.setAnalytics(target, appComponent.analyticsTrackerProvider.get());
      HsDetailsInjector.setDialogs(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectHsDetailsFragment(HsDetailsViewModel target) {
      // Four values: two new wrappers, a use case created from the shared summary repository, and
      // one get() from the uncached timeline use case provider.
      HsDetailsPresenterInjector.setFirstRepository(target,
          new OverallComparisonUseCase(appComponent.comparisonRepositoryProvider.get()));
      HsDetailsPresenterInjector.setSecondRepository(target,
          new HsDetailsGreetingProvider(appComponent.hsDetailsGreetingRepositoryProvider.get()));
      HsDetailsPresenterInjector.setThirdRepository(target,
          appComponent.featureRepositoryProvider.createHsSummarySection(appComponent.hsSummaryRepositoryProvider.get()));
      HsDetailsPresenterInjector.setFourthRepository(target, appComponent.hsTimelineUseCaseProvider.get());
    }

    @Override
    public void injectCommonDialog(ConfirmationBottomSheet target) {
      // The confirmation sheet receives the theme manager as its listener.
      ToolbarInjector.setListener(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectCommonPicker(MessageBottomSheet target) {
      // The message sheet receives the theme manager through ButtonInjector.
      ButtonInjector.setListener(target, appComponent.themeManagerProvider.get());
    }

    /**
     * The seven subcategory screens share the base activity's fields.
     */
    private <VM extends com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel> void injectSubcategoryActivity(
        SubcategoryBaseActivity<VM> target) {
      // The adapter comes from an uncached provider. The other four values are cached instances
      // shared by every subcategory screen.
      ViewModelInjector.setState(target, appComponent.itemAdapterProvider.get());
      ViewModelInjector.setAnalytics(target, appComponent.analyticsTrackerProvider.get());
      ViewModelInjector.setDialogs(target, appComponent.themeManagerProvider.get());
      ViewModelInjector.setRouter(target, appComponent.deeplinkingResolverProvider.get());
      ViewModelInjector.setPresenter(target, appComponent.imageLoaderProvider.get());
    }

    /**
     * The seven subcategory view models share the base view model's fields.
     */
    private void injectSectionsViewModel(
        com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel target) {
      // A new HealthscoreUseCase per view model, over the shared update repository.
      ViewModelStateInjector.setPresenter(target,
          new app.domain.usecase.HealthscoreUseCase(appComponent.healthScoreUpdateRepositoryProvider.get()));
      // Fetched per view model from the uncached counter provider.
      ViewModelStateInjector.setRepository(target, appComponent.subscoreMessageCounterUseCaseProvider.get());
      ViewModelStateInjector.setNavigator(target, appComponent.subcategoryItemFactoryProvider.get());
      // A new SummaryHeaderLinkText with no dependencies.
      ViewModelStateInjector.setSession(target,
          new com.ralnoto.tracker.shared.features.summary.SummaryHeaderLinkText());
      // A new ProgramsSectionRepositoryImpl per view model. Only the programs data source beneath
      // it is shared.
      ViewModelStateInjector.setAnalytics(target,
          new com.ralnoto.tracker.shared.features.programs.repository.GetAvailableProgramsUseCase(
              new com.ralnoto.tracker.shared.features.programs.data.ProgramsSectionRepositoryImpl(
                  appComponent.programsDataSourceProvider.get())));
    }

    @Override
    public void injectIndulgencesSubcategory(IndulgencesSubcategoryActivity target) {
      // Each of the seven activity methods only delegates; they differ in view model type alone.
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectIndulgencesSubcategoryFragment(IndulgencesSubcategoryViewModel target) {
      // Base fields first, then the indulgences-specific ones. Each subcategory view model method
      // follows this order.
      injectSectionsViewModel(target);
      // Read and save at 792 wrap the same cached smoking habits repository.
      IndulgencesFieldSetter.setEditorField(target,
          new GetSmokingHabitsSectionUseCase(appComponent.smokingHabitsRepositoryProvider.get()));
      IndulgencesFieldSetter.setProfileField(target, appComponent.relatedArticlesRepositoryProvider.get());
      IndulgencesFieldSetter.setListField(target, activeGoalsSectionUseCase());
      // Uses the indulgences score repository, one of the seven built from the preference store.
      IndulgencesFieldSetter.setTrackerField(target,
          appComponent.featureRepositoryProvider.createIndulgencesUseCase(appComponent.indulgencesRepositoryProvider.get()));
      // Also takes the update repository, so saving habits goes through the same object as the
      // base HealthscoreUseCase.
      IndulgencesFieldSetter.setStatusField(target, new SaveSmokingHabitsUseCase(
          appComponent.smokingHabitsRepositoryProvider.get(), appComponent.healthScoreUpdateRepositoryProvider.get()));
    }

    @Override
    public void injectSleepSubcategory(SleepSubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectSleepSubcategoryFragment(SleepSubcategoryViewModel target) {
      // Sleep takes related articles, goals, its score use case and a dashboard use case.
      injectSectionsViewModel(target);
      SleepFieldSetter.setProfileField(target, appComponent.relatedArticlesRepositoryProvider.get());
      SleepFieldSetter.setListField(target, activeGoalsSectionUseCase());
      SleepFieldSetter.setTrackerField(target,
          appComponent.featureRepositoryProvider.createSleepScoreUseCase(appComponent.sleepScoreRepositoryProvider.get()));
      // createBaseDashboardUseCase wraps the same dashboard repository as the charts controller.
      SleepFieldSetter.setSessionField(target,
          appComponent.featureRepositoryProvider.createBaseDashboardUseCase(appComponent.dashboardRepositoryProvider.get()));
    }

    @Override
    public void injectBodySubcategory(BodySubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectBodySubcategoryFragment(BodySubcategoryViewModel target) {
      injectSectionsViewModel(target);
      // Read into a local so the three mappers below take one instance with a single get().
      BodyValuesRepository bodyValuesRepository = appComponent.bodyValuesRepositoryProvider.get();
      SubcategoriesBodyFragmentInjector.injectRelatedArticlesRepository(target,
          appComponent.relatedArticlesRepositoryProvider.get());
      SubcategoriesBodyFragmentInjector.injectBloodworksUseCase(target, new BloodworkCollectionMapper(bodyValuesRepository));
      SubcategoriesBodyFragmentInjector.injectBodyValuesUseCase(target,
          new PhysicalValuesCollectionMapper(bodyValuesRepository));
      SubcategoriesBodyFragmentInjector.injectHeartRatesUseCase(target, new HeartRateCollectionMapper(bodyValuesRepository));
      // The physical health repository feeds the body screen's score use case.
      SubcategoriesBodyFragmentInjector.injectPhysicalScoreUseCase(target,
          appComponent.featureRepositoryProvider.createPhysicalHealthUseCase(
              appComponent.physicalHealthRepositoryProvider.get()));
      // One get() from the uncached privacy policy provider.
      SubcategoriesBodyFragmentInjector.injectPrivacyPolicyUseCase(target, appComponent.privacyPolicyUseCaseProvider.get());
      SubcategoriesBodyFragmentInjector.injectSharedPreferencesManager(target, appComponent.appPreferencesProvider.get());
      SubcategoriesBodyFragmentInjector.injectSubcategoryPrivacyPolicyMapper(target,
          appComponent.subcategoryRowFactoryProvider.get());
    }

    @Override
    public void injectActivitySubcategory(ActivitySubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectActivitySubcategoryFragment(ActivitySubcategoryViewModel target) {
      // Activity takes five values beyond the base ones, including dashboard and trackers sources.
      injectSectionsViewModel(target);
      SubcategoriesActivityInjector.injectRelatedArticlesRepository(target,
          appComponent.relatedArticlesRepositoryProvider.get());
      SubcategoriesActivityInjector.injectGoalsSectionUseCase(target, activeGoalsSectionUseCase());
      SubcategoriesActivityInjector.injectActivityScoreUseCase(target,
          appComponent.featureRepositoryProvider.createActivityScoreUseCase(
              appComponent.activityScoreRepositoryProvider.get()));
      // createDashboardSource, over the shared dashboard repository.
      SubcategoriesActivityInjector.injectDashboardItemsProvider(target,
          appComponent.featureRepositoryProvider.createDashboardSource(appComponent.dashboardRepositoryProvider.get()));
      // Over the same trackers repository that LastSyncTimeViewModel reads.
      SubcategoriesActivityInjector.injectTrackersListFlow(target,
          appComponent.featureRepositoryProvider.createTrackersUseCase(appComponent.trackersRepositoryProvider.get()));
    }

    @Override
    public void injectNutritionSubcategory(NutritionSubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectNutritionSubcategoryFragment(NutritionSubcategoryViewModel target) {
      injectSectionsViewModel(target);
      // Read once so the section provider and the save use case at 871 share one repository.
      DietOptionsRepository dietOptionsRepository = appComponent.dietOptionsRepositoryProvider.get();
      NutritionFieldSetter.setMealField(target, new DietOptionsSectionProvider(dietOptionsRepository));
      NutritionFieldSetter.setProfileField(target, appComponent.relatedArticlesRepositoryProvider.get());
      NutritionFieldSetter.setListField(target, activeGoalsSectionUseCase());
      NutritionFieldSetter.setTrackerField(target,
          appComponent.featureRepositoryProvider.createNutritionScoreUseCase(
              appComponent.nutritionScoreRepositoryProvider.get()));
      // Also takes the update repository, like the smoking habits save use case.
      NutritionFieldSetter.setGoalField(target,
          new DietOptionSaveUseCase(dietOptionsRepository, appComponent.healthScoreUpdateRepositoryProvider.get()));
    }

    @Override
    public void injectMentalSubcategory(MentalSubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectMentalSubcategoryFragment(MentalSubcategoryViewModel target) {
      // Mental takes no goals section, only related articles and its score use case.
      injectSectionsViewModel(target);
      MentalFieldSetter.setProfileField(target, appComponent.relatedArticlesRepositoryProvider.get());
      MentalFieldSetter.setTrackerField(target,
          appComponent.featureRepositoryProvider.createMentalScoreUseCase(appComponent.mentalScoreRepositoryProvider.get()));
    }

    @Override
    public void injectMindfulnessSubcategory(MindfulnessSubcategoryActivity target) {
      injectSubcategoryActivity(target);
    }

    @Override
    public void injectMindfulnessSubcategoryFragment(MindfulnessSubcategoryViewModel target) {
      injectSectionsViewModel(target);
      // A new interactor over the available programs section repository, used only here.
      MindfulnessFieldSetter.setSessionField(target,
          new AvailableProgramsSectionInteractor(appComponent.availableProgramsSectionRepositoryProvider.get()));
      MindfulnessFieldSetter.setProfileField(target, appComponent.relatedArticlesRepositoryProvider.get());
      MindfulnessFieldSetter.setListField(target, activeGoalsSectionUseCase());
      // The mindfulness score repository feeds createMindfulnessScoreUseCase.
      MindfulnessFieldSetter.setTrackerField(target,
          appComponent.featureRepositoryProvider.createMindfulnessScoreUseCase(
              appComponent.mindfulnessScoreRepositoryProvider.get()));
    }

    @Override
    public void injectProgramsList(ProgramsListActivity target) {
      // The programs list, program details, session details and partner content activities each
      // receive the same three values.
      ProgramsListActivityInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
      ProgramsListActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
      ProgramsListActivityInjector.injectNavigator(target, appComponent.imageLoaderProvider.get());
    }

    @Override
    public void injectProgramsListFragment(ProgramsListViewModel target) {
      // Read once so past, upcoming and all-programs use cases share one list repository.
      ProgramsListRepository repository = appComponent.programsListRepositoryProvider.get();
      ProgramsListFragmentInjector.injectMorePastProgramsUseCase(target, new GetPastProgramsUseCase(repository));
      ProgramsListFragmentInjector.injectMoreUpcomingProgramsUseCase(target, new GetUpcomingProgramsUseCase(repository));
      ProgramsListFragmentInjector.injectProgramsListsUseCase(target, new GetAllProgramsUseCase(repository));
    }

    @Override
    public void injectProgramDetails(ProgramDetailsActivity target) {
      ProgramDetailsActivityInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
      ProgramDetailsActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
      ProgramDetailsActivityInjector.injectNavigator(target, appComponent.imageLoaderProvider.get());
    }

    @Override
    public void injectProgramDetailsFragment(ProgramDetailsViewModel target) {
      // A new ProgramDetailsUseCase per view model, over the description repository.
      ProgramDetailsFragmentInjector.injectProgramDetailsUseCase(target,
          new ProgramDetailsUseCase(appComponent.programDetailsRepositoryProvider.get()));
    }

    @Override
    public void injectChartsFragment(DashboardItemsController target) {
      // The five dashboard use cases below share this one repository.
      DashboardRepository repository = appComponent.dashboardRepositoryProvider.get();
      DetailsInjector.setFirstAnalytics(target, new HideDashboardItemUseCase(repository));
      DetailsInjector.setSecondAnalytics(target, new RemoveDashboardItemUseCase(repository));
      DetailsInjector.setThirdAnalytics(target, new LoadMoreDashboardItemsUseCase(repository));
      DetailsInjector.setFourthAnalytics(target, new ReorderDashboardItemsUseCase(repository));
      DetailsInjector.setFifthAnalytics(target, new ResetDashboardUseCase(repository));
    }

    @Override
    public void injectProgramSessionDetails(ProgramSessionDetailsActivity target) {
      ProgramSessionDetailsActivityInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
      ProgramSessionDetailsActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
      ProgramSessionDetailsActivityInjector.injectNavigator(target, appComponent.imageLoaderProvider.get());
    }

    @Override
    public void injectProgramSessionDetailsFragment(SessionDetailsViewModel target) {
      // The get, join and leave use cases share this one repository.
      ProgramSessionDetailsRepository repository = appComponent.programSessionDetailsRepositoryProvider.get();
      ProgramSessionDetailsFragmentInjector.injectProgramSessionDetailsUseCase(target,
          new GetProgramSessionDetailsUseCase(repository));
      ProgramSessionDetailsFragmentInjector.injectJoinProgramSessionUseCase(target, new JoinProgramSessionUseCase(repository));
      ProgramSessionDetailsFragmentInjector.injectLeaveProgramSessionUseCase(target,
          new LeaveProgramSessionUseCase(repository));
    }

    @Override
    public void injectHsSummary(HsSummaryDeltaDetailsFragment target) {
      // The summary delta fragment receives only the theme manager.
      HsSummaryFragmentInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
    }

    @Override
    public void injectPartnerContentDetails(PartnerContentDetailsActivity target) {
      PartnerContentDetailsActivityInjector.injectAnalytics(target, appComponent.analyticsTrackerProvider.get());
      PartnerContentDetailsActivityInjector.injectPreferences(target, appComponent.themeManagerProvider.get());
      PartnerContentDetailsActivityInjector.injectNavigator(target, appComponent.imageLoaderProvider.get());
    }

    @Override
    public void injectPartnerContentDetailsFragment(PartnerContentDetailsViewModel target) {
      // A new PartnerContentFetcher per view model, over the partner content repository.
      PartnerContentDetailsFragmentInjector.injectPartnerContentFetcher(target,
          new PartnerContentFetcher(appComponent.partnerContentRepositoryProvider.get()));
    }

    @Override
    public void injectAppBase(TrackerApplication target) {
      // injectAppBase and NavigatorImpl's TrackerApplication method both go through
      // injectApplication, so either path fills the same fields.
      injectApplication(appComponent, target);
    }

    @Override
    public void injectAssessment(AssessmentActivity target) {
      // The assessment activity receives analytics and the theme manager through setDialogs.
      AssessmentInjector.setAnalytics(target, appComponent.analyticsTrackerProvider.get());
      AssessmentInjector.setDialogs(target, appComponent.themeManagerProvider.get());
    }
  }

  /**
   * The application's own fields: preferences and the interceptors for the network clients.
   */
  private static void injectApplication(DaggerAppComponent appComponent, TrackerApplication target) {
    // All values here come from cached providers. A second call hands over the same instances, and
    // the two sync token manager gets below return one object.
    target.setSharedPrefsManager(appComponent.appPreferencesProvider.get());
    // The same interceptor factory that ApiManager receives through SessionHolder.
    target.setOkHttpComponentsProvider(appComponent.authInterceptorFactoryProvider.get());
    // in-app links from notifications, messages and reward rows resolve through the app's resolver
    target.intentResolver = appComponent.deeplinkingResolverProvider.get();
    // the interceptors' token renewal asks the app's token manager for new tokens
    AccountTokenManager.INSTANCE.init(appComponent.syncTokenManagerProvider.get());
    // the catalog's access-code lookups take their token from the same manager
    CatalogService.getInstance().setAuthManager(appComponent.syncTokenManagerProvider.get());
  }

  /**
   * Fills the legacy screens and services.
   */
  private static final class NavigatorImpl implements Navigator {
    /**
     * Holds nothing but the component; each inject reads a provider field.
     */
    private final DaggerAppComponent appComponent;

    private NavigatorImpl(DaggerAppComponent appComponent) {
      // Stored so the legacy inject methods can reach the provider fields.
      this.appComponent = appComponent;
    }

    @Override
    public void inject(ExtendedRewardFragment fragment) {
      // Receives a fresh Intent from the uncached main intent provider.
      ExtendedRewardFragment_MembersInjector.injectMainIntent(fragment, appComponent.meActivityIntentProvider.get());
    }

    @Override
    public void inject(NavigationDrawerActivity activity) {
      // The navigation drawer takes the same main intent as the other legacy screens.
      ActivityIntentSetter.injectMainIntent(activity, appComponent.meActivityIntentProvider.get());
    }

    @Override
    public void inject(BaseAuthActivity activity) {
      // The auth activity takes two separate intents, main and welcome, each new per injection.
      ActivityArgsInjector.injectMainIntent(activity, appComponent.meActivityIntentProvider.get());
      ActivityArgsInjector.injectWelcomeIntent(activity, appComponent.welcomeIntentProvider.get());
    }

    @Override
    public void inject(SchemeResolverActivity activity) {
      // The scheme resolver activity takes the main intent.
      SchemeResolverIntentSetter.setIntent(activity, appComponent.meActivityIntentProvider.get());
    }

    @Override
    public void inject(TrackerApplication application) {
      // Same path as injectAppBase, so the application is filled the same way from either
      // injector.
      injectApplication(appComponent, application);
    }

    @Override
    public void inject(ServiceIntentHolder service) {
      // The service holder takes the welcome intent.
      ServiceIntentInjector.injectIntent(service, appComponent.welcomeIntentProvider.get());
    }

    @Override
    public void inject(SocialFragment fragment) {
      // The social, comments, friend and social challenges screens share the cached dialog
      // factory.
      FieldSetters.setItemListener(fragment, appComponent.dialogFactoryProvider.get());
    }

    @Override
    public void inject(CommentsFragment fragment) {
      // The comments fragment takes the shared dialog factory.
      CommentsFragmentInjector.injectFactory(fragment, appComponent.dialogFactoryProvider.get());
    }

    @Override
    public void inject(AccountSettingsFragment fragment) {
      // The account settings fragment takes the main intent as its tracking intent.
      IntentSetter.setTrackingIntent(fragment, appComponent.meActivityIntentProvider.get());
    }

    @Override
    public void inject(ApiManager manager) {
      // ApiManager receives the same interceptor factory as the application.
      SessionHolder.setSession(manager, appComponent.authInterceptorFactoryProvider.get());
    }

    @Override
    public void inject(FriendActivity activity) {
      // The friend activity takes the shared dialog factory.
      FriendActivityInjector.injectDialogFactory(activity, appComponent.dialogFactoryProvider.get());
    }

    @Override
    public void inject(CoachMessagesFragment fragment) {
      // The coach fragment receives the revelation intent from screenModule.
      CoachFragmentIntents.setResultIntent(fragment, appComponent.revelationIntentProvider.get());
    }

    @Override
    public void inject(FriendsFragment fragment) {
      // The friends fragment receives the uncached blocked-users intent as its launch intent.
      FriendsFragmentAccessor.setLaunchIntent(fragment, appComponent.blockedUsersIntentProvider.get());
    }

    /**
     * The workout details screen takes nothing from the graph.
     */
    @Override
    public void inject(WorkoutDetailsActivity activity) {
    }

    @Override
    public void inject(WorkoutHistoryFragment fragment) {
      // The only consumer of the view function.
      ViewCreatorBinder.setViewCreator(fragment, appComponent.viewFactoryProvider.get());
    }

    @Override
    public void inject(PrivacySettingsFragment profileFragment) {
      // The same token manager the application registers in its static holders.
      AuthServiceSetter.setAuthService(profileFragment, appComponent.syncTokenManagerProvider.get());
    }

    @Override
    public void inject(StoreActivity storeActivity) {
      // The store activity takes the shared billing client.
      StoreActivityInjector.injectStoreClient(storeActivity, appComponent.billingClientProvider.get());
    }

    @Override
    public void inject(SocialChallengesDetailsActivity socialChallengesDetailsActivity) {
      // The social challenges screen takes the shared dialog factory.
      SocialChallengesDetailsActivityInjector.injectDialogFactory(socialChallengesDetailsActivity,
          appComponent.dialogFactoryProvider.get());
    }

    @Override
    public void inject(ConnectedServicesFragment fragment) {
      // The connection client and the sign-in client are both cached, and also reach the two
      // screens below.
      ConnectedServicesFragmentInjector.setHuaweiConnection(fragment, appComponent.connectionClientProvider.get());
      ConnectedServicesFragmentInjector.setServiceConnection(fragment, appComponent.signInClientProvider.get());
    }

    @Override
    public void inject(HuaweiHealthConnectFragment fragment) {
      // The cached connection client, under a setter named for achievements.
      HuaweiHealthConnectFragmentInjector.setAchievementConnection(fragment, appComponent.connectionClientProvider.get());
    }

    @Override
    public void inject(ServiceConnectionFragment fragment) {
      // The cached sign-in client, the one the trackers repository also takes.
      ServiceConnectionFragmentInjector.setConnectionManager(fragment, appComponent.signInClientProvider.get());
    }
  }

  /**
   * Returns a new NavigatorImpl on each create. Each holds only the component reference, so
   * navigators carry no state of their own.
   */
  private static final class NavigatorFactoryImpl implements Navigator.NavigatorFactory {
    private final DaggerAppComponent appComponent;

    private NavigatorFactoryImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Navigator create() {
      // A new navigator per call, over the same component.
      return new NavigatorImpl(appComponent);
    }
  }

  /**
   * Creates one UiInjectorImpl per call; all of them share this component's instances.
   */
  private static final class ActivityComponentFactory implements UiInjector.Factory {
    /**
     * The only state, passed on to each injector it creates.
     */
    private final DaggerAppComponent appComponent;

    private ActivityComponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UiInjector create() {
      // New injector, same component, so nothing shared is duplicated.
      return new UiInjectorImpl(appComponent);
    }
  }

  /**
   * Only AppModule is supplied; the other modules take no arguments and are built with the
   * component.
   */
  public static final class Builder {
    /**
     * Null until appModule is called; build rejects a missing value.
     */
    private AppModule appModule;

    private Builder() {}

    /**
     * Rejects null at once, since checkNotNull throws NullPointerException. A second call replaces
     * the first value.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      // Returns the builder so calls can be chained.
      return this;
    }

    /**
     * Fails with IllegalStateException if appModule was never set.
     */
    public SourceProvider build() {
      // Runs before construction, so the component never sees a null appModule.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build makes a fresh component with its own DoubleCheck caches. Building twice gives
      // two separate sets of shared objects.
      return new DaggerAppComponent(appModule);
    }
  }
}
