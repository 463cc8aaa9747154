/*
 * Injects the related-articles repository and the mental score use case into a
 * MentalSubcategoryViewModel by direct field assignment; each setter stores its argument
 * unchecked, overwrites any earlier value and can run in any order.
 */
package com.ralnoto.tracker.shared.features.subcategories.mental.ui;

import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreUseCase;
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository;

public final class MentalFieldSetter {

    public static void setProfileField(MentalSubcategoryViewModel viewModel, SeeRelatedArticlesRepository profileField) {
        viewModel.buildSubcategoryArticlesSectionUseCase = profileField;
    }

    public static void setTrackerField(MentalSubcategoryViewModel viewModel, MentalScoreUseCase trackerField) {
        viewModel.getMentalScoreUseCase = trackerField;
    }

}
