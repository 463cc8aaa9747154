/*
 * Dagger factory assembling a SectionUseCaseFactory through HomeModule.provideHomeSections from
 * eleven repositories. These cover the healthscore, message, goals, articles, dashboard,
 * challenges, achievements, wheel, what's-next achievements, program sessions and trackers
 * sections. The constructor only stores the module and the eleven providers. Nothing is resolved
 * until get pulls each repository and passes them all to the module method. This factory keeps no
 * cached result, so every get builds through the module again.
 */
package com.mitefen.di;

import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository;
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository;
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository;
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository;
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository;
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository;
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository;
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository;
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository;
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository;

import app.domain.repository.SectionUseCaseFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeSectionsFactory implements Factory<SectionUseCaseFactory> {
  /**
   * Module whose provideHomeSections does the actual construction; the factory only gathers its
   * inputs.
   */
  private final HomeModule module;

  /**
   * Each provider field is held unresolved, so a repository is created or looked up only when get
   * runs, not when the factory is built.
   */
  private final Provider<HealthscoreSectionRepository> healthscoreRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<GoalsSectionRepository> goalsSectionRepositoryProvider;

  private final Provider<ArticlesSectionRepository> articlesSectionRepositoryProvider;

  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  private final Provider<ChallengesSectionRepository> challengesSectionRepositoryProvider;

  private final Provider<AchievementsRepository> achievementsRepositoryProvider;

  private final Provider<WheelSectionRepository> wheelSectionRepositoryProvider;

  private final Provider<WhatsNextAchievementsRepository> whatsNextAchievementsRepositoryProvider;

  private final Provider<ProgramSessionsRepository> programSessionsRepositoryProvider;

  private final Provider<TrackersRepository> trackersRepositoryProvider;

  /**
   * Stores the arguments without null checks; a null provider fails only later, when get
   * dereferences it.
   */
  public HomeSectionsFactory(HomeModule module,
      Provider<HealthscoreSectionRepository> healthscoreRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<GoalsSectionRepository> goalsSectionRepositoryProvider,
      Provider<ArticlesSectionRepository> articlesSectionRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<ChallengesSectionRepository> challengesSectionRepositoryProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider,
      Provider<WheelSectionRepository> wheelSectionRepositoryProvider,
      Provider<WhatsNextAchievementsRepository> whatsNextAchievementsRepositoryProvider,
      Provider<ProgramSessionsRepository> programSessionsRepositoryProvider,
      Provider<TrackersRepository> trackersRepositoryProvider) {
    this.module = module;
    this.healthscoreRepositoryProvider = healthscoreRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.goalsSectionRepositoryProvider = goalsSectionRepositoryProvider;
    this.articlesSectionRepositoryProvider = articlesSectionRepositoryProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
    this.challengesSectionRepositoryProvider = challengesSectionRepositoryProvider;
    this.achievementsRepositoryProvider = achievementsRepositoryProvider;
    this.wheelSectionRepositoryProvider = wheelSectionRepositoryProvider;
    this.whatsNextAchievementsRepositoryProvider = whatsNextAchievementsRepositoryProvider;
    this.programSessionsRepositoryProvider = programSessionsRepositoryProvider;
    this.trackersRepositoryProvider = trackersRepositoryProvider;
  }

  /**
   * Forwards all twelve arguments in the same order to the constructor. Every provider has a
   * distinct type, so a swapped argument fails to compile rather than miswiring silently.
   */
  public static HomeSectionsFactory create(HomeModule module,
      Provider<HealthscoreSectionRepository> healthscoreRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<GoalsSectionRepository> goalsSectionRepositoryProvider,
      Provider<ArticlesSectionRepository> articlesSectionRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<ChallengesSectionRepository> challengesSectionRepositoryProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider,
      Provider<WheelSectionRepository> wheelSectionRepositoryProvider,
      Provider<WhatsNextAchievementsRepository> whatsNextAchievementsRepositoryProvider,
      Provider<ProgramSessionsRepository> programSessionsRepositoryProvider,
      Provider<TrackersRepository> trackersRepositoryProvider) {
    return new HomeSectionsFactory(module, healthscoreRepositoryProvider, messageRepositoryProvider, goalsSectionRepositoryProvider, articlesSectionRepositoryProvider, dashboardRepositoryProvider, challengesSectionRepositoryProvider, achievementsRepositoryProvider, wheelSectionRepositoryProvider, whatsNextAchievementsRepositoryProvider, programSessionsRepositoryProvider, trackersRepositoryProvider);
  }

  /**
   * Usable without a factory instance when the repositories are already at hand. The eleven values
   * are passed in exactly the parameter order of provideHomeSections. A null from that method
   * makes Preconditions.checkNotNull throw a NullPointerException.
   */
  public static SectionUseCaseFactory provideInstance(HomeModule module,
      HealthscoreSectionRepository healthscoreRepository, MessageRepository messageRepository,
      GoalsSectionRepository goalsSectionRepository,
      ArticlesSectionRepository articlesSectionRepository, DashboardRepository dashboardRepository,
      ChallengesSectionRepository challengesSectionRepository,
      AchievementsRepository achievementsRepository, WheelSectionRepository wheelSectionRepository,
      WhatsNextAchievementsRepository whatsNextAchievementsRepository,
      ProgramSessionsRepository programSessionsRepository,
      TrackersRepository trackersRepository) {
    return Preconditions.checkNotNull(module.provideHomeSections(healthscoreRepository, messageRepository, goalsSectionRepository, articlesSectionRepository, dashboardRepository, challengesSectionRepository, achievementsRepository, wheelSectionRepository, whatsNextAchievementsRepository, programSessionsRepository, trackersRepository));
  }

  @Override
  public SectionUseCaseFactory get() {
    // Calls each provider's get once, left to right from healthscore to trackers. Whether
    // repositories are shared between calls depends on those providers, since this method caches
    // nothing.
    return provideInstance(module, healthscoreRepositoryProvider.get(), messageRepositoryProvider.get(), goalsSectionRepositoryProvider.get(), articlesSectionRepositoryProvider.get(), dashboardRepositoryProvider.get(), challengesSectionRepositoryProvider.get(), achievementsRepositoryProvider.get(), wheelSectionRepositoryProvider.get(), whatsNextAchievementsRepositoryProvider.get(), programSessionsRepositoryProvider.get(), trackersRepositoryProvider.get());
  }
}
