/*
 * Supplies a BodySubcategoryViewModel with eight collaborators through eight static setters, each
 * writing a distinct field with no checks. The setters can therefore run in any order, and a null
 * argument is simply stored. The three collection mappers are kept in fields named
 * getBloodworksUseCase, getBodyValuesUseCase and getHeartRatesUseCase.
 */
package com.ralnoto.tracker.shared.features.subcategories.body.ui;

import app.domain.model.DomainModel;
import app.domain.core.UseCase;

import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.shared.features.summary.physical.domain.GetPhysicalScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.BloodworkCollectionMapper;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.HeartRateCollectionMapper;
import com.ralnoto.tracker.shared.features.bodyvalues.domain.PhysicalValuesCollectionMapper;
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryRowFactory;

public final class SubcategoriesBodyFragmentInjector {
  public static void injectRelatedArticlesRepository(BodySubcategoryViewModel instance,
      SeeRelatedArticlesRepository buildSubcategoryArticlesSectionUseCase) {
    instance.buildSubcategoryArticlesSectionUseCase = buildSubcategoryArticlesSectionUseCase;
  }

  public static void injectBloodworksUseCase(BodySubcategoryViewModel instance,
      BloodworkCollectionMapper bloodworksUseCase) {
    instance.getBloodworksUseCase = bloodworksUseCase;
  }

  /**
   * PhysicalValuesCollectionMapper is stored as getBodyValuesUseCase, so the method name follows
   * the field while the type name does not.
   */
  public static void injectBodyValuesUseCase(BodySubcategoryViewModel instance,
      PhysicalValuesCollectionMapper bodyValuesUseCase) {
    instance.getBodyValuesUseCase = bodyValuesUseCase;
  }

  public static void injectHeartRatesUseCase(BodySubcategoryViewModel instance,
      HeartRateCollectionMapper heartRatesUseCase) {
    instance.getHeartRatesUseCase = heartRatesUseCase;
  }

  public static void injectPhysicalScoreUseCase(BodySubcategoryViewModel instance,
      GetPhysicalScoreUseCase physicalScoreUseCase) {
    instance.getPhysicalScoreUseCase = physicalScoreUseCase;
  }

  /**
   * The privacy-policy dependency is typed only as the generic UseCase<DomainModel>. Any use case
   * of that type fits here, so callers must make sure they pass the intended one.
   */
  public static void injectPrivacyPolicyUseCase(BodySubcategoryViewModel instance,
      UseCase<DomainModel> privacyPolicyUseCase) {
    instance.getPrivacyPolicyUseCase = privacyPolicyUseCase;
  }

  public static void injectSharedPreferencesManager(BodySubcategoryViewModel instance,
      AppPreferences sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  /**
   * SubcategoryRowFactory is assigned to subcategoryPrivacyPolicyDomainUiModelsMapper, a field
   * whose name matches neither the parameter nor the type.
   */
  public static void injectSubcategoryPrivacyPolicyMapper(
      BodySubcategoryViewModel instance,
      SubcategoryRowFactory subcategoryPrivacyPolicyMapper) {
    instance.subcategoryPrivacyPolicyDomainUiModelsMapper = subcategoryPrivacyPolicyMapper;
  }
}
