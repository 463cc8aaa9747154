package com.ralnoto.tracker.legacy;

import android.content.Intent;

/**
 * Fills the package-private field of ServiceIntentHolder (written by hand in the form Dagger
 * generates).
 */
public final class ServiceIntentHolder_MembersInjector {
  public static void injectServiceIntent(ServiceIntentHolder instance, Intent serviceIntent) {
    instance.serviceIntent = serviceIntent;
  }
}
