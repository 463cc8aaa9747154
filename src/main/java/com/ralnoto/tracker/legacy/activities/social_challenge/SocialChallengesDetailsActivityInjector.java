/*
 * Assigns a DialogFactory to the package-private dialogFactory field of
 * SocialChallengesDetailsActivity, which is why it lives in the same package.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import com.ralnoto.tracker.legacy.DialogFactory;

public final class SocialChallengesDetailsActivityInjector {

    public static void injectDialogFactory(SocialChallengesDetailsActivity socialChallengesDetailsActivity, DialogFactory dialogFactory) {
        socialChallengesDetailsActivity.dialogFactory = dialogFactory;
    }
}
