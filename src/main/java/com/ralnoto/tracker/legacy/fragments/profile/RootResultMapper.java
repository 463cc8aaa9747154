package com.ralnoto.tracker.legacy.fragments.profile;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.RootResult;

import io.reactivex.functions.Function;

public final class RootResultMapper implements Function {
   public static final RootResultMapper INSTANCE = new RootResultMapper();

   private RootResultMapper() {}

   /**
    * Input must be a RootResult or the cast throws; its languages are saved to the settings
    * and returned unchanged.
    */
   @Override
   public final Object apply(Object input) throws Exception {
      RootResult rootResult = (RootResult)input;
      TrackerApplication.getInstance().getSettings().saveLanguages(rootResult.getConfiguration().getLanguages());
      return rootResult;
   }
}
