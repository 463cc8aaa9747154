package com.ralnoto.tracker.legacy.fragments.profile;

import com.ralnoto.tracker.legacy.model.beans.RootResult;

import io.reactivex.functions.Function;

public final class RootResultMapper implements Function {
   public static final RootResultMapper INSTANCE = new RootResultMapper();

   private RootResultMapper() {}

   /**
    * Input must be a RootResult or the cast throws; it is passed to ProfileFragment.access$7000
    * and returned unchanged.
    */
   @Override
   public final Object apply(Object input) throws Exception {
      RootResult rootResult = (RootResult)input;
      ProfileFragment.access$7000(rootResult);
      return rootResult;
   }
}
