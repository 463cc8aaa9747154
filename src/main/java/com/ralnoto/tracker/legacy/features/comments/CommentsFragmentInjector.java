/*
 * Assigns the dialog factory of a CommentsFragment directly, apart from the Session injection done
 * in onAttach.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.DialogFactory;

/**
 * Injection class for {@link CommentsFragment}
 */
public final class CommentsFragmentInjector {
    public static void injectFactory(CommentsFragment injectee, DialogFactory val) {
        injectee.adapterFactory = val;
    }
}
