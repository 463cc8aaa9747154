/*
 * Wires three program-list use cases into a ProgramsListViewModel, one field each, with no checks
 * and no required call order.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui;

import com.ralnoto.tracker.shared.features.programslist.GetAllProgramsUseCase;
import com.ralnoto.tracker.shared.features.programslist.GetPastProgramsUseCase;
import com.ralnoto.tracker.shared.features.programslist.GetUpcomingProgramsUseCase;

public final class ProgramsListFragmentInjector {
  /**
   * The GetPastProgramsUseCase goes to getMorePastProgramsUseCase, which is a different field from
   * the one injectProgramsListsUseCase sets. Both setters must be called to fill the view model.
   */
  public static void injectMorePastProgramsUseCase(ProgramsListViewModel instance,
      GetPastProgramsUseCase morePastProgramsUseCase) {
    instance.getMorePastProgramsUseCase = morePastProgramsUseCase;
  }

  public static void injectMoreUpcomingProgramsUseCase(ProgramsListViewModel instance,
      GetUpcomingProgramsUseCase moreUpcomingProgramsUseCase) {
    instance.getMoreUpcomingProgramsUseCase = moreUpcomingProgramsUseCase;
  }

  public static void injectProgramsListsUseCase(ProgramsListViewModel instance,
      GetAllProgramsUseCase programsListsUseCase) {
    instance.getProgramsListsUseCase = programsListsUseCase;
  }
}
