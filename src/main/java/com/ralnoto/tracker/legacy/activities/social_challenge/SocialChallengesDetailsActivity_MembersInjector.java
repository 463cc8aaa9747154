package com.ralnoto.tracker.legacy.activities.social_challenge;

import com.ralnoto.tracker.legacy.DialogFactory;

/**
 * Fills the package-private field of SocialChallengesDetailsActivity (written by hand in the form
 * Dagger generates).
 */
public final class SocialChallengesDetailsActivity_MembersInjector {
  public static void injectDialogFactory(SocialChallengesDetailsActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }
}
