/*
 * Gives a SessionDetailsViewModel a GetProgramSessionDetailsUseCase, a JoinProgramSessionUseCase
 * and a LeaveProgramSessionUseCase. Each one arrives through its own static setter, which assigns
 * a single field with no checks.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui;

import com.ralnoto.tracker.shared.features.sessiondetails.GetProgramSessionDetailsUseCase;
import com.ralnoto.tracker.shared.features.sessiondetails.JoinProgramSessionUseCase;
import com.ralnoto.tracker.shared.features.sessiondetails.LeaveProgramSessionUseCase;

public final class ProgramSessionDetailsFragmentInjector {
  public static void injectProgramSessionDetailsUseCase(SessionDetailsViewModel instance,
      GetProgramSessionDetailsUseCase programSessionDetailsUseCase) {
    instance.getProgramSessionDetailsUseCase = programSessionDetailsUseCase;
  }

  /**
   * Join and leave are stored in separate fields, so setting one has no effect on the other. A
   * view model given only one of them keeps whatever the other field held before.
   */
  public static void injectJoinProgramSessionUseCase(SessionDetailsViewModel instance,
      JoinProgramSessionUseCase joinProgramSessionUseCase) {
    instance.joinProgramSessionUseCase = joinProgramSessionUseCase;
  }

  public static void injectLeaveProgramSessionUseCase(SessionDetailsViewModel instance,
      LeaveProgramSessionUseCase leaveProgramSessionUseCase) {
    instance.leaveProgramSessionUseCase = leaveProgramSessionUseCase;
  }
}
