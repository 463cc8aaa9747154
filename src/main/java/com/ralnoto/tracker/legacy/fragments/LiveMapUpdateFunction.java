/*
 * Adapts LiveMapFragment.addProfileMedia to an RxJava Function: apply casts its input to
 * UserProfilesResult, passes it with the held LiveMapData, and returns that same LiveMapData
 * instance, so successive calls build up one shared object.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

import io.reactivex.functions.Function;

public final class LiveMapUpdateFunction implements Function {
  public final LiveMapData liveMapData;

  public LiveMapUpdateFunction(LiveMapData liveMapData) {
    this.liveMapData = liveMapData;
  }

  @Override public final Object apply(Object profilesResult) throws Exception {
    LiveMapData result = liveMapData;
    LiveMapFragment.addProfileMedia(result, (UserProfilesResult) profilesResult);
    return result;
  }
}
