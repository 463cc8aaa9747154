package com.mitefen.di;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.di.factory.CoreModule;
import app.di.factory.CoreModule_ProvideAppPreferencesFactory;
import app.di.factory.CoreModule_ProvideAvatarRepositoryFactory;
import app.di.factory.CoreModule_ProvideBlockUserUseCaseFactory;
import app.di.factory.CoreModule_ProvideBlockedUsersRepositoryFactory;
import app.di.factory.CoreModule_ProvideComplaintRepositoryFactory;
import app.di.factory.CoreModule_ProvideDialogFactoryFactory;
import app.di.factory.CoreModule_ProvideGetBlockedUsersUseCaseFactory;
import app.di.factory.CoreModule_ProvideImageLoaderFactory;
import app.di.factory.CoreModule_ProvideLocalizerFactory;
import app.di.factory.CoreModule_ProvideSignInClientFactory;
import app.di.factory.CoreModule_ProvideThemeManagerFactory;
import app.di.factory.CoreModule_ProvideTrackersRepositoryFactory;
import app.di.factory.CoreModule_ProvideUnblockUserUseCaseFactory;
import app.di.factory.CoreModule_ProvideUpdateAvatarHrefUseCaseFactory;
import app.di.factory.LegacyModule;
import app.di.factory.LegacyModule_ProvideAuthHelperFactory;
import app.di.factory.LegacyModule_ProvideAuthManagerFactory;
import app.di.factory.LegacyModule_ProvideCoachIntentFactory;
import app.di.factory.LegacyModule_ProvideConnectionClientFactory;
import app.di.factory.PartnerContentRepositoryImpl_Factory;
import app.di.factory.SectionsModule;
import app.di.factory.SectionsModule_ProvideAchievementsRepositoryFactory;
import app.di.factory.SectionsModule_ProvideArticlesSectionRepositoryFactory;
import app.di.factory.SectionsModule_ProvideCatalogUriServiceFactory;
import app.di.factory.SectionsModule_ProvideChallengesSectionRepositoryFactory;
import app.di.factory.SectionsModule_ProvideComparisonRepositoryFactory;
import app.di.factory.SectionsModule_ProvideDashboardRepositoryFactory;
import app.di.factory.SectionsModule_ProvideGoalsSectionRepositoryFactory;
import app.di.factory.SectionsModule_ProvideHealthScoreRepositoryFactory;
import app.di.factory.SectionsModule_ProvideHealthScoreTextDataSourceFactory;
import app.di.factory.SectionsModule_ProvideHealthScoreUpdateRepositoryFacadeFactory;
import app.di.factory.SectionsModule_ProvideMessageRepositoryFactory;
import app.di.factory.SectionsModule_ProvideMessagesDataSourceFactory;
import app.di.factory.SectionsModule_ProvidePageRepositoryFactory;
import app.di.factory.SectionsModule_ProvideWhatsNewMessagesRepositoryFactory;
import app.di.factory.SectionsModule_ProvideWhatsNextAchievementsRepositoryFactory;
import app.di.factory.SectionsModule_ProvideWheelSectionSourceFactory;
import app.di.factory.SubscoreSectionsModule;
import app.di.factory.SubscoreSectionsModule_ProvideActiveGoalsSectionUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideActivityDashboardItemsUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideActivityScoreRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideActivityScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideAvailableProgramsSectionRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideBodyValuesRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideCountSourceFactory;
import app.di.factory.SubscoreSectionsModule_ProvideDietOptionsRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideHsSummaryRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideHsSummarySectionSourceFactory;
import app.di.factory.SubscoreSectionsModule_ProvideHsTimelineDataSourceFactory;
import app.di.factory.SubscoreSectionsModule_ProvideHsTimelineUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideIndulgencesRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideIndulgencesScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideMentalRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideMentalScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideMindfulnessRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideMindfulnessScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideNutritionRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideNutritionScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvidePhysicalHealthRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvidePhysicalScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSleepScoreRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSleepScoreUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSleepSummaryCollectionUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSmokingHabitsRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSubscoreMessageCounterUseCaseFactory;
import app.di.factory.SubscoreSectionsModule_ProvideSubscoreMessagesRepositoryFactory;
import app.di.factory.SubscoreSectionsModule_ProvideTrackersListFlowFactory;
import app.di.factory.UiInjector;
import app.util.rx.RxSchedulers_Factory;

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
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsInjector;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment;
import com.ralnoto.tracker.legacy.fragments.FieldSetters;
import com.ralnoto.tracker.legacy.fragments.FriendsFragment;
import com.ralnoto.tracker.legacy.fragments.FriendsFragmentAccessor;
import com.ralnoto.tracker.legacy.fragments.SocialFragment;
import com.ralnoto.tracker.legacy.fragments.ViewCreatorBinder;
import com.ralnoto.tracker.legacy.fragments.WorkoutsFragment2;
import com.ralnoto.tracker.legacy.fragments.profile.AccountSettingsFragment;
import com.ralnoto.tracker.legacy.fragments.profile.AuthServiceSetter;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart;
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity;
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.me.ui.MeItemAdapter;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryActivity;
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlin.jvm.functions.Function1;

/**
 * App-wide dependency graph. Every provider field below is wired once in initialize. Fields
 * wrapped in DoubleCheck hold one lazily created instance shared by all injectors, while the few
 * left unwrapped build a new object on each get().
 */
