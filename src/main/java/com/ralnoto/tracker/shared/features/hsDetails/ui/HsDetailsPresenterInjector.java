/*
 * Hands an HsDetailsViewModel its four data sources, comparison, greeting, summary and timeline,
 * by assigning one field per static setter. The First to Fourth ordinals in the names impose no
 * order, since no setter reads another field. A null argument is stored unchanged, and repeating a
 * call replaces the earlier object.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui;

import com.ralnoto.tracker.shared.features.comparison.domain.OverallComparisonUseCase;
import com.ralnoto.tracker.shared.features.hsgreeting.domain.HsDetailsGreetingProvider;
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase;
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummarySectionSource;

public final class HsDetailsPresenterInjector {
    public static void setFirstRepository(HsDetailsViewModel instance, OverallComparisonUseCase repository) {
        instance.getHsComparisonUseCase = repository;
    }

    public static void setSecondRepository(HsDetailsViewModel instance, HsDetailsGreetingProvider repository) {
        instance.getHsDetailsGreetingUseCase = repository;
    }

    public static void setThirdRepository(HsDetailsViewModel instance, HsSummarySectionSource repository) {
        instance.getHsSummaryUseCase = repository;
    }

    public static void setFourthRepository(HsDetailsViewModel instance, HsTimelineUseCase repository) {
        instance.getHsTimeLineUseCase = repository;
    }
}
