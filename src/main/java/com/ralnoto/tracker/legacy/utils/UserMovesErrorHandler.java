/*
 * Serves as an RxJava Function that logs a throwable and replaces it with the UserMovesResult
 * given at construction.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;

import io.reactivex.functions.Function;

/**
 * Passes the error on and returns the given result.
 */
public final class UserMovesErrorHandler implements Function {
  public final UserMovesResult result;

  public UserMovesErrorHandler(final UserMovesResult result) {
    this.result = result;
  }

  @Override
  public final Object apply(final Object throwable) throws Exception {
    // Input that is not a Throwable raises ClassCastException here.
    ErrorReporter.logException((Throwable) throwable);
    return result;
  }
}
