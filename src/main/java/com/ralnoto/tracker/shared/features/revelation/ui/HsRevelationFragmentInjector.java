/*
 * Sets two fields of a RevelationViewModel: buildWheelSectionUseCase from a WheelScreenUseCase,
 * and getHsComparisonUseCase from an OverallComparisonUseCase. The setters are independent plain
 * assignments, so their order does not matter and null is stored as given.
 */
package com.ralnoto.tracker.shared.features.revelation.ui;

import com.ralnoto.tracker.shared.features.comparison.domain.OverallComparisonUseCase;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelScreenUseCase;

public final class HsRevelationFragmentInjector {
  public static void injectBuildWheelSectionUseCase(RevelationViewModel instance,
      WheelScreenUseCase buildWheelSectionUseCase) {
    instance.buildWheelSectionUseCase = buildWheelSectionUseCase;
  }

  public static void injectGetHsComparisonUseCase(RevelationViewModel instance,
      OverallComparisonUseCase getHsComparisonUseCase) {
    instance.getHsComparisonUseCase = getHsComparisonUseCase;
  }
}
