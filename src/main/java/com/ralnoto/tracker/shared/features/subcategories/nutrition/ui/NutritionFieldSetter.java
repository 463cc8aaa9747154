/*
 * Injects the five dependencies of a NutritionSubcategoryViewModel by assigning its fields
 * directly. Each setter stores its argument without a null check and replaces any earlier value.
 * The setters share no state and can run in any order.
 */
package com.ralnoto.tracker.shared.features.subcategories.nutrition.ui;

import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionSaveUseCase;
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsSectionProvider;
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;

public final class NutritionFieldSetter {

    public static void setMealField(NutritionSubcategoryViewModel viewModel, DietOptionsSectionProvider mealField) {
        viewModel.buildDietOptionsSectionUseCase = mealField;
    }

    public static void setProfileField(NutritionSubcategoryViewModel viewModel, SeeRelatedArticlesRepository profileField) {
        viewModel.buildSubcategoryArticlesSectionUseCase = profileField;
    }

    public static void setListField(NutritionSubcategoryViewModel viewModel, ActiveGoalsSectionUseCase listField) {
        viewModel.buildSubcategoryGoalsSectionUseCase = listField;
    }

    public static void setTrackerField(NutritionSubcategoryViewModel viewModel, NutritionScoreUseCase trackerField) {
        viewModel.getNutritionScoreUseCase = trackerField;
    }

    /**
     * Despite the "goal" name, this fills the diet-option save use case, not the goals section
     * that setListField fills.
     */
    public static void setGoalField(NutritionSubcategoryViewModel viewModel, DietOptionSaveUseCase goalField) {
        viewModel.saveDietOptionsUseCase = goalField;
    }

}
