/*
 * Fills five collaborator fields of an ActivitySubcategoryViewModel, one per static setter, by
 * plain assignment with no checks and no required order. Method names follow the injected type
 * while the field names differ, so look for the field names when searching the view model.
 */
package com.ralnoto.tracker.shared.features.subcategories.activity.ui;

import com.ralnoto.tracker.shared.features.trackers.summary.TrackersListFlow;
import com.ralnoto.tracker.shared.features.summary.activity.domain.DashboardItemsProvider;
import com.ralnoto.tracker.shared.features.summary.activity.domain.GetActivityScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;

public final class SubcategoriesActivityInjector {
  /**
   * A SeeRelatedArticlesRepository ends up in buildSubcategoryArticlesSectionUseCase.
   */
  public static void injectRelatedArticlesRepository(ActivitySubcategoryViewModel instance,
      SeeRelatedArticlesRepository buildSubcategoryArticlesSectionUseCase) {
    instance.buildSubcategoryArticlesSectionUseCase = buildSubcategoryArticlesSectionUseCase;
  }

  /**
   * The ActiveGoalsSectionUseCase fills buildSubcategoryGoalsSectionUseCase.
   */
  public static void injectGoalsSectionUseCase(ActivitySubcategoryViewModel instance,
      ActiveGoalsSectionUseCase buildSubcategoryGoalsSectionUseCase) {
    instance.buildSubcategoryGoalsSectionUseCase = buildSubcategoryGoalsSectionUseCase;
  }

  public static void injectActivityScoreUseCase(ActivitySubcategoryViewModel instance,
      GetActivityScoreUseCase activityScoreUseCase) {
    instance.getActivityScoreUseCase = activityScoreUseCase;
  }

  /**
   * DashboardItemsProvider is stored as getActivitySubcategoryDashboardUseCase, and the
   * TrackersListFlow below is stored as getConnectedTrackersUseCase.
   */
  public static void injectDashboardItemsProvider(ActivitySubcategoryViewModel instance,
      DashboardItemsProvider activitySubcategoryDashboardUseCase) {
    instance.getActivitySubcategoryDashboardUseCase = activitySubcategoryDashboardUseCase;
  }

  public static void injectTrackersListFlow(ActivitySubcategoryViewModel instance,
      TrackersListFlow connectedTrackersUseCase) {
    instance.getConnectedTrackersUseCase = connectedTrackersUseCase;
  }
}