@SuppressWarnings("all")
public final class DaggerAppComponent implements SourceProvider {
  private Provider<com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository> challengesSectionRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository> achievementsRepositoryProvider;
  private Provider<app.domain.catalog.requests.CatalogRequests> catalogRequestsProvider;
  private Provider<com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository> healthScoreRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.home.wheel.data.HealthScoreUpdateRepositoryFacade> healthScoreUpdateRepositoryFacadeProvider;
  private Provider<com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository> wheelUiStateRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.home.wheel.domain.WheelSectionSource> wheelSectionSourceProvider;
  private Provider<com.ralnoto.tracker.shared.features.trainingprograms.recommended.domain.RecommendedProgramsRepository> recommendedProgramsRepositoryProvider;
  private Provider<com.ralnoto.tracker.legacy.signin.SignInClient> signInClientProvider;
  private Provider<com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository> trackersRepositoryProvider;
  private Provider<app.domain.repository.SectionUseCaseFactory> sectionUseCaseFactoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.subscores.base.SubscoreItemAdapter> subscoreItemAdapterProvider;
  private Provider<com.ralnoto.tracker.shared.features.subscores.base.SubscoreItemFactory> subscoreItemFactoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource> programsDataSourceProvider;
  private Provider<com.ralnoto.tracker.shared.features.trainingprograms.content.data.ProgramsRepositoryImpl> programsRepositoryImplProvider;
  private Provider<com.ralnoto.tracker.shared.features.trainingprograms.content.domain.ProgramsRepository> programsRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.subscores.sections.related.data.RelatedArticlesRepository> relatedArticlesRepositoryProvider;
  private Provider<app.domain.localization.LocalizedValue<app.domain.sections.model.SectionConfig>> sectionConfigProvider;
  private Provider<com.ralnoto.tracker.shared.features.subscores.base.SubscoreRowFactory> subscoreRowFactoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository> comparisonRepositoryProvider;
  private Provider<Intent> welcomeIntentProvider;
  private Provider<com.ralnoto.tracker.shared.features.home.hstext.domain.HealthScoreTextDataSource> healthScoreTextDataSourceProvider;
  private Provider<com.ralnoto.tracker.shared.features.partnerprograms.description.data.ProgramDescriptionRepositoryImpl> programDescriptionRepositoryImplProvider;
  private Provider<com.ralnoto.tracker.shared.features.trainingprograms.description.domain.ProgramDescriptionRepository> programDescriptionRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.trainingprograms.session.domain.ProgramSessionRepository> programSessionRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.programslist.data.ProgramsListRepositoryImpl> programsListRepositoryImplProvider;
  private Provider<com.ralnoto.tracker.shared.features.programslist.ProgramsListRepository> programsListRepositoryProvider;
  private Provider<Context> contextProvider;
  private Provider<com.ralnoto.tracker.shared.features.partner.content.domain.PartnerContentRepository> partnerContentRepositoryProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository> complaintRepositoryProvider;
  private Provider<com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker> analyticsTrackerProvider;
  private Provider<com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository> blockedUsersRepositoryProvider;
  private Provider<Intent> mainIntentProvider;
  private Provider<com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase> getBlockedUsersUseCaseProvider;
  private Provider<api.service.ObjectService> objectServiceProvider;
  private Provider<com.ralnoto.tracker.shared.features.block.UnblockUserUseCase> unblockUserUseCaseProvider;
  private Provider<api.service.ObjectRepository> objectRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.block.BlockUserUseCase> blockUserUseCaseProvider;
  private Provider<com.ralnoto.tracker.legacy.callbacks2.UserSession> userSessionProvider;
  private Provider<Intent> extraIntentProvider;
  private Provider<app.avatar.ImageLoader> imageLoaderProvider;
  private Provider<billing.api.BillingClient> storeClientProvider;
  private Provider<app.theme.ThemeManager> themeManagerProvider;
  private Provider<com.ralnoto.tracker.legacy.DialogFactory> dialogFactoryProvider;
  private Provider<MeItemAdapter> meItemAdapterProvider;
  private Provider<Intent> fragmentIntentProvider;
  private Provider<NullableBox<Intent>> optionalIntentProvider;
  private Provider<Function1<Context, View>> viewFactoryProvider;
  private Provider<MeSectionsMapper> meSectionsMapperProvider;
  private Provider<app.avatar.domain.AvatarRepository> avatarRepositoryProvider;
  private Provider<app.avatar.domain.UpdateAvatarHrefUseCase> updateAvatarHrefUseCaseProvider;
  private Provider<com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepository> whatsNewMessagesRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.messages.repository.MessagesDataSource> messagesDataSourceProvider;
  private Provider<api.service.CatalogUriService> catalogUriServiceProvider;
  private Provider<com.ralnoto.tracker.shared.features.messages.repository.MessageRepository> messageRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository> whatsNextAchievementsRepositoryProvider;
  private Provider<app.domain.repository.PageRepository> pageRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository> healthscoreSectionRepositoryProvider;
  private Provider<app.domain.core.Localizer> localizerProvider;
  private Provider<com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository> goalsSectionRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository> articlesSectionRepositoryProvider;
  private Provider<com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository> dashboardRepositoryProvider;
  /**
   * Self-reference handed to the nested factories and injectors, so they reach these providers
   * through one fixed field.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * The only way to create this component. The constructor is private and is reached only from
   * Builder.build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every app-level provider and creates nothing yet. DoubleCheck builds each object lazily
   * on its first get(). A failure in a module method therefore shows up at the first injection
   * that needs it, not at build(). Statement order matters. A factory keeps the Provider reference
   * it receives, so a provider field must be assigned before it is passed to another factory.
   * Passing a field that is still null stores null, and the failure only appears on a later get().
   */
  private void initialize(AppModule appModule, MeSectionsModule meSectionsModule, SectionsModule sectionsModule,
      SubcategoriesModule subcategoriesModule, CoreModule coreModule) {
    // Context comes first because preferences, theme, intents, pages, dialogs and the tracker
    // repository all take contextProvider.
    contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModule));
    appPreferencesProvider = DoubleCheck.provider(CoreModule_ProvideAppPreferencesFactory.create(coreModule, contextProvider));
    analyticsTrackerProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsTrackerFactory.create(appModule));
    // The Intent built here is cached. Every activity, fragment and view model that receives
    // mainIntentProvider gets the same Intent object, so an extra or flag set by one receiver is
    // visible to all the others.
    mainIntentProvider = DoubleCheck.provider(AppModule_ProvideMainIntentFactory.create(appModule, contextProvider));
    objectServiceProvider = DoubleCheck.provider(AppModule_ProvideObjectServiceFactory.create(appModule));
    objectRepositoryProvider = DoubleCheck.provider(AppModule_ProvideObjectRepositoryFactory.create(appModule));
    // The user session depends on the main intent, object service and object repository. Those
    // three fields must be assigned on the lines above this one.
    userSessionProvider = DoubleCheck.provider(AppModule_ProvideUserSessionFactory.create(appModule, mainIntentProvider,
        objectServiceProvider, objectRepositoryProvider));
    imageLoaderProvider = DoubleCheck.provider(CoreModule_ProvideImageLoaderFactory.create(coreModule));
    themeManagerProvider = DoubleCheck.provider(CoreModule_ProvideThemeManagerFactory.create(coreModule, appPreferencesProvider,
        contextProvider));
    // The Me item adapter is cached app-wide. Image loader, user session and theme manager must
    // already be assigned before this line.
    meItemAdapterProvider = DoubleCheck.provider(MeSectionsModule_ProvideMeItemAdapterFactory.create(meSectionsModule,
        imageLoaderProvider, userSessionProvider, themeManagerProvider));
    optionalIntentProvider = DoubleCheck.provider(AppModule_ProvideOptionalIntentFactory.create(appModule, contextProvider));
    meSectionsMapperProvider = DoubleCheck.provider(MeSectionsModule_ProvideMeSectionsMapperFactory.create(meSectionsModule,
        contextProvider));
    // RxSchedulers_Factory.create() is called again at each use site and is never wrapped in
    // DoubleCheck here. Nothing in this class caches the schedulers object, so each consumer takes
    // it from its own factory.
    avatarRepositoryProvider = DoubleCheck.provider(CoreModule_ProvideAvatarRepositoryFactory.create(coreModule,
        RxSchedulers_Factory.create()));
    updateAvatarHrefUseCaseProvider = DoubleCheck.provider(CoreModule_ProvideUpdateAvatarHrefUseCaseFactory.create(coreModule,
        appPreferencesProvider, avatarRepositoryProvider));
    whatsNewMessagesRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideWhatsNewMessagesRepositoryFactory.create(
        sectionsModule, appPreferencesProvider, contextProvider));
    messagesDataSourceProvider = DoubleCheck.provider(SectionsModule_ProvideMessagesDataSourceFactory.create(sectionsModule));
    catalogUriServiceProvider = DoubleCheck.provider(SectionsModule_ProvideCatalogUriServiceFactory.create(sectionsModule));
    // Needs both the messages data source and the catalog URI service assigned above it. The same
    // catalogUriServiceProvider is later shared with the partner-content repository.
    messageRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideMessageRepositoryFactory.create(sectionsModule,
        messagesDataSourceProvider, catalogUriServiceProvider));
    whatsNextAchievementsRepositoryProvider = DoubleCheck.provider(
        SectionsModule_ProvideWhatsNextAchievementsRepositoryFactory.create(sectionsModule));
    pageRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvidePageRepositoryFactory.create(sectionsModule,
        contextProvider));
    // Not wrapped in DoubleCheck. Every get() on this provider builds a new
    // HealthscoreSectionRepository over the shared preferences. Consumers do not share one
    // repository through it.
    healthscoreSectionRepositoryProvider =
        com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository_Factory.create(appPreferencesProvider);
    localizerProvider = DoubleCheck.provider(CoreModule_ProvideLocalizerFactory.create(coreModule));
    goalsSectionRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideGoalsSectionRepositoryFactory.create(
        sectionsModule, localizerProvider));
    articlesSectionRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideArticlesSectionRepositoryFactory.create(
        sectionsModule));
    dashboardRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideDashboardRepositoryFactory.create(sectionsModule,
        appPreferencesProvider));
    challengesSectionRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideChallengesSectionRepositoryFactory.create(
        sectionsModule, localizerProvider));
    achievementsRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideAchievementsRepositoryFactory.create(
        sectionsModule));
    // Unscoped as well. Each get() returns a new CatalogRequests. The wheel, comparison,
    // health-score text and every subscore repository each obtain their own from it.
    catalogRequestsProvider = app.domain.catalog.requests.CatalogRequests_Factory.create(appPreferencesProvider);
    healthScoreRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideHealthScoreRepositoryFactory.create(
        sectionsModule));
    // One facade is cached for the whole app. The observe use case and both save use cases (diet
    // options, smoking habits) receive this same instance, so state it holds is shared between
    // writers and readers.
    healthScoreUpdateRepositoryFacadeProvider = DoubleCheck.provider(
        SectionsModule_ProvideHealthScoreUpdateRepositoryFacadeFactory.create(sectionsModule, appPreferencesProvider,
            RxSchedulers_Factory.create(), healthScoreRepositoryProvider));
    // Unscoped. Each get() builds a new WheelUiStateRepository. The cached
    // wheelSectionSourceProvider decides how often this one is read.
    wheelUiStateRepositoryProvider =
        com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository_Factory.create(appPreferencesProvider);
    // Combines the unscoped CatalogRequests and WheelUiStateRepository providers with the cached
    // update facade. The source itself is cached, so it is built only once.
    wheelSectionSourceProvider = DoubleCheck.provider(SectionsModule_ProvideWheelSectionSourceFactory.create(sectionsModule,
        catalogRequestsProvider, healthScoreUpdateRepositoryFacadeProvider, wheelUiStateRepositoryProvider));
    recommendedProgramsRepositoryProvider = DoubleCheck.provider(
        com.ralnoto.tracker.shared.features.trainingprograms.recommended.data.RecommendedProgramsRepositoryImpl_Factory.create());
    signInClientProvider = DoubleCheck.provider(CoreModule_ProvideSignInClientFactory.create(coreModule));
    // TrackersApi_Factory.create() is passed uncached. The repository itself is cached and needs
    // context and the sign-in client assigned first.
    trackersRepositoryProvider = DoubleCheck.provider(CoreModule_ProvideTrackersRepositoryFactory.create(coreModule,
        contextProvider, com.ralnoto.tracker.shared.features.home.trackers.data.api.TrackersApi_Factory.create(),
        signInClientProvider));
    // Aggregates eleven section sources into one factory. Every provider in its argument list must
    // be assigned above this statement. Adding a new section source means assigning its field
    // before this line.
    sectionUseCaseFactoryProvider = DoubleCheck.provider(MeSectionsModule_ProvideSectionUseCaseFactoryFactory.create(
        meSectionsModule, healthscoreSectionRepositoryProvider, messageRepositoryProvider, goalsSectionRepositoryProvider,
        articlesSectionRepositoryProvider, dashboardRepositoryProvider, challengesSectionRepositoryProvider,
        achievementsRepositoryProvider, wheelSectionSourceProvider, whatsNextAchievementsRepositoryProvider,
        recommendedProgramsRepositoryProvider, trackersRepositoryProvider));
    subscoreItemAdapterProvider = DoubleCheck.provider(SubcategoriesModule_ProvideSubscoreItemAdapterFactory.create(
        subcategoriesModule, themeManagerProvider, userSessionProvider, imageLoaderProvider));
    subscoreItemFactoryProvider = DoubleCheck.provider(SubcategoriesModule_ProvideSubscoreItemFactoryFactory.create(
        subcategoriesModule, contextProvider));
    // A single programs data source is shared by the programs, description, list and
    // partner-content repositories.
    programsDataSourceProvider = DoubleCheck.provider(
        com.ralnoto.tracker.shared.network.features.programs.ProgramsApiDataSource_Factory.create());
    // The implementation provider is unscoped. Only programsRepositoryProvider on the next line
    // caches, so inject through the interface-typed field if one shared instance is required.
    programsRepositoryImplProvider =
        com.ralnoto.tracker.shared.features.trainingprograms.content.data.ProgramsRepositoryImpl_Factory.create(
            programsDataSourceProvider);
    // Binds the ProgramsRepository interface to the implementation and caches the result. Every
    // GetProgramsUseCase built later receives this one repository.
    programsRepositoryProvider = DoubleCheck.provider(programsRepositoryImplProvider);
    relatedArticlesRepositoryProvider = DoubleCheck.provider(SubcategoriesModule_ProvideRelatedArticlesRepositoryFactory.create(
        subcategoriesModule));
    sectionConfigProvider = DoubleCheck.provider(SubcategoriesModule_ProvideSectionConfigFactory.create(subcategoriesModule));
    subscoreRowFactoryProvider = DoubleCheck.provider(SubcategoriesModule_ProvideSubscoreRowFactoryFactory.create(
        subcategoriesModule));
    // Comparison data is cached app-wide. Both GetCategoryComparisonUseCase and
    // GetSubscoreComparisonUseCase read this one repository.
    comparisonRepositoryProvider = DoubleCheck.provider(SectionsModule_ProvideComparisonRepositoryFactory.create(
        sectionsModule, catalogRequestsProvider, RxSchedulers_Factory.create()));
    welcomeIntentProvider = DoubleCheck.provider(AppModule_ProvideWelcomeIntentFactory.create(appModule, contextProvider));
    healthScoreTextDataSourceProvider = DoubleCheck.provider(SectionsModule_ProvideHealthScoreTextDataSourceFactory.create(
        sectionsModule, catalogRequestsProvider, RxSchedulers_Factory.create()));
    // Same pattern as the programs repository. The raw implementation provider is unscoped, and
    // only the wrapper on the next statement caches.
    programDescriptionRepositoryImplProvider =
        com.ralnoto.tracker.shared.features.partnerprograms.description.data.ProgramDescriptionRepositoryImpl_Factory.create(
            programsDataSourceProvider);
    programDescriptionRepositoryProvider = DoubleCheck.provider(programDescriptionRepositoryImplProvider);
    programSessionRepositoryProvider = DoubleCheck.provider(
        com.ralnoto.tracker.shared.features.trainingprograms.session.data.ProgramSessionRepositoryImpl_Factory.create());
    // Same pattern again: an unscoped implementation provider, then a cached interface-typed
    // wrapper.
    programsListRepositoryImplProvider =
        com.ralnoto.tracker.shared.features.programslist.data.ProgramsListRepositoryImpl_Factory.create(
            programsDataSourceProvider);
    programsListRepositoryProvider = DoubleCheck.provider(programsListRepositoryImplProvider);
    // Partner content reuses the shared programs data source and catalog URI service. Both are
    // assigned earlier in this method.
    partnerContentRepositoryProvider = DoubleCheck.provider(PartnerContentRepositoryImpl_Factory.create(
        programsDataSourceProvider, catalogUriServiceProvider));
    // ComplaintApiService_Factory.create() is called separately here and for the blocked-users
    // repository below. The two repositories do not share an API-service provider through this
    // class.
    complaintRepositoryProvider = DoubleCheck.provider(CoreModule_ProvideComplaintRepositoryFactory.create(coreModule,
        com.ralnoto.tracker.shared.network.features.complaint.ComplaintApiService_Factory.create()));
    // The blocked-users repository is cached. The get, unblock and block use cases below all wrap
    // this one instance, so a block or unblock is applied to the same repository the list reads
    // from.
    blockedUsersRepositoryProvider = DoubleCheck.provider(CoreModule_ProvideBlockedUsersRepositoryFactory.create(coreModule,
        com.ralnoto.tracker.shared.network.features.complaint.ComplaintApiService_Factory.create(),
        RxSchedulers_Factory.create()));
    // These three use cases stay cached for the app's lifetime. A BlockedUsersListViewModel
    // created later receives the same objects as earlier ones.
    getBlockedUsersUseCaseProvider = DoubleCheck.provider(CoreModule_ProvideGetBlockedUsersUseCaseFactory.create(coreModule,
        blockedUsersRepositoryProvider));
    unblockUserUseCaseProvider = DoubleCheck.provider(CoreModule_ProvideUnblockUserUseCaseFactory.create(coreModule,
        blockedUsersRepositoryProvider));
    blockUserUseCaseProvider = DoubleCheck.provider(CoreModule_ProvideBlockUserUseCaseFactory.create(coreModule,
        blockedUsersRepositoryProvider));
    extraIntentProvider = DoubleCheck.provider(AppModule_ProvideExtraIntentFactory.create(appModule, contextProvider));
    storeClientProvider = DoubleCheck.provider(AppModule_ProvideStoreClientFactory.create(appModule));
    dialogFactoryProvider = DoubleCheck.provider(CoreModule_ProvideDialogFactoryFactory.create(coreModule, contextProvider));
    fragmentIntentProvider = DoubleCheck.provider(AppModule_ProvideFragmentIntentFactory.create(appModule, contextProvider));
    // The cached value is the Function1 itself, built once with the theme manager. Views are
    // produced only when the function is invoked with a Context.
    viewFactoryProvider = DoubleCheck.provider(AppModule_ProvideViewFactoryFactory.create(appModule, themeManagerProvider));
  }

  /**
   * Returns a new factory on each call. The factory holds only this component, so all injectors it
   * creates share the same app-level singletons.
   */
  @Override
  public UiInjector.Factory getSource() {
    return new ActivityComponentFactory(appComponent);
  }

  /**
   * Private, so every instance comes from Builder.build with a non-null AppModule and defaulted
   * other modules.
   */
  private DaggerAppComponent(AppModule appModule, MeSectionsModule meSectionsModule, SectionsModule sectionsModule,
      SubcategoriesModule subcategoriesModule, CoreModule coreModule) {
    initialize(appModule, meSectionsModule, sectionsModule, subcategoriesModule, coreModule);
  }

  /**
   * Per-injector graph for activities, fragments, views and view models. Its own provider fields
   * are cached per instance. Anything reached through appComponent is shared app-wide.
   */
  private static final class UiInjectorImpl implements UiInjector {
    private Provider<com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository> sleepScoreRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.sleepscore.domain.GetSleepScoreUseCase> sleepScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.sleepscore.domain.SleepSummaryCollectionUseCase> sleepSummaryCollectionUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.healthscore.summary.repository2.HsSummaryRepository> hsSummaryRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.healthscore.summary.HsSummarySectionSource> hsSummarySectionSourceProvider;
    private Provider<com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource> hsTimelineDataSourceProvider;
    private Provider<com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase> hsTimelineUseCaseProvider;
    private Provider<com.ralnoto.tracker.legacy.connection.ConnectionClient> connectionClientProvider;
    private Provider<Intent> coachIntentProvider;
    private Provider<com.ralnoto.tracker.legacy.auth.AuthManager> authManagerProvider;
    private Provider<com.ralnoto.tracker.legacy.auth.AuthHelper> authHelperProvider;
    private Provider<api.service.CountSource> countSourceProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository> subscoreMessagesRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase> subscoreMessageCounterUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository> indulgencesRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.indulgences.domain.GetIndulgencesScoreUseCase> indulgencesScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsRepository> smokingHabitsRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase> activeGoalsSectionUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreRepository> activityScoreRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.activity.domain.GetActivityScoreUseCase> activityScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.trackers.summary.TrackersListFlow> trackersListFlowProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.activity.domain.ActivityDashboardItemsUseCase> activityDashboardItemsUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository> physicalHealthRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.summary.physical.domain.GetPhysicalScoreUseCase> physicalScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.bodyvalues.domain.BodyValuesRepository> bodyValuesRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.mental.domain.MentalRepository> mentalRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.mental.domain.GetMentalScoreUseCase> mentalScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.mindfulness.domain.MindfulnessRepository> mindfulnessRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.mindfulness.domain.GetMindfulnessScoreUseCase> mindfulnessScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionRepository> availableProgramsSectionRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.nutrition.domain.NutritionRepository> nutritionRepositoryProvider;
    private Provider<com.ralnoto.tracker.shared.features.subscores.nutrition.domain.GetNutritionScoreUseCase> nutritionScoreUseCaseProvider;
    private Provider<com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsRepository> dietOptionsRepositoryProvider;
    /**
     * Passed to LegacyInjectorFactory, so legacy injectors reuse this instance's cached auth,
     * connection and coach providers instead of creating their own.
     */
    private final UiInjectorImpl uiInjector = this;
    private final DaggerAppComponent appComponent;

    /**
     * Supplies theme, analytics and image loading for the blocked-users screen. Each value comes
     * from a cached app-level provider, so all such screens share them.
     */
    private BlockedUsersListActivity injectBlockedUsersListActivityMembers(BlockedUsersListActivity activity) {
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity_MembersInjector.injectThemeManager(
          activity, appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity_MembersInjector.injectAnalyticsTracker(
          activity, appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity_MembersInjector.injectImageLoader(
          activity, appComponent.imageLoaderProvider.get());
      return activity;
    }

    /**
     * Builds a new use case on each call. Only the wrapped TrackersRepository is shared.
     */
    private com.ralnoto.tracker.shared.features.home.trackers.domain.GetTrackersLastSyncUseCase getTrackersLastSyncUseCase() {
      return new com.ralnoto.tracker.shared.features.home.trackers.domain.GetTrackersLastSyncUseCase(
          appComponent.trackersRepositoryProvider.get());
    }

    /**
     * All three use cases wrap the same cached BlockedUsersRepository. Listing, unblocking and
     * blocking from one view model therefore act on a single repository.
     */
    private com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel injectBlockedUsersListViewModelMembers(
        com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel viewModel) {
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel_MembersInjector.injectGetBlockedUsersUseCase(
          viewModel, appComponent.getBlockedUsersUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel_MembersInjector.injectUnblockUserUseCase(
          viewModel, appComponent.unblockUserUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel_MembersInjector.injectBlockUserUseCase(
          viewModel, appComponent.blockUserUseCaseProvider.get());
      return viewModel;
    }

    /**
     * A new use case per call over the shared dashboard repository. The remove, hide, reorder and
     * load-more use cases follow the same rule.
     */
    private com.ralnoto.tracker.shared.features.dashboard.usecase.ResetDashboardUseCase resetDashboardUseCase() {
      return new com.ralnoto.tracker.shared.features.dashboard.usecase.ResetDashboardUseCase(
          appComponent.dashboardRepositoryProvider.get());
    }

    /**
     * The five subcategory activities share this exact sequence of BaseSubcategoryActivity
     * injections. A field added to the base class must be added to each of them.
     */
    private BodySubcategoryActivity injectBodySubcategoryActivityMembers(BodySubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    /**
     * A new use case per call. They all wrap the single cached update facade, so every subcategory
     * view model observes the same source.
     */
    private app.domain.sections.usecase.ObserveHealthScoreUpdatesUseCase observeHealthScoreUpdatesUseCase() {
      return new app.domain.sections.usecase.ObserveHealthScoreUpdatesUseCase(
          appComponent.healthScoreUpdateRepositoryFacadeProvider.get());
    }

    /**
     * The first five calls fill fields of BaseSubcategoryViewModel and repeat verbatim for the
     * body, indulgences, mental, mindfulness, nutrition, sleep and activity view models. The rest
     * are body-specific.
     */
    private com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel injectBodySubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      // A new SubscoreFormatter per view model. No formatter state is shared between screens.
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      // Builds a new GetProgramsUseCase for each view model. All of them read the one cached
      // ProgramsRepository.
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectGetPhysicalScoreUseCase(
          viewModel, physicalScoreUseCaseProvider.get());
      // The physical, heart-rate and bloodwork use cases all wrap the same
      // bodyValuesRepositoryProvider instance from this injector.
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectGetPhysicalValuesUseCase(
          viewModel, getPhysicalValuesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectGetHeartRateValuesUseCase(
          viewModel, getHeartRateValuesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectGetBloodworkValuesUseCase(
          viewModel, getBloodworkValuesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectSectionConfig(viewModel,
          appComponent.sectionConfigProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectSubscoreRowFactory(
          viewModel, appComponent.subscoreRowFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel_MembersInjector.injectAppPreferences(viewModel,
          appComponent.appPreferencesProvider.get());
      return viewModel;
    }

    /**
     * A new facade per call over the cached what's-next achievements repository.
     */
    private com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextRepositoryFacade whatsNextRepositoryFacade() {
      return new com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextRepositoryFacade(
          appComponent.whatsNextAchievementsRepositoryProvider.get());
    }

    /**
     * Themed views get only the theme manager. That is the same cached instance every activity
     * receives, so a theme change is seen by views and screens alike.
     */
    private com.ralnoto.tracker.shared.common.ui.themed.ThemedLayout injectThemedLayoutMembers(
        com.ralnoto.tracker.shared.common.ui.themed.ThemedLayout view) {
      com.ralnoto.tracker.shared.common.ui.themed.ThemedLayout_MembersInjector.injectThemeManager(view,
          appComponent.themeManagerProvider.get());
      return view;
    }

    /**
     * Uses wheelUiStateRepository() below, which builds a new repository each time, rather than
     * appComponent's provider field.
     */
    private com.ralnoto.tracker.shared.features.home.wheel.domain.GetWheelSectionsUseCase getWheelSectionsUseCase() {
      return new com.ralnoto.tracker.shared.features.home.wheel.domain.GetWheelSectionsUseCase(wheelUiStateRepository());
    }

    private com.ralnoto.tracker.shared.common.ui.themed.dialog.ThemedDialogFragment injectThemedDialogFragmentMembers(
        com.ralnoto.tracker.shared.common.ui.themed.dialog.ThemedDialogFragment dialog) {
      com.ralnoto.tracker.shared.common.ui.themed.dialog.ThemedDialogFragment_MembersInjector.injectThemeManager(dialog,
          appComponent.themeManagerProvider.get());
      return dialog;
    }

    /**
     * A new interactor per call. The Me view model and the What's New view model each get their
     * own, over one shared messages repository.
     */
    private com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor whatsNewMessagesInteractor() {
      return new com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor(
          appComponent.whatsNewMessagesRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.common.ui.themed.ThemedTextView injectThemedTextViewMembers(
        com.ralnoto.tracker.shared.common.ui.themed.ThemedTextView view) {
      com.ralnoto.tracker.shared.common.ui.themed.ThemedTextView_MembersInjector.injectThemeManager(view,
          appComponent.themeManagerProvider.get());
      return view;
    }

    /**
     * Creates a new repository on every call over the cached preferences. It is not cached in this
     * injector.
     */
    private com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository wheelUiStateRepository() {
      return new com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository(
          appComponent.appPreferencesProvider.get());
    }

    /**
     * Complaint and blocked-users repositories are app-wide singletons. Blocks made here are
     * visible to BlockedUsersListViewModel.
     */
    private com.ralnoto.tracker.shared.features.blocking.ui.BlockUserViewModel injectBlockUserViewModelMembers(
        com.ralnoto.tracker.shared.features.blocking.ui.BlockUserViewModel viewModel) {
      com.ralnoto.tracker.shared.features.blocking.ui.BlockUserViewModel_MembersInjector.injectComplaintRepository(viewModel,
          appComponent.complaintRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.blocking.ui.BlockUserViewModel_MembersInjector.injectBlockedUsersRepository(viewModel,
          appComponent.blockedUsersRepositoryProvider.get());
      return viewModel;
    }

    /**
     * Five new use cases per view model, all over the same cached dashboard repository.
     */
    private com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel injectDashboardViewModelMembers(
        com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel viewModel) {
      com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel_MembersInjector.injectResetDashboardUseCase(viewModel,
          resetDashboardUseCase());
      com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel_MembersInjector.injectRemoveDashboardItemUseCase(
          viewModel, removeDashboardItemUseCase());
      com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel_MembersInjector.injectHideDashboardItemUseCase(
          viewModel, hideDashboardItemUseCase());
      com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel_MembersInjector.injectReorderDashboardItemsUseCase(
          viewModel, reorderDashboardItemsUseCase());
      com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel_MembersInjector.injectLoadMoreDashboardItemsUseCase(
          viewModel, loadMoreDashboardItemsUseCase());
      return viewModel;
    }

    private DefaultDeeplinkingActivity injectDefaultDeeplinkingActivityMembers(DefaultDeeplinkingActivity activity) {
      com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      return activity;
    }

    private HsDetailsActivity injectHsDetailsActivityMembers(HsDetailsActivity activity) {
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      return activity;
    }

    /**
     * The summary source and timeline use case are cached per injector. The text and comparison
     * use cases are rebuilt on each call.
     */
    private com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel injectHsDetailsViewModelMembers(
        com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel viewModel) {
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel_MembersInjector.injectGetHealthScoreTextUseCase(viewModel,
          getHealthScoreTextUseCase());
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel_MembersInjector.injectGetCategoryComparisonUseCase(
          viewModel, getCategoryComparisonUseCase());
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel_MembersInjector.injectHsSummarySectionSource(viewModel,
          hsSummarySectionSourceProvider.get());
      com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel_MembersInjector.injectHsTimelineUseCase(viewModel,
          hsTimelineUseCaseProvider.get());
      return viewModel;
    }

    private HsRevelationActivity injectHsRevelationActivityMembers(HsRevelationActivity activity) {
      com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      return activity;
    }

    /**
     * Wheel progress combines the cached wheel section source with the what's-next achievements
     * repository.
     */
    private com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationViewModel injectHsRevelationViewModelMembers(
        com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationViewModel viewModel) {
      com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationViewModel_MembersInjector.injectGetCategoryComparisonUseCase(
          viewModel, getCategoryComparisonUseCase());
      com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationViewModel_MembersInjector.injectGetWheelProgressUseCase(
          viewModel, getWheelProgressUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryView injectHsSummaryViewMembers(
        com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryView view) {
      com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryView_MembersInjector.injectThemeManager(view,
          appComponent.themeManagerProvider.get());
      return view;
    }

    private HsTimelineChart injectHsTimelineChartMembers(HsTimelineChart chart) {
      com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart_MembersInjector.injectThemeManager(chart,
          appComponent.themeManagerProvider.get());
      return chart;
    }

    private com.ralnoto.tracker.shared.features.home.timeline.ui.HsTimelineView injectHsTimelineViewMembers(
        com.ralnoto.tracker.shared.features.home.timeline.ui.HsTimelineView view) {
      com.ralnoto.tracker.shared.features.home.timeline.ui.HsTimelineView_MembersInjector.injectThemeManager(view,
          appComponent.themeManagerProvider.get());
      return view;
    }

    private IndulgencesSubcategoryActivity injectIndulgencesSubcategoryActivityMembers(IndulgencesSubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    /**
     * The base five injections, then smoking habits and diet-independent indulgences dependencies.
     * The smoking-habits get and save use cases share one repository from this injector.
     */
    private com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel injectIndulgencesSubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel_MembersInjector.injectGetIndulgencesScoreUseCase(
          viewModel, indulgencesScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel_MembersInjector.injectGetSmokingHabitsSectionUseCase(
          viewModel, getSmokingHabitsSectionUseCase());
      com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel_MembersInjector.injectSaveSmokingHabitsUseCase(
          viewModel, saveSmokingHabitsUseCase());
      com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel_MembersInjector.injectActiveGoalsSectionUseCase(
          viewModel, activeGoalsSectionUseCaseProvider.get());
      return viewModel;
    }

    /**
     * Receives the shared cached main Intent, like the legacy activities injected below.
     */
    private MeSectionsActivity injectMeSectionsActivityMembers(MeSectionsActivity activity) {
      ActivityIntentSetter.injectMainIntent(activity, appComponent.mainIntentProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectAppPreferences(activity,
          appComponent.appPreferencesProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectMeItemAdapter(activity,
          appComponent.meItemAdapterProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity_MembersInjector.injectOptionalIntent(activity,
          appComponent.optionalIntentProvider.get());
      return activity;
    }

    /**
     * Gathers the main intent, mapper, wheel, avatar, messages and sections use cases. Several are
     * rebuilt per call, but the repositories behind them are app-wide.
     */
    private com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel injectMeSectionsViewModelMembers(
        com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel viewModel) {
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectMainIntent(viewModel,
          appComponent.mainIntentProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectMeSectionsMapper(viewModel,
          appComponent.meSectionsMapperProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectGetWheelSectionsUseCase(viewModel,
          getWheelSectionsUseCase());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectAppPreferences(viewModel,
          appComponent.appPreferencesProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectUpdateAvatarHrefUseCase(viewModel,
          appComponent.updateAvatarHrefUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectWhatsNewMessagesInteractor(viewModel,
          whatsNewMessagesInteractor());
      // The seen and completed use cases both wrap the same cached MessageRepository.
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectSetMessageSeenUseCase(viewModel,
          setMessageSeenUseCase());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectSetMessageCompletedUseCase(viewModel,
          setMessageCompletedUseCase());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectWhatsNextRepositoryFacade(viewModel,
          whatsNextRepositoryFacade());
      com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel_MembersInjector.injectGetSectionsUseCase(viewModel,
          getSectionsUseCase());
      return viewModel;
    }

    private MentalSubcategoryActivity injectMentalSubcategoryActivityMembers(MentalSubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel injectMentalSubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel_MembersInjector.injectGetMentalScoreUseCase(
          viewModel, mentalScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      return viewModel;
    }

    private MindfulnessSubcategoryActivity injectMindfulnessSubcategoryActivityMembers(MindfulnessSubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    /**
     * Besides the base five, this view model also takes active goals and available programs.
     * Active goals are cached per injector.
     */
    private com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel injectMindfulnessSubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel_MembersInjector.injectGetMindfulnessScoreUseCase(
          viewModel, mindfulnessScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel_MembersInjector.injectActiveGoalsSectionUseCase(
          viewModel, activeGoalsSectionUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel_MembersInjector.injectGetAvailableProgramsUseCase(
          viewModel, getAvailableProgramsUseCase());
      return viewModel;
    }

    private NutritionSubcategoryActivity injectNutritionSubcategoryActivityMembers(NutritionSubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    /**
     * The diet get and save use cases share dietOptionsRepositoryProvider. Save also receives the
     * app-wide update facade.
     */
    private com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel injectNutritionSubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel_MembersInjector.injectGetNutritionScoreUseCase(
          viewModel, nutritionScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel_MembersInjector.injectActiveGoalsSectionUseCase(
          viewModel, activeGoalsSectionUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel_MembersInjector.injectGetDietOptionsUseCase(
          viewModel, getDietOptionsUseCase());
      com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel_MembersInjector.injectSaveDietOptionsUseCase(
          viewModel, saveDietOptionsUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.dashboard.usecase.HideDashboardItemUseCase hideDashboardItemUseCase() {
      return new com.ralnoto.tracker.shared.features.dashboard.usecase.HideDashboardItemUseCase(
          appComponent.dashboardRepositoryProvider.get());
    }

    private PartnerContentDetailsActivity injectPartnerContentDetailsActivityMembers(PartnerContentDetailsActivity activity) {
      com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity_MembersInjector.injectThemeManager(
          activity, appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity_MembersInjector.injectAnalyticsTracker(
          activity, appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity_MembersInjector.injectImageLoader(
          activity, appComponent.imageLoaderProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.programs.repository.GetAvailableProgramsUseCase getAvailableProgramsUseCase() {
      return new com.ralnoto.tracker.shared.features.programs.repository.GetAvailableProgramsUseCase(
          availableProgramsSectionRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel injectPartnerContentDetailsViewModelMembers(
        com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel viewModel) {
      com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel_MembersInjector.injectGetPartnerContentUseCase(
          viewModel, getPartnerContentUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.subscores.sections.diet.domain.GetDietOptionsUseCase getDietOptionsUseCase() {
      return new com.ralnoto.tracker.shared.features.subscores.sections.diet.domain.GetDietOptionsUseCase(
          dietOptionsRepositoryProvider.get());
    }

    private ProgramDetailsActivity injectProgramDetailsActivityMembers(ProgramDetailsActivity activity) {
      com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity_MembersInjector.injectThemeManager(
          activity, appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity_MembersInjector.injectAnalyticsTracker(
          activity, appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity_MembersInjector.injectImageLoader(
          activity, appComponent.imageLoaderProvider.get());
      return activity;
    }

    /**
     * Pages and the cached section-use-case factory. Every section source in that factory is built
     * only once per app.
     */
    private app.domain.sections.usecase.GetSectionsUseCase getSectionsUseCase() {
      return new app.domain.sections.usecase.GetSectionsUseCase(appComponent.pageRepositoryProvider.get(),
          appComponent.sectionUseCaseFactoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel injectProgramDetailsViewModelMembers(
        com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel viewModel) {
      com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel_MembersInjector.injectGetProgramDescriptionUseCase(
          viewModel, getProgramDescriptionUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.content.domain.GetProgramsUseCase getProgramsUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.content.domain.GetProgramsUseCase(
          appComponent.programsRepositoryProvider.get());
    }

    private ProgramSessionDetailsActivity injectProgramSessionDetailsActivityMembers(ProgramSessionDetailsActivity activity) {
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity_MembersInjector.injectThemeManager(
          activity, appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity_MembersInjector.injectAnalyticsTracker(
          activity, appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity_MembersInjector.injectImageLoader(
          activity, appComponent.imageLoaderProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.smokinghabits.usecase.GetSmokingHabitsSectionUseCase getSmokingHabitsSectionUseCase() {
      return new com.ralnoto.tracker.shared.features.smokinghabits.usecase.GetSmokingHabitsSectionUseCase(
          smokingHabitsRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel injectProgramSessionDetailsViewModelMembers(
        com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel viewModel) {
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel_MembersInjector.injectGetProgramSessionUseCase(
          viewModel, getProgramSessionUseCase());
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel_MembersInjector.injectGetSessionExercisesUseCase(
          viewModel, getSessionExercisesUseCase());
      com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel_MembersInjector.injectUpdateSessionProgressUseCase(
          viewModel, updateSessionProgressUseCase());
      return viewModel;
    }

    /**
     * Reads the cached wheel source and what's-next achievements repository. Both are shared with
     * other screens.
     */
    private com.ralnoto.tracker.shared.features.home.wheel.domain.GetWheelProgressUseCase getWheelProgressUseCase() {
      return new com.ralnoto.tracker.shared.features.home.wheel.domain.GetWheelProgressUseCase(
          appComponent.wheelSectionSourceProvider.get(), appComponent.whatsNextAchievementsRepositoryProvider.get());
    }

    private ProgramsListActivity injectProgramsListActivityMembers(ProgramsListActivity activity) {
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity_MembersInjector.injectAnalyticsTracker(
          activity, appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.dashboard.usecase.RemoveDashboardItemUseCase removeDashboardItemUseCase() {
      return new com.ralnoto.tracker.shared.features.dashboard.usecase.RemoveDashboardItemUseCase(
          appComponent.dashboardRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel injectProgramsListViewModelMembers(
        com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel viewModel) {
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel_MembersInjector.injectGetProgramsListUseCase(
          viewModel, getProgramsListUseCase());
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel_MembersInjector.injectGetActiveProgramsUseCase(
          viewModel, getActiveProgramsUseCase());
      com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel_MembersInjector.injectGetAvailableProgramsListUseCase(
          viewModel, getAvailableProgramsListUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.dashboard.usecase.LoadMoreDashboardItemsUseCase loadMoreDashboardItemsUseCase() {
      return new com.ralnoto.tracker.shared.features.dashboard.usecase.LoadMoreDashboardItemsUseCase(
          appComponent.dashboardRepositoryProvider.get());
    }

    private SleepSubcategoryActivity injectSleepSubcategoryActivityMembers(SleepSubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetBloodworkValuesUseCase getBloodworkValuesUseCase() {
      return new com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetBloodworkValuesUseCase(
          bodyValuesRepositoryProvider.get());
    }

    /**
     * Sleep summary collection is built from the app-wide dashboard repository, and it is cached
     * per injector.
     */
    private com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel injectSleepSubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel_MembersInjector.injectGetSleepScoreUseCase(
          viewModel, sleepScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel_MembersInjector.injectActiveGoalsSectionUseCase(
          viewModel, activeGoalsSectionUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel_MembersInjector.injectSleepSummaryCollectionUseCase(
          viewModel, sleepSummaryCollectionUseCaseProvider.get());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetPhysicalValuesUseCase getPhysicalValuesUseCase() {
      return new com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetPhysicalValuesUseCase(
          bodyValuesRepositoryProvider.get());
    }

    private SubscoreComparisonActivity injectSubscoreComparisonActivityMembers(SubscoreComparisonActivity activity) {
      com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity_MembersInjector.injectThemeManager(
          activity, appComponent.themeManagerProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetHeartRateValuesUseCase getHeartRateValuesUseCase() {
      return new com.ralnoto.tracker.shared.features.subscores.sections.body.domain.GetHeartRateValuesUseCase(
          bodyValuesRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonView injectSubscoreComparisonViewMembers(
        com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonView view) {
      com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonView_MembersInjector.injectAnalyticsTracker(
          view, appComponent.analyticsTrackerProvider.get());
      return view;
    }

    private com.ralnoto.tracker.shared.features.home.comparison.domain.GetCategoryComparisonUseCase getCategoryComparisonUseCase() {
      return new com.ralnoto.tracker.shared.features.home.comparison.domain.GetCategoryComparisonUseCase(
          appComponent.comparisonRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel injectSubscoreComparisonViewModelMembers(
        com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel viewModel) {
      com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel_MembersInjector.injectGetSubscoreComparisonUseCase(
          viewModel, getSubscoreComparisonUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.home.hstext.domain.GetHealthScoreTextUseCase getHealthScoreTextUseCase() {
      return new com.ralnoto.tracker.shared.features.home.hstext.domain.GetHealthScoreTextUseCase(
          appComponent.healthScoreTextDataSourceProvider.get());
    }

    private com.ralnoto.tracker.shared.features.home.trackers.ui.list.TrackersViewModel injectTrackersViewModelMembers(
        com.ralnoto.tracker.shared.features.home.trackers.ui.list.TrackersViewModel viewModel) {
      com.ralnoto.tracker.shared.features.home.trackers.ui.list.TrackersViewModel_MembersInjector.injectGetTrackersLastSyncUseCase(
          viewModel, getTrackersLastSyncUseCase());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetActiveProgramsUseCase getActiveProgramsUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetActiveProgramsUseCase(
          appComponent.programsListRepositoryProvider.get());
    }

    private WhatsNewActivity injectWhatsNewActivityMembers(WhatsNewActivity activity) {
      com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity_MembersInjector.injectAppPreferences(activity,
          appComponent.appPreferencesProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetAvailableProgramsListUseCase getAvailableProgramsListUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetAvailableProgramsListUseCase(
          appComponent.programsListRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel injectWhatsNewViewModelMembers(
        com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel viewModel) {
      com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel_MembersInjector.injectWhatsNewMessagesInteractor(viewModel,
          whatsNewMessagesInteractor());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.partner.content.domain.GetPartnerContentUseCase getPartnerContentUseCase() {
      return new com.ralnoto.tracker.shared.features.partner.content.domain.GetPartnerContentUseCase(
          appComponent.partnerContentRepositoryProvider.get());
    }

    /**
     * The main intent, welcome intent and user session are set through ActivityArgsInjector, the
     * same helper BaseAuthActivity uses. The theme manager comes last via this activity's own
     * injector.
     */
    private WolWelcomeActivity injectWolWelcomeActivityMembers(WolWelcomeActivity activity) {
      ActivityArgsInjector.injectMainIntent(activity, appComponent.mainIntentProvider.get());
      ActivityArgsInjector.injectWelcomeIntent(activity, appComponent.welcomeIntentProvider.get());
      ActivityArgsInjector.injectUserSession(activity, appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.session.domain.GetProgramSessionUseCase getProgramSessionUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.session.domain.GetProgramSessionUseCase(
          appComponent.programSessionRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.session.domain.GetSessionExercisesUseCase getSessionExercisesUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.session.domain.GetSessionExercisesUseCase(
          appComponent.programSessionRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetProgramsListUseCase getProgramsListUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.list.domain.GetProgramsListUseCase(
          appComponent.programsListRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.session.domain.UpdateSessionProgressUseCase updateSessionProgressUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.session.domain.UpdateSessionProgressUseCase(
          appComponent.programSessionRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.home.comparison.domain.GetSubscoreComparisonUseCase getSubscoreComparisonUseCase() {
      return new com.ralnoto.tracker.shared.features.home.comparison.domain.GetSubscoreComparisonUseCase(
          appComponent.comparisonRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.dashboard.usecase.ReorderDashboardItemsUseCase reorderDashboardItemsUseCase() {
      return new com.ralnoto.tracker.shared.features.dashboard.usecase.ReorderDashboardItemsUseCase(
          appComponent.dashboardRepositoryProvider.get());
    }

    /**
     * Per-injector wiring. The same ordering rule applies as at app level: a field must be
     * assigned before it is passed to a factory. The app-level providers read here must already
     * exist, which the constructor guarantees.
     */
    private void initialize(LegacyModule legacyModule, SubscoreSectionsModule subscoreSectionsModule) {
      // The auth manager depends on app-level context and preferences but is cached only within
      // this injector. BaseActivity, BaseTrackerActivity and AuthFragment injected through this
      // injector share it.
      authManagerProvider = DoubleCheck.provider(LegacyModule_ProvideAuthManagerFactory.create(legacyModule,
          appComponent.contextProvider, appComponent.appPreferencesProvider));
      authHelperProvider = DoubleCheck.provider(LegacyModule_ProvideAuthHelperFactory.create(legacyModule));
      countSourceProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideCountSourceFactory.create(subscoreSectionsModule));
      // Assigned after countSourceProvider, which it consumes. The message-counter use case below
      // consumes this one in turn.
      subscoreMessagesRepositoryProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideSubscoreMessagesRepositoryFactory.create(subscoreSectionsModule, countSourceProvider));
      subscoreMessageCounterUseCaseProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideSubscoreMessageCounterUseCaseFactory.create(subscoreSectionsModule,
              subscoreMessagesRepositoryProvider));
      // Each subscore repository takes appComponent's unscoped CatalogRequests provider. Its
      // paired score-use-case provider must come after it.
      indulgencesRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideIndulgencesRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      indulgencesScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideIndulgencesScoreUseCaseFactory.create(
          subscoreSectionsModule, indulgencesRepositoryProvider));
      smokingHabitsRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideSmokingHabitsRepositoryFactory.create(
          subscoreSectionsModule, RxSchedulers_Factory.create()));
      // Active goals wrap the app-level goals repository, cached per injector. The activity,
      // indulgences, mindfulness, nutrition and sleep view models share it.
      activeGoalsSectionUseCaseProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideActiveGoalsSectionUseCaseFactory.create(subscoreSectionsModule,
              appComponent.goalsSectionRepositoryProvider));
      activityScoreRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideActivityScoreRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      activityScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideActivityScoreUseCaseFactory.create(
          subscoreSectionsModule, activityScoreRepositoryProvider));
      trackersListFlowProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideTrackersListFlowFactory.create(
          subscoreSectionsModule, appComponent.trackersRepositoryProvider));
      activityDashboardItemsUseCaseProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideActivityDashboardItemsUseCaseFactory.create(subscoreSectionsModule,
              appComponent.dashboardRepositoryProvider));
      physicalHealthRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvidePhysicalHealthRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      physicalScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvidePhysicalScoreUseCaseFactory.create(
          subscoreSectionsModule, physicalHealthRepositoryProvider));
      bodyValuesRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideBodyValuesRepositoryFactory.create(
          subscoreSectionsModule));
      mentalRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideMentalRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      mentalScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideMentalScoreUseCaseFactory.create(
          subscoreSectionsModule, mentalRepositoryProvider));
      mindfulnessRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideMindfulnessRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      mindfulnessScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideMindfulnessScoreUseCaseFactory.create(
          subscoreSectionsModule, mindfulnessRepositoryProvider));
      availableProgramsSectionRepositoryProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideAvailableProgramsSectionRepositoryFactory.create(subscoreSectionsModule));
      nutritionRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideNutritionRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      nutritionScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideNutritionScoreUseCaseFactory.create(
          subscoreSectionsModule, nutritionRepositoryProvider));
      dietOptionsRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideDietOptionsRepositoryFactory.create(
          subscoreSectionsModule, RxSchedulers_Factory.create()));
      sleepScoreRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideSleepScoreRepositoryFactory.create(
          subscoreSectionsModule, appComponent.catalogRequestsProvider));
      sleepScoreUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideSleepScoreUseCaseFactory.create(
          subscoreSectionsModule, sleepScoreRepositoryProvider));
      sleepSummaryCollectionUseCaseProvider = DoubleCheck.provider(
          SubscoreSectionsModule_ProvideSleepSummaryCollectionUseCaseFactory.create(subscoreSectionsModule,
              appComponent.dashboardRepositoryProvider));
      // The summary and timeline sources both read the app-wide health-score repository but are
      // cached separately per injector.
      hsSummaryRepositoryProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideHsSummaryRepositoryFactory.create(
          subscoreSectionsModule, RxSchedulers_Factory.create(), appComponent.healthScoreRepositoryProvider));
      hsSummarySectionSourceProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideHsSummarySectionSourceFactory.create(
          subscoreSectionsModule, hsSummaryRepositoryProvider));
      hsTimelineDataSourceProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideHsTimelineDataSourceFactory.create(
          subscoreSectionsModule, RxSchedulers_Factory.create(), appComponent.healthScoreRepositoryProvider));
      hsTimelineUseCaseProvider = DoubleCheck.provider(SubscoreSectionsModule_ProvideHsTimelineUseCaseFactory.create(
          subscoreSectionsModule, hsTimelineDataSourceProvider));
      // The connection client and coach intent are scoped to this injector. Legacy injectors built
      // from it reach them through the uiInjector field.
      connectionClientProvider = DoubleCheck.provider(LegacyModule_ProvideConnectionClientFactory.create(legacyModule));
      coachIntentProvider = DoubleCheck.provider(LegacyModule_ProvideCoachIntentFactory.create(legacyModule,
          appComponent.contextProvider));
    }

    private com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageCompletedUseCase setMessageCompletedUseCase() {
      return new com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageCompletedUseCase(
          appComponent.messageRepositoryProvider.get());
    }

    private ActivitySubcategoryActivity injectActivitySubcategoryActivityMembers(ActivitySubcategoryActivity activity) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectUserSession(activity,
          appComponent.userSessionProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectImageLoader(activity,
          appComponent.imageLoaderProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryActivity_MembersInjector.injectSubscoreItemAdapter(activity,
          appComponent.subscoreItemAdapterProvider.get());
      return activity;
    }

    private com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageSeenUseCase setMessageSeenUseCase() {
      return new com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageSeenUseCase(
          appComponent.messageRepositoryProvider.get());
    }

    private com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel injectActivitySubcategoryViewModelMembers(
        com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel viewModel) {
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreMessageCounterUseCase(
          viewModel, subscoreMessageCounterUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreFormatter(viewModel,
          new com.ralnoto.tracker.shared.features.subscores.SubscoreFormatter());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectSubscoreItemFactory(viewModel,
          appComponent.subscoreItemFactoryProvider.get());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectGetProgramsUseCase(viewModel,
          getProgramsUseCase());
      com.ralnoto.tracker.shared.features.subscores.base.BaseSubcategoryViewModel_MembersInjector.injectObserveHealthScoreUpdatesUseCase(
          viewModel, observeHealthScoreUpdatesUseCase());
      com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel_MembersInjector.injectGetActivityScoreUseCase(
          viewModel, activityScoreUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel_MembersInjector.injectRelatedArticlesRepository(
          viewModel, appComponent.relatedArticlesRepositoryProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel_MembersInjector.injectTrackersListFlow(
          viewModel, trackersListFlowProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel_MembersInjector.injectActiveGoalsSectionUseCase(
          viewModel, activeGoalsSectionUseCaseProvider.get());
      com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel_MembersInjector.injectActivityDashboardItemsUseCase(
          viewModel, activityDashboardItemsUseCaseProvider.get());
      return viewModel;
    }

    private com.ralnoto.tracker.shared.features.trainingprograms.description.domain.GetProgramDescriptionUseCase getProgramDescriptionUseCase() {
      return new com.ralnoto.tracker.shared.features.trainingprograms.description.domain.GetProgramDescriptionUseCase(
          appComponent.programDescriptionRepositoryProvider.get());
    }

    private AssessmentActivity injectAssessmentActivityMembers(AssessmentActivity activity) {
      com.ralnoto.tracker.shared.features.assessment.AssessmentActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.shared.features.assessment.AssessmentActivity_MembersInjector.injectThemeManager(activity,
          appComponent.themeManagerProvider.get());
      return activity;
    }

    /**
     * Saving diet options also receives the app-wide update facade, the same object
     * observeHealthScoreUpdatesUseCase wraps.
     */
    private com.ralnoto.tracker.shared.features.subscores.sections.diet.domain.SaveDietOptionsUseCase saveDietOptionsUseCase() {
      return new com.ralnoto.tracker.shared.features.subscores.sections.diet.domain.SaveDietOptionsUseCase(
          dietOptionsRepositoryProvider.get(), appComponent.healthScoreUpdateRepositoryFacadeProvider.get());
    }

    /**
     * Fills the BaseActivity fields first, then the BaseTrackerActivity ones. The auth manager and
     * auth helper come from this injector, not from the app graph.
     */
    private app.BaseTrackerActivity injectBaseTrackerActivityMembers(app.BaseTrackerActivity activity) {
      com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAppPreferences(activity,
          appComponent.appPreferencesProvider.get());
      com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAnalyticsTracker(activity,
          appComponent.analyticsTrackerProvider.get());
      com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectUserSession(activity, appComponent.userSessionProvider.get());
      com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAuthManager(activity, authManagerProvider.get());
      com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectMainIntent(activity, appComponent.mainIntentProvider.get());
      // Preferences are injected twice on purpose. The BaseActivity injector sets the base-class
      // field and the BaseTrackerActivity injector sets the subclass field. appPreferencesProvider
      // is cached, so both fields receive the same AppPreferences instance. Dropping either call
      // leaves one of the two fields null.
      app.BaseTrackerActivity_MembersInjector.injectAppPreferences(activity, appComponent.appPreferencesProvider.get());
      app.BaseTrackerActivity_MembersInjector.injectAuthHelper(activity, authHelperProvider.get());
      return activity;
    }

    /**
     * Same pairing as diet options. The save use case gets the smoking-habits repository from this
     * injector and the app-wide update facade.
     */
    private com.ralnoto.tracker.shared.features.smokinghabits.usecase.SaveSmokingHabitsUseCase saveSmokingHabitsUseCase() {
      return new com.ralnoto.tracker.shared.features.smokinghabits.usecase.SaveSmokingHabitsUseCase(
          smokingHabitsRepositoryProvider.get(), appComponent.healthScoreUpdateRepositoryFacadeProvider.get());
    }

    @Override
    public void injectActivitySubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryViewModel viewModel) {
      injectActivitySubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectIndulgencesSubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryViewModel viewModel) {
      injectIndulgencesSubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectProgramsListActivity(ProgramsListActivity activity) {
      injectProgramsListActivityMembers(activity);
    }

    @Override
    public void injectProgramDetailsActivity(ProgramDetailsActivity activity) {
      injectProgramDetailsActivityMembers(activity);
    }

    @Override
    public void injectSubscoreComparisonViewModel(
        com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonViewModel viewModel) {
      injectSubscoreComparisonViewModelMembers(viewModel);
    }

    @Override
    public void injectThemedLayout(com.ralnoto.tracker.shared.common.ui.themed.ThemedLayout view) {
      injectThemedLayoutMembers(view);
    }

    @Override
    public void injectIndulgencesSubcategoryActivity(IndulgencesSubcategoryActivity activity) {
      injectIndulgencesSubcategoryActivityMembers(activity);
    }

    @Override
    public void injectMentalSubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryViewModel viewModel) {
      injectMentalSubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectHsDetailsViewModel(com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsViewModel viewModel) {
      injectHsDetailsViewModelMembers(viewModel);
    }

    @Override
    public void injectBodySubcategoryActivity(BodySubcategoryActivity activity) {
      injectBodySubcategoryActivityMembers(activity);
    }

    @Override
    public void injectMindfulnessSubcategoryActivity(MindfulnessSubcategoryActivity activity) {
      injectMindfulnessSubcategoryActivityMembers(activity);
    }

    @Override
    public void injectSubscoreComparisonActivity(SubscoreComparisonActivity activity) {
      injectSubscoreComparisonActivityMembers(activity);
    }

    @Override
    public void injectHsRevelationActivity(HsRevelationActivity activity) {
      injectHsRevelationActivityMembers(activity);
    }

    @Override
    public void injectBlockUserViewModel(com.ralnoto.tracker.shared.features.blocking.ui.BlockUserViewModel viewModel) {
      injectBlockUserViewModelMembers(viewModel);
    }

    @Override
    public void injectDefaultDeeplinkingActivity(DefaultDeeplinkingActivity activity) {
      injectDefaultDeeplinkingActivityMembers(activity);
    }

    @Override
    public void injectSleepSubcategoryActivity(SleepSubcategoryActivity activity) {
      injectSleepSubcategoryActivityMembers(activity);
    }

    @Override
    public void injectThemedTextView(com.ralnoto.tracker.shared.common.ui.themed.ThemedTextView view) {
      injectThemedTextViewMembers(view);
    }

    @Override
    public void injectBlockedUsersListActivity(BlockedUsersListActivity activity) {
      injectBlockedUsersListActivityMembers(activity);
    }

    @Override
    public void injectHsTimelineView(com.ralnoto.tracker.shared.features.home.timeline.ui.HsTimelineView view) {
      injectHsTimelineViewMembers(view);
    }

    @Override
    public void injectHsTimelineChart(HsTimelineChart chart) {
      injectHsTimelineChartMembers(chart);
    }

    @Override
    public void injectTrackersViewModel(com.ralnoto.tracker.shared.features.home.trackers.ui.list.TrackersViewModel viewModel) {
      injectTrackersViewModelMembers(viewModel);
    }

    @Override
    public void injectActivitySubcategoryActivity(ActivitySubcategoryActivity activity) {
      injectActivitySubcategoryActivityMembers(activity);
    }

    @Override
    public void injectBaseTrackerActivity(app.BaseTrackerActivity activity) {
      injectBaseTrackerActivityMembers(activity);
    }

    @Override
    public void injectThemedDialogFragment(com.ralnoto.tracker.shared.common.ui.themed.dialog.ThemedDialogFragment dialog) {
      injectThemedDialogFragmentMembers(dialog);
    }

    @Override
    public void injectProgramSessionDetailsActivity(ProgramSessionDetailsActivity activity) {
      injectProgramSessionDetailsActivityMembers(activity);
    }

    /**
     * Every call returns a new factory, and all of them point back to this injector's cached
     * providers.
     */
    @Override
    public com.ralnoto.tracker.legacy.injection.LegacyInjector.Factory legacyInjectorFactory() {
      return new UiInjectorImpl.LegacyInjectorFactory(appComponent, uiInjector);
    }

    @Override
    public void injectSleepSubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryViewModel viewModel) {
      injectSleepSubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectHsDetailsActivity(HsDetailsActivity activity) {
      injectHsDetailsActivityMembers(activity);
    }

    @Override
    public void injectMentalSubcategoryActivity(MentalSubcategoryActivity activity) {
      injectMentalSubcategoryActivityMembers(activity);
    }

    @Override
    public void injectWhatsNewViewModel(com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewViewModel viewModel) {
      injectWhatsNewViewModelMembers(viewModel);
    }

    @Override
    public void injectAssessmentActivity(AssessmentActivity activity) {
      injectAssessmentActivityMembers(activity);
    }

    @Override
    public void injectHsSummaryView(com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryView view) {
      injectHsSummaryViewMembers(view);
    }

    @Override
    public void injectSubscoreComparisonView(
        com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonView view) {
      injectSubscoreComparisonViewMembers(view);
    }

    @Override
    public void injectProgramsListViewModel(
        com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListViewModel viewModel) {
      injectProgramsListViewModelMembers(viewModel);
    }

    @Override
    public void injectBodySubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryViewModel viewModel) {
      injectBodySubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectWhatsNewActivity(WhatsNewActivity activity) {
      injectWhatsNewActivityMembers(activity);
    }

    @Override
    public void injectMindfulnessSubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryViewModel viewModel) {
      injectMindfulnessSubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectNutritionSubcategoryActivity(NutritionSubcategoryActivity activity) {
      injectNutritionSubcategoryActivityMembers(activity);
    }

    @Override
    public void injectPartnerContentDetailsActivity(PartnerContentDetailsActivity activity) {
      injectPartnerContentDetailsActivityMembers(activity);
    }

    @Override
    public void injectPartnerContentDetailsViewModel(
        com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsViewModel viewModel) {
      injectPartnerContentDetailsViewModelMembers(viewModel);
    }

    @Override
    public void injectNutritionSubcategoryViewModel(
        com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryViewModel viewModel) {
      injectNutritionSubcategoryViewModelMembers(viewModel);
    }

    @Override
    public void injectProgramDetailsViewModel(
        com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsViewModel viewModel) {
      injectProgramDetailsViewModelMembers(viewModel);
    }

    @Override
    public void injectProgramSessionDetailsViewModel(
        com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsViewModel viewModel) {
      injectProgramSessionDetailsViewModelMembers(viewModel);
    }

    @Override
    public void injectDashboardViewModel(com.ralnoto.tracker.shared.features.home.dashboard.ui.DashboardViewModel viewModel) {
      injectDashboardViewModelMembers(viewModel);
    }

    @Override
    public void injectHsRevelationViewModel(com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationViewModel viewModel) {
      injectHsRevelationViewModelMembers(viewModel);
    }

    @Override
    public void injectBlockedUsersListViewModel(
        com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListViewModel viewModel) {
      injectBlockedUsersListViewModelMembers(viewModel);
    }

    @Override
    public void injectMeSectionsViewModel(com.ralnoto.tracker.shared.features.me.ui.MeSectionsViewModel viewModel) {
      injectMeSectionsViewModelMembers(viewModel);
    }

    @Override
    public void injectWolWelcomeActivity(WolWelcomeActivity activity) {
      injectWolWelcomeActivityMembers(activity);
    }

    @Override
    public void injectMeSectionsActivity(MeSectionsActivity activity) {
      injectMeSectionsActivityMembers(activity);
    }

    /**
     * Keep appComponent assigned before initialize runs. initialize reads
     * appComponent.contextProvider, appPreferencesProvider and several other app-level providers.
     * Reversing the two lines would make those reads throw NullPointerException.
     */
    private UiInjectorImpl(DaggerAppComponent appComponent, LegacyModule legacyModule,
        SubscoreSectionsModule subscoreSectionsModule) {
      this.appComponent = appComponent;
      initialize(legacyModule, subscoreSectionsModule);
    }

    /**
     * Injects legacy screens. It holds no providers of its own and reads app-level ones from
     * appComponent, and auth, connection and coach ones from uiInjector.
     */
    private static final class LegacyInjectorImpl implements com.ralnoto.tracker.legacy.injection.LegacyInjector {
      private final LegacyInjectorImpl legacyInjector = this;
      private final DaggerAppComponent appComponent;
      private final UiInjectorImpl uiInjector;

      private FriendActivity injectFriendActivityMembers(FriendActivity activity) {
        FriendActivityInjector.injectDialogFactory(activity, appComponent.dialogFactoryProvider.get());
        return activity;
      }

      /**
       * The ConnectionClient comes from the parent UiInjectorImpl. Connections and invite-friends
       * fragments under the same injector share one client.
       */
      private com.ralnoto.tracker.legacy.fragments.people.ConnectionsFragment injectConnectionsFragmentMembers(
          com.ralnoto.tracker.legacy.fragments.people.ConnectionsFragment fragment) {
        com.ralnoto.tracker.legacy.fragments.people.ConnectionsFragment_MembersInjector.injectConnectionClient(fragment,
            uiInjector.connectionClientProvider.get());
        return fragment;
      }

      private NavigationDrawerActivity injectNavigationDrawerActivityMembers(NavigationDrawerActivity activity) {
        ActivityIntentSetter.injectMainIntent(activity, appComponent.mainIntentProvider.get());
        return activity;
      }

      private SocialFragment injectSocialFragmentMembers(SocialFragment fragment) {
        FieldSetters.injectDialogFactory(fragment, appComponent.dialogFactoryProvider.get());
        return fragment;
      }

      private com.ralnoto.tracker.legacy.account.AccountController injectAccountControllerMembers(
          com.ralnoto.tracker.legacy.account.AccountController controller) {
        com.ralnoto.tracker.legacy.account.AccountController_MembersInjector.injectAuthHelper(controller,
            uiInjector.authHelperProvider.get());
        return controller;
      }

      private SchemeResolverActivity injectSchemeResolverActivityMembers(SchemeResolverActivity activity) {
        SchemeResolverIntentSetter.setIntent(activity, appComponent.mainIntentProvider.get());
        return activity;
      }

      /**
       * The sign-in client is app-wide. The connection client is per UiInjectorImpl.
       */
      private com.ralnoto.tracker.legacy.fragments.people.InviteFriendsFragment injectInviteFriendsFragmentMembers(
          com.ralnoto.tracker.legacy.fragments.people.InviteFriendsFragment fragment) {
        com.ralnoto.tracker.legacy.fragments.people.InviteFriendsFragment_MembersInjector.injectSignInClient(fragment,
            appComponent.signInClientProvider.get());
        com.ralnoto.tracker.legacy.fragments.people.InviteFriendsFragment_MembersInjector.injectConnectionClient(fragment,
            uiInjector.connectionClientProvider.get());
        return fragment;
      }

      private AccountSettingsFragment injectAccountSettingsFragmentMembers(AccountSettingsFragment fragment) {
        com.ralnoto.tracker.legacy.fragments.profile.AccountSettingsFragment_MembersInjector.injectMainIntent(fragment,
            appComponent.mainIntentProvider.get());
        return fragment;
      }

      private com.ralnoto.tracker.legacy.fragments.profile.AuthFragment injectAuthFragmentMembers(
          com.ralnoto.tracker.legacy.fragments.profile.AuthFragment fragment) {
        // The same AuthManager instance BaseActivity receives from the parent injector.
        AuthServiceSetter.injectAuthManager(fragment, uiInjector.authManagerProvider.get());
        return fragment;
      }

      private com.ralnoto.tracker.legacy.fragments.people.FindFriendsFragment injectFindFriendsFragmentMembers(
          com.ralnoto.tracker.legacy.fragments.people.FindFriendsFragment fragment) {
        com.ralnoto.tracker.legacy.fragments.people.FindFriendsFragment_MembersInjector.injectSignInClient(fragment,
            appComponent.signInClientProvider.get());
        return fragment;
      }

      private SocialChallengesDetailsActivity injectSocialChallengesDetailsActivityMembers(
          SocialChallengesDetailsActivity activity) {
        ActivityIntentSetter.injectMainIntent(activity, appComponent.mainIntentProvider.get());
        com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity_MembersInjector.injectDialogFactory(
            activity, appComponent.dialogFactoryProvider.get());
        return activity;
      }

      private FriendsFragment injectFriendsFragmentMembers(FriendsFragment fragment) {
        FriendsFragmentAccessor.injectFragmentIntent(fragment, appComponent.fragmentIntentProvider.get());
        return fragment;
      }

      private StoreActivity injectStoreActivityMembers(StoreActivity activity) {
        StoreActivityInjector.injectStoreClient(activity, appComponent.storeClientProvider.get());
        return activity;
      }

      private WorkoutsFragment2 injectWorkoutsFragment2Members(WorkoutsFragment2 fragment) {
        ViewCreatorBinder.injectViewFactory(fragment, appComponent.viewFactoryProvider.get());
        return fragment;
      }

      private com.ralnoto.tracker.legacy.PendingIntentHolder injectPendingIntentHolderMembers(
          com.ralnoto.tracker.legacy.PendingIntentHolder holder) {
        com.ralnoto.tracker.legacy.PendingIntentHolder_MembersInjector.injectExtraIntent(holder,
            appComponent.extraIntentProvider.get());
        return holder;
      }

      private WorkoutDetailsActivity injectWorkoutDetailsActivityMembers(WorkoutDetailsActivity activity) {
        WorkoutDetailsInjector.injectDialogFactory(activity, appComponent.dialogFactoryProvider.get());
        return activity;
      }

      /**
       * Mirrors the ActivityArgsInjector calls made for WolWelcomeActivity, but without a theme
       * manager.
       */
      private BaseAuthActivity injectBaseAuthActivityMembers(BaseAuthActivity activity) {
        ActivityArgsInjector.injectMainIntent(activity, appComponent.mainIntentProvider.get());
        ActivityArgsInjector.injectWelcomeIntent(activity, appComponent.welcomeIntentProvider.get());
        ActivityArgsInjector.injectUserSession(activity, appComponent.userSessionProvider.get());
        return activity;
      }

      private com.ralnoto.tracker.legacy.fragments.coach.CoachFragment injectCoachFragmentMembers(
          com.ralnoto.tracker.legacy.fragments.coach.CoachFragment fragment) {
        com.ralnoto.tracker.legacy.fragments.coach.CoachFragment_MembersInjector.injectCoachIntent(fragment,
            uiInjector.coachIntentProvider.get());
        return fragment;
      }

      private com.ralnoto.tracker.legacy.features.comments.CommentsFragment injectCommentsFragmentMembers(
          com.ralnoto.tracker.legacy.features.comments.CommentsFragment fragment) {
        com.ralnoto.tracker.legacy.features.comments.CommentsFragment_MembersInjector.injectDialogFactory(fragment,
            appComponent.dialogFactoryProvider.get());
        return fragment;
      }

      /**
       * Same fields as the BaseActivity part of injectBaseTrackerActivityMembers. The auth manager
       * comes from the parent injector.
       */
      private com.ralnoto.tracker.legacy.BaseActivity injectBaseActivityMembers(com.ralnoto.tracker.legacy.BaseActivity activity) {
        com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAppPreferences(activity,
            appComponent.appPreferencesProvider.get());
        com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAnalyticsTracker(activity,
            appComponent.analyticsTrackerProvider.get());
        com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectUserSession(activity,
            appComponent.userSessionProvider.get());
        com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectAuthManager(activity,
            uiInjector.authManagerProvider.get());
        com.ralnoto.tracker.legacy.BaseActivity_MembersInjector.injectMainIntent(activity,
            appComponent.mainIntentProvider.get());
        return activity;
      }

      private ExtendedRewardFragment injectExtendedRewardFragmentMembers(ExtendedRewardFragment fragment) {
        com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment_MembersInjector.injectMainIntent(fragment,
            appComponent.mainIntentProvider.get());
        return fragment;
      }

      @Override
      public void injectFindFriendsFragment(com.ralnoto.tracker.legacy.fragments.people.FindFriendsFragment fragment) {
        injectFindFriendsFragmentMembers(fragment);
      }

      @Override
      public void injectExtendedRewardFragment(ExtendedRewardFragment fragment) {
        injectExtendedRewardFragmentMembers(fragment);
      }

      @Override
      public void injectConnectionsFragment(com.ralnoto.tracker.legacy.fragments.people.ConnectionsFragment fragment) {
        injectConnectionsFragmentMembers(fragment);
      }

      @Override
      public void injectSchemeResolverActivity(SchemeResolverActivity activity) {
        injectSchemeResolverActivityMembers(activity);
      }

      @Override
      public void injectAuthFragment(com.ralnoto.tracker.legacy.fragments.profile.AuthFragment fragment) {
        injectAuthFragmentMembers(fragment);
      }

      @Override
      public void injectStoreActivity(StoreActivity activity) {
        injectStoreActivityMembers(activity);
      }

      @Override
      public void injectBaseActivity(com.ralnoto.tracker.legacy.BaseActivity activity) {
        injectBaseActivityMembers(activity);
      }

      @Override
      public void injectSocialChallengesDetailsActivity(SocialChallengesDetailsActivity activity) {
        injectSocialChallengesDetailsActivityMembers(activity);
      }

      @Override
      public void injectNavigationDrawerActivity(NavigationDrawerActivity activity) {
        injectNavigationDrawerActivityMembers(activity);
      }

      @Override
      public void injectPendingIntentHolder(com.ralnoto.tracker.legacy.PendingIntentHolder holder) {
        injectPendingIntentHolderMembers(holder);
      }

      @Override
      public void injectFriendActivity(FriendActivity activity) {
        injectFriendActivityMembers(activity);
      }

      @Override
      public void injectSocialFragment(SocialFragment fragment) {
        injectSocialFragmentMembers(fragment);
      }

      @Override
      public void injectCommentsFragment(com.ralnoto.tracker.legacy.features.comments.CommentsFragment fragment) {
        injectCommentsFragmentMembers(fragment);
      }

      @Override
      public void injectAccountSettingsFragment(AccountSettingsFragment fragment) {
        injectAccountSettingsFragmentMembers(fragment);
      }

      @Override
      public void injectWorkoutDetailsActivity(WorkoutDetailsActivity activity) {
        injectWorkoutDetailsActivityMembers(activity);
      }

      @Override
      public void injectInviteFriendsFragment(com.ralnoto.tracker.legacy.fragments.people.InviteFriendsFragment fragment) {
        injectInviteFriendsFragmentMembers(fragment);
      }

      @Override
      public void injectAccountController(com.ralnoto.tracker.legacy.account.AccountController controller) {
        injectAccountControllerMembers(controller);
      }

      @Override
      public void injectFriendsFragment(FriendsFragment fragment) {
        injectFriendsFragmentMembers(fragment);
      }

      @Override
      public void injectCoachFragment(com.ralnoto.tracker.legacy.fragments.coach.CoachFragment fragment) {
        injectCoachFragmentMembers(fragment);
      }

      @Override
      public void injectWorkoutsFragment2(WorkoutsFragment2 fragment) {
        injectWorkoutsFragment2Members(fragment);
      }

      @Override
      public void injectBaseAuthActivity(BaseAuthActivity activity) {
        injectBaseAuthActivityMembers(activity);
      }

      /**
       * Both references are stored as given. Every injection method reads them, so neither may be
       * null.
       */
      private LegacyInjectorImpl(DaggerAppComponent appComponent, UiInjectorImpl uiInjector) {
        this.appComponent = appComponent;
        this.uiInjector = uiInjector;
      }
    }

    /**
     * Each create() builds a new LegacyInjectorImpl. All of them share the same app component and
     * parent injector.
     */
    private static final class LegacyInjectorFactory implements com.ralnoto.tracker.legacy.injection.LegacyInjector.Factory {
      private final DaggerAppComponent appComponent;
      private final UiInjectorImpl uiInjector;

      @Override
      public com.ralnoto.tracker.legacy.injection.LegacyInjector create() {
        return new LegacyInjectorImpl(appComponent, uiInjector);
      }

      private LegacyInjectorFactory(DaggerAppComponent appComponent, UiInjectorImpl uiInjector) {
        this.appComponent = appComponent;
        this.uiInjector = uiInjector;
      }
    }
  }

  /**
   * Creates one UiInjectorImpl per call. See create for what is shared and what is not.
   */
  private static final class ActivityComponentFactory implements UiInjector.Factory {
    private final DaggerAppComponent appComponent;

    @Override
    public UiInjector create() {
      // Every call builds a new UiInjectorImpl with fresh LegacyModule and SubscoreSectionsModule
      // instances. Providers declared in UiInjectorImpl are cached per injector, not per app. Two
      // injectors get separate AuthManager, ConnectionClient and subscore use cases. They still
      // share everything held by appComponent.
      return new UiInjectorImpl(appComponent, new LegacyModule(), new SubscoreSectionsModule());
    }

    private ActivityComponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }
  }

  /**
   * Only AppModule can be supplied. The other four modules have no setters and are always
   * default-constructed in build.
   */
  public static final class Builder {
    private AppModule appModule;
    private MeSectionsModule meSectionsModule;
    private SectionsModule sectionsModule;
    private SubcategoriesModule subcategoriesModule;
    private CoreModule coreModule;

    public Builder appModule(AppModule appModule) {
      // Throws NullPointerException for a null module, so a null argument is rejected at the call,
      // not later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Fails with IllegalStateException if appModule was never set. Missing optional modules are
     * created with their no-argument constructors.
     */
    public SourceProvider build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (meSectionsModule == null) {
        meSectionsModule = new MeSectionsModule();
      }
      if (sectionsModule == null) {
        sectionsModule = new SectionsModule();
      }
      if (subcategoriesModule == null) {
        subcategoriesModule = new SubcategoriesModule();
      }
      if (coreModule == null) {
        coreModule = new CoreModule();
      }
      return new DaggerAppComponent(appModule, meSectionsModule, sectionsModule, subcategoriesModule, coreModule);
    }

    /**
     * Private, so builder() is the only entry point.
     */
    private Builder() {}
  }
}
