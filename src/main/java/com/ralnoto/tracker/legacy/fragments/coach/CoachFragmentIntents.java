/*
 * Lets other code in the same package set the result intent that CoachMessagesFragment launches.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.content.Intent;

public final class CoachFragmentIntents {

    public static void setResultIntent(CoachMessagesFragment fragment, Intent intent) {
        fragment.resultIntent = intent;
    }


}
