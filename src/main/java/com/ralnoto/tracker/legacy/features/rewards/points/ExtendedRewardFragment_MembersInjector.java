package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Intent;

/**
 * Fills the package-private field of ExtendedRewardFragment (written by hand in the form Dagger
 * generates): the screen started as the new task root.
 */
public final class ExtendedRewardFragment_MembersInjector {
  public static void injectMainIntent(ExtendedRewardFragment instance, Intent mainIntent) {
    instance.returnIntent = mainIntent;
  }
}
