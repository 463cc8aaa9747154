package com.ralnoto.tracker.legacy.activities;

import com.ralnoto.tracker.legacy.DialogFactory;

/**
 * Sets FriendActivity's package-private dialog factory, which the header adapter receives.
 */
public final class FriendActivityInjector {
  public static void injectDialogFactory(FriendActivity instance, DialogFactory dialogFactory) {
    instance.viewFactory = dialogFactory;
  }
}
