/*
 * Assigns a CategoryComparisonUseCase to the subscoreComparisonUseCase field of a
 * SubscoreComparisonViewModel. The type, not the field name, decides which calls are available on
 * it.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison;

import com.ralnoto.tracker.shared.features.comparison.domain.CategoryComparisonUseCase;

public final class SubscoreComparisonViewModelInjector {
  public static void injectSubscoreComparisonUseCase(SubscoreComparisonViewModel instance,
      CategoryComparisonUseCase subscoreComparisonUseCase) {
    instance.subscoreComparisonUseCase = subscoreComparisonUseCase;
  }
}
