/*
 * Injects the four dependencies of a MindfulnessSubcategoryViewModel by assigning its fields
 * directly. Each setter stores its argument without a null check and replaces any earlier value.
 * The setters are independent, so call order does not matter.
 */
package com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui;

import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionInteractor;
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;

public final class MindfulnessFieldSetter {

    /**
     * The "session" name has no bearing on the target: this fills the available-programs section
     * field.
     */
    public static void setSessionField(MindfulnessSubcategoryViewModel viewModel, AvailableProgramsSectionInteractor sessionField) {
        viewModel.buildAvailableProgramsSectionUseCase = sessionField;
    }

    public static void setProfileField(MindfulnessSubcategoryViewModel viewModel, SeeRelatedArticlesRepository profileField) {
        viewModel.buildSubcategoryArticlesSectionUseCase = profileField;
    }

    public static void setListField(MindfulnessSubcategoryViewModel viewModel, ActiveGoalsSectionUseCase listField) {
        viewModel.buildSubcategoryGoalsSectionUseCase = listField;
    }

    public static void setTrackerField(MindfulnessSubcategoryViewModel viewModel, MindfulnessScoreUseCase trackerField) {
        viewModel.getMindfulnessScoreUseCase = trackerField;
    }

}
