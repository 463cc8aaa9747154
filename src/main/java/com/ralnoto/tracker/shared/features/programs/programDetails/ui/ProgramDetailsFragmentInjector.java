/*
 * Sets the programDetailsUseCase field of a ProgramDetailsViewModel by direct assignment, so that
 * field must be reachable from this package.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui;

import com.ralnoto.tracker.shared.features.programdetails.ProgramDetailsUseCase;

public final class ProgramDetailsFragmentInjector {
  public static void injectProgramDetailsUseCase(ProgramDetailsViewModel instance,
      ProgramDetailsUseCase programDetailsUseCase) {
    instance.programDetailsUseCase = programDetailsUseCase;
  }
}
