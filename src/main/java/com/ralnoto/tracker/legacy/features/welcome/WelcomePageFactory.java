/*
 * Maps a pager position to one of seven page types, from the scale page at 0 to the pair page at
 * 6. Any other position throws IllegalArgumentException.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;

import androidx.annotation.NonNull;

public final class WelcomePageFactory {
    @NonNull
    public static WelcomePageBase create(@NonNull final Context context, int position) {
        switch (position) {
            case 0:
                return new WelcomeScalePage(context);
            case 1:
                return new WelcomeBubblesPage(context);
            case 2:
                return new WelcomeLogoPage(context);
            case 3:
                return new WelcomeFadePage(context);
            case 4:
                return new WelcomeTranslatePage(context);
            case 5:
                return new WelcomeSplitPage(context);
            case 6:
                return new WelcomePairPage(context);
        }

        throw new IllegalArgumentException("Wrong position");
    }
}
