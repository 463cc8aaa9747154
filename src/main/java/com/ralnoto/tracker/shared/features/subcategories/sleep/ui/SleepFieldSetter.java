/*
 * Injects the four dependencies of a SleepSubcategoryViewModel by assigning its fields directly.
 * Each setter stores its argument without a null check and replaces any earlier value. The setters
 * are independent, so call order does not matter.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui;

import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;
import com.ralnoto.tracker.shared.features.sleepscore.domain.GetSleepScoreUseCase;
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepSummaryCollectionUseCase;

public final class SleepFieldSetter {

    public static void setProfileField(SleepSubcategoryViewModel viewModel, SeeRelatedArticlesRepository profileField) {
        viewModel.buildSubcategoryArticlesSectionUseCase = profileField;
    }

    public static void setListField(SleepSubcategoryViewModel viewModel, ActiveGoalsSectionUseCase listField) {
        viewModel.buildSubcategoryGoalsSectionUseCase = listField;
    }

    public static void setTrackerField(SleepSubcategoryViewModel viewModel, GetSleepScoreUseCase trackerField) {
        viewModel.getSleepScoreUseCase = trackerField;
    }

    /**
     * The "session" name has no bearing on the target: this fills the sleep summary section field.
     */
    public static void setSessionField(SleepSubcategoryViewModel viewModel, SleepSummaryCollectionUseCase sessionField) {
        viewModel.getSleepSummarySectionUseCase = sessionField;
    }

}
