/*
 * Static helpers that inject dependencies into an IndulgencesSubcategoryViewModel by writing its
 * fields directly, so those fields must be reachable from this package. Each setter stores its
 * argument as given, with no null check, and a later call overwrites an earlier one. The setters
 * share no state and can run in any order. Method names do not follow the fields they fill, so
 * match a dependency by the assigned field and its type.
 */
package com.ralnoto.tracker.shared.features.subcategories.indulgences.ui;

import com.ralnoto.tracker.shared.features.summary.indulgences.domain.GetIndulgencesScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.GetSmokingHabitsSectionUseCase;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SaveSmokingHabitsUseCase;

public final class IndulgencesFieldSetter {

    /**
     * The "editor" name has no bearing on the target: this fills the smoking-habits section use
     * case.
     */
    public static void setEditorField(IndulgencesSubcategoryViewModel viewModel, GetSmokingHabitsSectionUseCase editorField) {
        viewModel.buildSmokingHabitsSectionUseCase = editorField;
    }

    public static void setProfileField(IndulgencesSubcategoryViewModel viewModel, SeeRelatedArticlesRepository profileField) {
        viewModel.buildSubcategoryArticlesSectionUseCase = profileField;
    }

    public static void setListField(IndulgencesSubcategoryViewModel viewModel, ActiveGoalsSectionUseCase listField) {
        viewModel.buildSubcategoryGoalsSectionUseCase = listField;
    }

    public static void setTrackerField(IndulgencesSubcategoryViewModel viewModel, GetIndulgencesScoreUseCase trackerField) {
        viewModel.getIndulgencesScoreUseCase = trackerField;
    }

    public static void setStatusField(IndulgencesSubcategoryViewModel viewModel, SaveSmokingHabitsUseCase statusField) {
        viewModel.saveSmokingHabitsUseCase = statusField;
    }

}
