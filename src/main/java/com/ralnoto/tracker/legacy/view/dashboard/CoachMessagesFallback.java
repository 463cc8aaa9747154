/*
 * An RxJava mapping function that turns an error into a fixed coach-messages response. apply
 * passes the stored response and the throwable to NotificationsAdapter.fallbackOnError, then
 * returns that same response object.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import io.reactivex.functions.Function;

public final class CoachMessagesFallback implements Function {
  public final CoachMessagesResponse response;

  public CoachMessagesFallback(CoachMessagesResponse response) {
    this.response = response;
  }

  @Override
  public final Object apply(Object throwable) throws Exception {
    CoachMessagesResponse response = this.response;
    NotificationsAdapter.fallbackOnError(response, (Throwable) throwable);
    return response;
  }
}
