/*
 * Assigns five collaborators of a HealthscoreSectionsViewModel through static setters that write
 * one field each: a programs use case, a SubcategoryItemFactory mapper, a message-counter use
 * case, a SummaryHeaderLinkText mapper and a HealthscoreUseCase. No setter reads or checks another
 * field, so calls can come in any order, and null arguments are stored unchanged.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections;

import app.domain.usecase.HealthscoreUseCase;

import com.ralnoto.tracker.shared.features.summary.SummaryHeaderLinkText;
import com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase;
import com.ralnoto.tracker.shared.features.programs.repository.GetAvailableProgramsUseCase;

public final class ViewModelStateInjector {
    public static void setAnalytics(HealthscoreSectionsViewModel instance,
        GetAvailableProgramsUseCase programsSectionUseCase) {
        instance.programsSectionUseCase = programsSectionUseCase;
    }

    public static void setNavigator(HealthscoreSectionsViewModel instance,
        SubcategoryItemFactory navigator) {
        instance.subcategoryArticleDomainUiModelsMapper = navigator;
    }

    public static void setRepository(HealthscoreSectionsViewModel instance,
        GetSubscoreMessageCounterUseCase repository) {
        instance.subscoreMessageCounterUseCase = repository;
    }

    public static void setSession(HealthscoreSectionsViewModel instance,
        SummaryHeaderLinkText session) {
        instance.summaryAssessmentLinkMapper = session;
    }

    public static void setPresenter(HealthscoreSectionsViewModel instance,
        HealthscoreUseCase presenter) {
        instance.updateHealthscoreUseCase = presenter;
    }
}
